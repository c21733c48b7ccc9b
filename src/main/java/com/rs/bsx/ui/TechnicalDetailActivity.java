/*
 * Shows one article and its paged replies in a plain ScrollView, without pull-to-refresh. init
 * reads the article id, finds the views in the activity layout, then starts the article request
 * and the first reply request side by side. The article callback fills the header and closes the
 * progress dialog, and each reply callback appends one page of rows and advances currentPage. The
 * reply count label reloads from page 1 and the load label fetches the next page, both through
 * AsyncReplyData, which shares currentPage, totalPage and count with initReply.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.Articleii;
import com.rs.bsx.entity.Reply;
import com.rs.bsx.entity.ReplyList;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class TechnicalDetailActivity extends BaseActivity{
	
	private final static String TAG = "TechnicalDetailActivity";
	private int aid;
	private TextView title,author,time,content,replyNum;
	private ImageView image;
	private Articleii article;
	private List<Reply> replyList;
	private LinearLayout replys;
	private TextView pauthor;
	private TextView ptime;
	private TextView pcontent;
	private TextView load;
	/**
	 * Next reply page to request; it starts at 1 and is incremented after each successful reply
	 * response.
	 */
	private int currentPage = 1;
	private int totalPage;
	/**
	 * Set to the server's total reply count by each response and decremented per drawn row to
	 * number the floors.
	 */
	private int count;
	private ScrollView scrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_detail);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText("");
		
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		TextView right = (TextView) findViewById(R.id.titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("评论");
		right.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TechnicalDetailActivity.this,TechnicalReplyActivity.class);
				intent.putExtra("aid", aid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
			
		});
		
		// A missing extra gives aid 0, which is still sent to both endpoints.
		aid = getIntent().getIntExtra("aid", 0);
		
		// Only the article callbacks dismiss this dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		
		// initView must run before the requests because both response handlers write into the
		// views it finds.
		initView();
		AsyncArticleData();
		AsyncReplyData(null);
		
	}
	
	
	private void AsyncArticleData(){
		MyAsyncHttp.get("http://www.news-host.example/app0816menye/index.php?s=/java/javaNewsViewForActivity/aid/"+aid, null, new AsyncHttpResponseHandler(){
			
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				progressDialog.dismiss();
				show("获取失败，请查看网络是否连接好？");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				
				progressDialog.dismiss();
				article = MyGson.getInstance().fromJson(response, Articleii.class);			
				// The parsed article is displayed as returned, with no check of its aid.
				initArticle();
				
			}
			
		});
	}
	
	
	/**
	 * 初始化
	 */
	private void initArticle(){
		title.setText(article.getTitle());
		author.setText("作者："+article.getAuthor());
		time.setText("时间："+article.getAddtime());
		// The body is set as plain text, so any markup in it shows literally.
		content.setText(article.getContent());
		if(article.getImgurl() != null && !article.getImgurl().trim().isEmpty()){
			MyXbitmap.getInstance(this).display(image, "http://www.news-host.example/app0816menye/public/images/" + article.getImgurl());
			image.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(TechnicalDetailActivity.this,ImageDetailActivity.class);
					// Passes the stored image name, not the full URL built above.
					intent.putExtra("imageUrl", article.getImgurl());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
				
			});
		}else{
			image.setVisibility(View.GONE);
		}
	}
	
	private void initView(){
		title = (TextView) findViewById(R.id.jishu_detail_title);
		author = (TextView) findViewById(R.id.jishu_detail_author);
		time = (TextView) findViewById(R.id.jishu_detail_time);
		content = (TextView) findViewById(R.id.jishu_detail_content);
		image = (ImageView) findViewById(R.id.jishu_detail_image);
		replyNum = (TextView) findViewById(R.id.jishu_detail_reply_num);
		replys = (LinearLayout) findViewById(R.id.jishu_detail_replys);
		
		scrollView = (ScrollView) findViewById(R.id.jishu_detail_scroll);
		
		load = (TextView) findViewById(R.id.jishu_detail_reply_load);
		replyNum.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Clearing the rows and resetting to page 1 keeps the reloaded first page from
				// stacking under the old rows.
				replys.removeAllViews();
				currentPage = 1;
				replyNum.setText("刷新评论中...");
				load.setText(R.string.load);
				
				AsyncReplyData(null);
				
			}
			
		});
		
		load.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				load.setEnabled(false);
				// Example: with totalPage 2 and both pages loaded, currentPage is 3, so the label
				// switches to the load-over text and no request is sent.
				if(currentPage <= totalPage){
					RequestParams loadRP = new RequestParams();
					// The page number is sent as query parameter p; the first-page load passes
					// null params.
					loadRP.put("p", currentPage + "");
					AsyncReplyData(loadRP);
				}else{
					load.setText(R.string.load_over);
				}
				
			}
			
		});
	
		
	}
	
	private void AsyncReplyData(RequestParams loadRP){
		MyAsyncHttp.get("http://www.news-host.example/app0816menye/index.php?s=/java/javaGetReplyByAid/aid/"+aid, loadRP, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				load.setEnabled(true);
				show("获取失败，请查看网络是否连接好？");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				ReplyList rl = MyGson.getInstance().fromJson(response,ReplyList.class);
				replyList = rl.getReplyList();
				// getPageSize serves as the number of pages, since the load label compares
				// currentPage against it.
				totalPage = rl.getPageSize();
				count = rl.getCount();
				initReply();
				load.setEnabled(true);
				// Incremented only on success, so a failed request leaves the same page to be
				// asked for on the next tap.
				currentPage++;
			}
			
		});
	}
	
	private void initReply(){
		
		// A null list means the article has no replies, so the label says so and the load label is
		// hidden.
		if(replyList == null){
			replyNum.setText("该文章暂时没有评论");
			load.setVisibility(View.GONE);
		}else{
			// Each page's rows are appended below the existing ones; only the reply count tap
			// clears them.
			replyNum.setText(count + "/评论");
			for(Reply r:replyList){
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.technical_reply_item, null);
				pauthor = (TextView) view.findViewById(R.id.jishu_reply_author);
				ptime = (TextView) view.findViewById(R.id.jishu_reply_time);
				pcontent = (TextView) view.findViewById(R.id.jishu_reply_content);
				// Worked example for the floor label below: with count 25, page 1 labels its rows
				// 25, 24 and so on; page 2 resets count to 25 and subtracts 10, giving 15, 14 and
				// so on.
				pauthor.setText(r.getAuthor());
				// 楼层号：按总数倒数，每页10条
				ptime.setText(MyUtil.getCustomTime(r.getPtime()) + "    " + (count--  - (currentPage - 1)*10) + "楼");
				pcontent.setText(r.getContent());
				replys.addView(view);
			}
		}
	}
}
