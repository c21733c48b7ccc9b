/*
 * Shows the paged reply list for one article, chosen by the "aid" extra, inside an elastic scroll
 * view. Every fetch goes through AsyncReplyData, whose success handler parses the JSON into
 * ReplyList, stores the list, page count and reply count in fields, then calls initReply to append
 * one inflated row per reply. currentPage is the shared cursor: it advances only after a
 * successful response. Tapping the reply counter or pulling to refresh clears the rows and resets
 * it to 1 before fetching again, while the load label requests the next page until currentPage
 * passes totalPage.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.Reply;
import com.rs.bsx.entity.ReplyList;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.ElasticScrollView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class NewsReplayActivity extends BaseActivity {
	private static final String TAG = "NewsReplayActivity";
	private List<Reply> replyList;
	private TextView replyNum;
	private ElasticScrollView elasticScrollView;
	private TextView load;
	/**
	 * Number of the page to fetch next; initReply runs before the increment, so there it equals
	 * the page whose replies are being drawn.
	 */
	private int currentPage = 1;
	
	private LinearLayout replys;
	private View itemView;
	private TextView pauthor;
	private TextView ptime;
	private TextView pcontent;
	/**
	 * Both are overwritten by each response, and count is then decremented once per drawn row to
	 * number the floors.
	 */
	private int totalPage,count;
	private int aid;
	/**
	 * Set only by pull-to-refresh so that the response closes the refresh header; cleared once it
	 * is closed.
	 */
	private boolean isRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.news_replay);
	    init();
	}
	@Override
	protected void init() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Defaults to 0 when the extra is absent; the value ends up in the request URL path.
		aid = getIntent().getIntExtra("aid", 0);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		
		initView();
		
		// The first fetch sends no "p" parameter.
		AsyncReplyData(null);
	}
	private void initView() {
		elasticScrollView = (ElasticScrollView)findViewById(R.id.elastic_scroll);
		elasticScrollView.setVerticalFadingEdgeEnabled(true);//启用垂直渐变边缘
		elasticScrollView.setVerticalScrollBarEnabled(true);//显示垂直滚动条
		
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.news_replay_layout, null);
		replyNum = (TextView) view.findViewById(R.id.jishu_detail_reply_num);
		replys = (LinearLayout) view.findViewById(R.id.jishu_detail_replys);
		load = (TextView) view.findViewById(R.id.jishu_detail_reply_load);
		
		elasticScrollView.addChild(view);
		
		replyNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Old rows are removed first because initReply only appends.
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
				// Stays disabled until a handler re-enables it, so repeated taps don't request the
				// same page twice; in the past-the-end branch it remains disabled.
				load.setEnabled(false);
				load.setText(R.string.loading);
				// Example: with totalPage 3, taps request p=2 and p=3, and once currentPage
				// reaches 4 the label shows the load-over text without a request.
				if (currentPage <= totalPage) {
	                RequestParams loadRP = new RequestParams();
	                loadRP.put("p", currentPage+"");
	                AsyncReplyData(loadRP);
                } else {
                	load.setText(R.string.load_over);
                }
            }
		});
		
		elasticScrollView.setonRefreshListener(new ElasticScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				replys.removeAllViews();
				currentPage = 1;
				load.setText(R.string.load);
				AsyncReplyData(null);
			}
			
		});
	}
	
	private void AsyncReplyData(RequestParams loadRP) {
		// aid travels in the URL path, the page number, when given, as the "p" request parameter.
		MyAsyncHttp.get("http://www.news-host.example/app0816menye/index.php?s=/java/javaGetReplyByAid/aid/"+aid, loadRP, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				progressDialog.dismiss();
				// currentPage is not advanced here, so the next tap retries the same page.
				if (isRefresh) {
					elasticScrollView.onRefreshComplete();
					isRefresh = false;
				}
				load.setEnabled(true);
				show("获取失败，网络不给力");
			}
			
			@Override
			public void onSuccess(String json) {
				progressDialog.dismiss();
				Log.i(TAG, json);
				ReplyList rl = MyGson.getInstance().fromJson(json, ReplyList.class);
				
				replyList = rl.getReplyList();
				totalPage = rl.getPageSize();
				count = rl.getCount();
				
				initReply();
				
				load.setEnabled(true);
				load.setText(R.string.load);
				// Advanced only after initReply, so the floor numbers are computed with the page
				// just fetched.
				currentPage++;
			}
		});
	}
	
	private void initReply() {
		// A null list is treated as "no replies" and the load label is hidden.
		if (replyList == null) {
			replyNum.setText("该文档暂时没有评论");
			load.setVisibility(View.GONE);
			if (isRefresh) {
				elasticScrollView.onRefreshComplete();
				isRefresh = false;
			}
		} else {
			// Shows the total before the loop decrements count.
			replyNum.setText(count + "/评论");
			for (Reply r : replyList) {
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
				View view = inflater.inflate(R.layout.technical_reply_item, null);
				pauthor = (TextView) view.findViewById(R.id.jishu_reply_author);
				ptime = (TextView) view.findViewById(R.id.jishu_reply_time);
				pcontent = (TextView) view.findViewById(R.id.jishu_reply_content);
				
				pauthor.setText(r.getAuthor());
				// Floor number is the remaining count minus ten per earlier page. Example: with
				// count 25, page 1 rows read 25, 24, …; on page 2 count is 25 again from the
				// response, so rows start at 25 - 10 = 15.
				ptime.setText(MyUtil.getCustomTime(r.getPtime()) + "    "
										+ (count-- - ((currentPage-1)*10)) + "楼");
				pcontent.setText(r.getContent());
				replys.addView(view);
				// Only the first row closes the refresh header; the flag is then false for later
				// rows.
				if (isRefresh) {
					elasticScrollView.onRefreshComplete();
					isRefresh = false;
				}
			}
		}
	}
}
