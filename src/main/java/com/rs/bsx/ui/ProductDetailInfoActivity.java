/*
 * Shows a product detail screen with a cover image, a picture count, an embedded product web page,
 * a favourite button and a call button. The product JSON comes either from the fresh cached file
 * "pro_<id>" or from the network. A tap on the title forces a network refresh and rewrites that
 * cache. initData parses the JSON into a Product, fills the views and builds the ProductCar that
 * the favourite button adds to ProCarManager. The cover opens the picture gallery once the picture
 * list is known.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.Product;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 产品详情
 * 
 */
@SuppressLint("SetJavaScriptEnabled") 
public class ProductDetailInfoActivity extends BaseActivity {

	private static final String TAG = "ProductDetailInfoActivity";
	private static final float CACHE_TIME = 1.0F;
	private int id;
	private TextView title;
	private ImageView cover;
	private TextView cover_num;
	private String pics;
	private Button shou;
	private Button tel;
	private WebView webView;
	private ProductCar proCar;
	private ImageView icon_car;
	private ProCarManager mProCarManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_info);
		init();
	}
	@Override
	protected void init() {
		initRight();
		mainTitle.setText("产品详情");

		icon_car = (ImageView) findViewById(R.id.titleiii);
		// The cart icon in the header is hidden on this screen.
		icon_car.setVisibility(View.GONE);
		mainTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title stays disabled while a refresh is in flight, so repeated taps cannot
				// start overlapping requests; both callbacks enable it again.
				mainTitle.setEnabled(false);
				mainTitle.setText("刷新中...");
				// The refresh ignores cache freshness, always fetches, and on success reparses the
				// data and overwrites the cache file.
				MyAsyncHttp.get("http://www.shop-api.example/app0816menye/index.php?s=/java/javaProViewInfo/id/" + id, null, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						mainTitle.setEnabled(true);
						mainTitle.setText("产品详情");
						show("获取失败，网络不给力");
					}
					@Override
					public void onSuccess(String content) {
						mainTitle.setEnabled(true);
						mainTitle.setText("产品详情");
						show("刷新成功！");
						initData(content);
						writeFile("pro_" + id, content);
					}
				});
			}
		});
		// The refresh listener is registered above but reads id only when it is clicked, so
		// setting id here is early enough.
		id = getIntent().getIntExtra("id", 0);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		initView();
		AsyncData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.pro_info_title);
		cover = (ImageView) findViewById(R.id.pro_info_cover);
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until initData sets pics, taps on the cover are ignored.
				if (pics == null) return;
				Intent intent = new Intent(ProductDetailInfoActivity.this,ProductDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("pic", pics);
				intent.putExtra("title", title.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		cover_num = (TextView) findViewById(R.id.pro_info_cover_num);
		shou = (Button) findViewById(R.id.pro_info_shou);
		shou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// proCar is null until product data has arrived, so an early tap only shows a
				// failure message.
				if (proCar == null) {
					show("收藏失败");
					return;
				}
				// Any exception from the manager is caught and ignored, and no message is shown in
				// that case.
				try {
					mProCarManager = ProCarManager.getInstance(ProductDetailInfoActivity.this);
					// Unlike the order flow, this adds to the existing entries without removing
					// them first.
					mProCarManager.addPro(proCar);
					show("已加入收藏");
				} catch (Exception e) {
					
				}
			}
		});
		tel = (Button) findViewById(R.id.pro_info_tel);
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number comes from the intent's "tel" extra, not from the parsed Product.
				MyUtil.call(ProductDetailInfoActivity.this, getIntent().getStringExtra("tel"));
			}
		});
		webView = (WebView) findViewById(R.id.pro_info_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置渲染优先级
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 设置缓存模式
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		// 设置Web视图
		webView.setWebChromeClient(new WebChromeClient() {
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl("http://www.shop-api.example/app0816menye/index.php?s=/product/view/id/" + id);
	}

	private void AsyncData() {
		// A stale or missing cache file triggers a fetch; a fresh one is read directly.
		if (!MyUtil.isFileFresh(getFileStreamPath("pro_" +id), CACHE_TIME)) {
			MyAsyncHttp.get("http://www.shop-api.example/app0816menye/index.php?s=/java/javaProViewInfo/id/" + id, null, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG, "onFailure");
					progressDialog.dismiss();
					show("获取失败，网络不给力");
				}
				@Override
				public void onSuccess(String content) {
					Log.i(TAG, content);
					progressDialog.dismiss();
					initData(content);
					// The cache is written after initData, so it is written only when initData
					// returns normally.
					writeFile("pro_" + id, content);
				}
			});
		} else {
			progressDialog.dismiss();
			initData(readFile("pro_"+id));
		}
	}

	private void initData(String content) {
		Log.i(TAG, content);
		Product model = MyGson.getInstance().fromJson(content, Product.class);
		// cover
		ViewGroup.LayoutParams params = cover.getLayoutParams();
		// Only the height is changed, to get_widthPixels(); the width stays as the layout defines
		// it.
		params.height = get_widthPixels();
		cover.setLayoutParams(params);
		MyXbitmap.getInstance(this).display(cover, "http://www.shop-api.example/app0816menye/" + getIntent().getStringExtra("cover"));
		// title
		title.setText(model.getTitle());
		// pics
		pics = model.getPic();
		// The number of '#'-separated entries becomes the count, so "x#y" shows "1/2".
		cover_num.setText("1/" + model.getPic().split("#").length);
		// proCar
		proCar = new ProductCar();
		proCar.setCover(getIntent().getStringExtra("cover"));
		proCar.setId(model.getId());
		proCar.setNum(1);
		proCar.setPrice(model.getPrice());
		proCar.setTitle(model.getTitle());
		// Unlike the order screen's cart entry, this one also stores the product's telephone
		// number.
		proCar.setTel(model.getTel());
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity is torn down.
		webView.destroy();
		super.onDestroy();
	}

}
