/*
 * Shows a server-rendered page for the qid passed in the intent inside a WebView. When the intent
 * also carries a url, a button opens that url in FreeWebActivity. Links clicked inside the page
 * load in the same WebView. Each page start replaces the progress dialog, and each page finish
 * dismisses it. The WebView is destroyed before the activity is torn down.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.rs.bsx.entity.JsonTip;
import com.aldedex.zsbeng.hong.menye0816.R;

@SuppressLint("SetJavaScriptEnabled")
public class QiyeWebActivity extends BaseActivity {
	private final static String TAG = "NewsWebiiActivity";
	private WebView webView;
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
		// qid falls back to 0 when the extra is absent.
		final int qid = getIntent().getIntExtra("qid", 0);
		final String url = getIntent().getStringExtra("url");
		
		news_go = (ImageView) findViewById(R.id.news_go);
		// The button stays in its layout state unless a non-empty url was passed.
		if (!TextUtils.isEmpty(url)) {
			news_go.setVisibility(View.VISIBLE);
			news_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(QiyeWebActivity.this,
							FreeWebActivity.class);
					try {
						// Only values starting with "http", which also matches "https", are
						// forwarded; anything else shows a not-found message.
						if (!url.startsWith("http")) {
							show("很抱歉没找到该公司的网站");
						} else {
							mIntent.putExtra("url",
									getIntent().getStringExtra("url"));
							startActivity(mIntent);
						}
					} catch (Exception e) {}
				}
			});
		}
		
		webView = (WebView) findViewById(R.id.news_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		// Starts at 45 percent scale, combined with the wide viewport, so the page fits the
		// screen.
		webView.setInitialScale(45);

		webView.setWebChromeClient(new WebChromeClient() {});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps navigation inside this WebView instead of handing it to
				// another app.
				view.loadUrl(url);// 使用当前应用程序来处理URL加载事件
				// 返回true则该程序消费掉了此次点击浏览器自动弹出程序的行为. 反会false,则自动浏览器弹出一个可以选择的程序框
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Any earlier dialog is dismissed first, so redirects or link clicks do not stack
				// dialogs.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(QiyeWebActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Relies on onPageStarted having created progressDialog for this page.
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
		webView.loadUrl("http://www.backend.example/app0816menye/index.php?s=/java/javaQiyeView/qid/" + qid);
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is released before super.onDestroy runs.
		webView.destroy();
		super.onDestroy();
	}
}
