package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 在应用内打开url指定的网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class FreeWebActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_web);
		init();
	}

	@Override
	protected void init() {
		webView = (WebView) findViewById(R.id.free_web);
		// JavaScript is enabled, which the SuppressLint on the class acknowledges.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// 链接在当前页面打开
		webView.setWebViewClient(new WebViewClient());
		// The url extra is loaded as given, with no prefix added.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		// Destroyed before super.onDestroy, while the activity still exists.
		webView.destroy();
		super.onDestroy();
	}
}
