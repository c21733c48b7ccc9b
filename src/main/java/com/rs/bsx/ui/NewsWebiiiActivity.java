/*
 * Loads the server's news view for the "aid" extra in a WebView, requesting layout "b". A go
 * button is shown only for a non-empty "url" extra; a tap opens FreeWebActivity when that address
 * starts with "http" and shows a not-found message otherwise. Links open inside the WebView, and
 * each page start replaces the progress dialog that the page finish then closes.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.rs.bsx.entity.JsonTip;
import com.aldedex.zsbeng.hong.menye0816.R;

@SuppressLint("SetJavaScriptEnabled") //js
public class NewsWebiiiActivity extends BaseActivity {
	private static final String TAG = "NewsWebiiActivity";
	private JsonTip tip;
	private ImageView news_go;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.news_web);
	    init();
    }
	
	@Override
	protected void init() {
		int aid = getIntent().getIntExtra("aid", 0);
		final String url = getIntent().getStringExtra("url");
		
		news_go = (ImageView) findViewById(R.id.news_go);
		// An empty or missing extra leaves the button as the layout defines it.
		if (!TextUtils.isEmpty(url)) {
			news_go.setVisibility(View.VISIBLE);
			news_go.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewsWebiiiActivity.this, FreeWebActivity.class);
					try {
						// url is final, so the listener sees the value read in init; an address
						// without an "http" prefix only produces the message.
						if (!url.startsWith("http")) {
							show("很抱歉没找到该公司的网站");
						} else {
							intent.putExtra("url", getIntent().getStringExtra("url"));
							startActivity(intent);
						}
					} catch (Exception e) {
					}
				}
			});
		}
		
		// The WebView is held only in this local and its client, with no WebChromeClient set.
		WebView webView = (WebView) findViewById(R.id.news_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setInitialScale(45);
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
				// A new dialog per page start; the previous one was dismissed just above.
				progressDialog = new ProgressDialog(NewsWebiiiActivity.this);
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
		
		// aid is 0 when the extra is missing.
		webView.loadUrl("http://www.news-host.example/app0816menye/index.php?s=/java/javaNewsView/aid/"+aid+"/layout/b");
	}

}
