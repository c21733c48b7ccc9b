/*
 * Shows one article and its paged replies inside a pull-to-refresh ElasticScrollView. init reads
 * the article id from the intent and builds the views. It then starts the article request and the
 * first reply request side by side. The article callback fills the header and closes the progress
 * dialog, while each reply callback appends one page of reply rows and advances currentPage.
 * Tapping the reply count, pulling to refresh and tapping the load row all go through
 * AsyncReplyData, which shares currentPage, totalPage and count with initReply.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rs.bsx.widget.ElasticScrollView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class TechnicalDetail2Activity extends BaseActivity{
	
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
	private View itemView;
	private TextView load;
	/**
	 * Next reply page to request: it starts at 1 and each successful reply response increments it
	 * after drawing the rows, so after the first load it is 2.
	 */
	private int currentPage = 1;
	/**
	 * Page count from the last reply response; the load row compares currentPage against it to
	 * decide whether another page exists.
	 */
	private int totalPage;
	/**
	 * Set to the server's total reply count by each response, then decremented once per drawn row
	 * to number the floors.
	 */
	private int count;
	private ElasticScrollView elasticScrollView;
	private boolean isRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_detail2);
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
				Intent intent = new Intent(TechnicalDetail2Activity.this,TechnicalReplyActivity.class);
				intent.putExtra("aid", aid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
			
		});
		
		// A missing extra gives aid 0, which is still sent to both endpoints.
		aid = getIntent().getIntExtra("aid", 0);
		
		// Only the article request dismisses this dialog; the reply request never touches it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		
		// initView must run before the requests because both response handlers write into the
		// views it looks up.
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
				show("获取失败，网络不给力");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				
				progressDialog.dismiss();
				article = MyGson.getInstance().fromJson(response, Articleii.class);			
				// An aid of -1 in the response marks a missing or deleted article, and the header
				// is then left unfilled.
				if(article.getAid() == -1){
					show("帖子不存在或已删除");
				}else{
				initArticle();
				}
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
		// The article body is treated as HTML and rendered through Html.fromHtml.
		content.setText(Html.fromHtml(article.getContent()));
		if(article.getImgurl() != null && !article.getImgurl().trim().isEmpty()){
			MyXbitmap.getInstance(this).display(image, "http://www.news-host.example/app0816menye/public/images/" + article.getImgurl());
			image.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(TechnicalDetail2Activity.this,ImageDetailActivity.class);
					// Passes the stored image name, not the full URL built above.
					intent.putExtra("imageUrl", article.getImgurl());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}
				
			});
		}else{
			// Without an image name the view is hidden so it takes no space.
			image.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		
		elasticScrollView = (ElasticScrollView) findViewById(R.id.elastic_scroll);
		elasticScrollView.setVerticalFadingEdgeEnabled(true);
		elasticScrollView.setVerticalScrollBarEnabled(true);
		// The detail layout is inflated on its own and handed to the scroll view through addChild,
		// so each field below is looked up on this inflated view rather than on the activity.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.technical_detail2_layout, null);
		
		title = (TextView) view.findViewById(R.id.jishu_detail_title);
		author = (TextView) view.findViewById(R.id.jishu_detail_author);
		time = (TextView) view.findViewById(R.id.jishu_detail_time);
		content = (TextView) view.findViewById(R.id.jishu_detail_content);
		image = (ImageView) view.findViewById(R.id.jishu_detail_image);
		replyNum = (TextView) view.findViewById(R.id.jishu_detail_reply_num);
		replys = (LinearLayout) view.findViewById(R.id.jishu_detail_replys);
		load = (TextView) view.findViewById(R.id.jishu_detail_reply_load);
		
		elasticScrollView.addChild(view);
		
		replyNum.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Clearing the rows and resetting to page 1 before re-requesting keeps page 1 from
				// being appended below rows already shown.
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
				load.setText(R.string.loading);
				// Example: with totalPage 3 and three pages loaded, currentPage is 4, so the row
				// shows the load-over text and sends nothing.
				if(currentPage <= totalPage){
					RequestParams loadRP = new RequestParams();
					// The page number travels as query parameter p; first-page requests pass null
					// params instead.
					loadRP.put("p", currentPage + "");
					AsyncReplyData(loadRP);
				}else{
					load.setText(R.string.load_over);
				}
				
			}
			
		});
	
		
		elasticScrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// The flag makes initReply end the pull-to-refresh animation once the reply data
				// arrives, or onFailure end it when the request fails.
				isRefresh = true;
				//清空
				replys.removeAllViews();
				currentPage = 1;
				load.setText(R.string.load);
				AsyncReplyData(null);
			}
			
		});
		
	}
	
	private void AsyncReplyData(RequestParams loadRP){
		MyAsyncHttp.get("http://www.news-host.example/app0816menye/index.php?s=/java/javaGetReplyByAid/aid/"+aid, loadRP, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				load.setEnabled(true);
				if(isRefresh){
					elasticScrollView.onRefreshComplete();
					isRefresh = false;
				}
				show("获取失败，请查看网络是否连接好？");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				ReplyList rl = MyGson.getInstance().fromJson(response,ReplyList.class);
				replyList = rl.getReplyList();
				// getPageSize is used as the number of pages, since the load row compares
				// currentPage against it.
				totalPage = rl.getPageSize();
				count = rl.getCount();
				initReply();
				load.setEnabled(true);
				load.setText(R.string.load);
				// Incremented only on success, so after a failed request the next tap asks for the
				// same page again.
				currentPage++;
			}
			
		});
	}
	
	private void initReply(){
		
		// A null list means the article has no replies, so the label says so and the load row is
		// hidden.
		if(replyList == null){
			replyNum.setText("该文章暂时没有评论");
			load.setVisibility(View.GONE);
			
			if(isRefresh){
				elasticScrollView.onRefreshComplete();
				isRefresh = false;
			}
			
		}else{
			// The rows for this page are appended below those already in replys; only the refresh
			// paths clear them.
			replyNum.setText(count + "/评论");
			for(Reply r:replyList){
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.technical_reply_item, null);
				pauthor = (TextView) view.findViewById(R.id.jishu_reply_author);
				ptime = (TextView) view.findViewById(R.id.jishu_reply_time);
				pcontent = (TextView) view.findViewById(R.id.jishu_reply_content);
				// Worked example for the floor label below: with count 25, page 1 labels its rows
				// 25, 24, 23 and so on; page 2 resets count to 25 and subtracts 10, giving 15, 14
				// and so on.
				pauthor.setText(r.getAuthor());
				// 楼层号：按总数倒数，每页10条
				ptime.setText(MyUtil.getCustomTime(r.getPtime()) + "    " + (count--  - (currentPage - 1)*10) + "楼");
				pcontent.setText(r.getContent());
				replys.addView(view);
				// Ends the refresh animation once the first row of the new page has been added.
				if(isRefresh){
					elasticScrollView.onRefreshComplete();
					isRefresh = false;
				}
			}
		}
	}
	
}
