/*
 * Displays one supply-and-demand article, chosen by the "aid" intent extra. init() makes the title
 * a manual refresh button, reads the id, shows a progress dialog and binds the views before
 * AsyncData() runs, because both the cached path and the network path end in initData(), which
 * writes into those views. AsyncData() uses the file named id + "_gongqiu" when MyUtil.isFileFresh
 * accepts it with a limit of 24, and otherwise downloads the JSON. Each successful download,
 * automatic or manual, is parsed by initData() and then saved to that file.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.Articleii;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 供求详情
 * 
 */
public class GongQiuDetailInfoActivity extends BaseActivity {

	private static final String TAG = "GongQiuDetailInfoActivity";
	/**
	 * Article id from the "aid" extra, or 0 when the extra is missing; it names both the request
	 * and the cache file.
	 */
	private int id;
	private TextView title;
	private ImageView image;
	private TextView time;
	private TextView lx;
	private TextView author;
	private TextView description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongqiu_detail);
		init();
	}
	
	@Override
	protected void init() {
		// 右边主页图标
		initRight();
		// 点击标题刷新
		mainTitle.setText("供求详情");
		mainTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled while a manual refresh runs, so taps cannot start overlapping requests.
				// It is enabled again when the request ends, whether it succeeds or fails.
				mainTitle.setEnabled(false);
				mainTitle.setText("刷新中...");
				// The manual refresh always goes to the network, skipping the cache freshness
				// check used at start-up.
				MyAsyncHttp.get("http://www.shop-app.example/app/index.php?s=/java/javaNewsViewForActivity/aid/"+id, null, new AsyncHttpResponseHandler() {
					
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						mainTitle.setEnabled(true);
						mainTitle.setText("供求详情");
						show("获取失败，请查看网络是否连接好？");
					}
					@Override
					public void onSuccess(String response) {
						mainTitle.setEnabled(true);
						mainTitle.setText("供求详情");
						show("刷新成功！");
						// 初始化数据
						initData(response);
						// 储存数据
						writeFile(id+"_gongqiu", response);
					}
				});
			}
		});
		
		id = getIntent().getIntExtra("aid", 0);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		// Views must be looked up before AsyncData(), because a fresh cache calls initData() right
		// away in the same call.
		initView();
		// 初始化数据
		AsyncData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.pro_info_title);
		lx = (TextView) findViewById(R.id.pro_info_lx);
		description = (TextView) findViewById(R.id.pro_info_description);
		time = (TextView) findViewById(R.id.pro_info_time);
		author = (TextView) findViewById(R.id.pro_info_author);
		image = (ImageView) findViewById(R.id.pro_info_image);
	}
	
	/**
	 * 异步获取数据
	 */
	private void AsyncData() {
		// 加载文件
		if (MyUtil.isFileFresh(getFileStreamPath(id+"_gongqiu"), 24)) {
			// Cached path: the dialog closes at once and the stored JSON is rendered without any
			// request.
			progressDialog.dismiss();
			initData(readFile(id+"_gongqiu"));
		}else {
			MyAsyncHttp.get("http://www.shop-app.example/app/index.php?s=/java/javaNewsViewForActivity/aid/"+id, null, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					progressDialog.dismiss();
					show("获取失败，请查看网络是否连接好？");
				}
				@Override
				public void onSuccess(String response) {
					Log.i(TAG, response);
					// The dialog is dismissed in both callbacks, so it closes whichever way the
					// request ends.
					progressDialog.dismiss();
					// 初始化数据
					initData(response);
					// 储存数据
					writeFile(id+"_gongqiu", response);
				}
			});
		}
	}

	/**
	 * 数据初始化
	 */
	private void initData(String response) {
		// 解析数据,封装实体类
		final Articleii article = MyGson.getInstance().fromJson(response, Articleii.class);
		// Each field of the parsed Articleii goes to one text view; copyfrom is shown in the lx
		// view.
		title.setText(article.getTitle());
		time.setText(article.getAddtime());
		lx.setText(article.getCopyfrom());
		author.setText(article.getAuthor());
		description.setText(article.getDescription());
		// The image is shown only for a non-blank imgurl; a null, empty or whitespace-only value
		// hides the ImageView instead.
		if (article.getImgurl() != null && !article.getImgurl().trim().isEmpty()) {
			MyXbitmap.getInstance(GongQiuDetailInfoActivity.this).display(image, "http://www.shop-app.example/app/public/images/"+article.getImgurl());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GongQiuDetailInfoActivity.this, ImageDetailActivity.class);
					// ImageDetailActivity receives the relative image name, not the full address
					// used for display above.
					intent.putExtra("imageUrl", article.getImgurl());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}else {
			image.setVisibility(View.GONE);
		}
	}
}
