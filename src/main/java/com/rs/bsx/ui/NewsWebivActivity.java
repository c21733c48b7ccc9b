/*
 * Shows one article in a WebView with default font size 18 and offers three ways on. The back
 * title finishes, the other title opens NewsReplayActivity for the same aid, and the bottom button
 * opens TechnicalReplyActivity for members or SMSLogActivity otherwise. onCreate wires the title
 * listeners before init stores aid, which works because the listeners read the aid field when
 * clicked, not when they are created. The WebView client keeps links inside the view with one
 * progress dialog per page, and onDestroy destroys the WebView.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldedex.zsbeng.hong.menye0816.R;

@SuppressLint("SetJavaScriptEnabled") //js
public class NewsWebivActivity extends BaseActivity {
	private static final String TAG = "NewsWebivActivity";
	private WebView webView;
	/**
	 * A field rather than a local because the click listeners read it after init has set it.
	 */
	private int aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.newsiv_web);
	    initTitle();
	    init();
    }
	private void initTitle() {
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Passes this article's aid so the reply list fetches the matching replies.
		findViewById(R.id.body_titleiii).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsWebivActivity.this, NewsReplayActivity.class);
				intent.putExtra("aid", aid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	
	@Override
	protected void init() {
		// 0 when the extra is absent.
		aid = getIntent().getIntExtra("aid", 0);
		
		webView = (WebView) findViewById(R.id.news_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setInitialScale(45);
		// Applies to pages that don't set their own font size.
		webView.getSettings().setDefaultFontSize(18);
		
		webView.setWebChromeClient(new WebChromeClient() {
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 在当前页面打开链接而不是系统浏览器
				view.loadUrl(url);
				return true;
			}
			@Override 
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 重定向或上一页未加载完又开始新页时，先关掉上一个进度框
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(NewsWebivActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				super.onPageStarted(view, url, favicon); 
			} 
			@Override 
			public void onPageFinished(WebView view, String url) { 
				progressDialog.dismiss();
				super.onPageFinished(view, url); 
			} 
		});
		
		// Unlike the other news views, no layout segment is appended to the URL.
		webView.loadUrl("http://www.news-host.example/app0816menye/index.php?s=/java/javaNewsView/aid/"+aid);
		
		//会员进入评论页，否则进入登录页
		findViewById(R.id.newsbody_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Members go to the reply screen with the aid; others go to the login screen
				// without extras.
				if (isMember()) {
					Intent intent = new Intent(NewsWebivActivity.this, TechnicalReplyActivity.class);
					intent.putExtra("aid", aid);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					Intent intent = new Intent(NewsWebivActivity.this, SMSLogActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}
	@Override
    protected void onDestroy() {
		// The WebView is destroyed before the activity finishes its own teardown.
		webView.destroy();
		super.onDestroy();
    }

}
