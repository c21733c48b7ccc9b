/*
 * Shows one product's detail screen: a square cover image, prices, an activity countdown, an
 * embedded product web page and an order button. init takes the product id from the intent, shows
 * the progress dialog, builds the views and starts the web page, then AsyncData supplies the
 * product JSON. That JSON comes from the cached file "pro_<id>" when MyUtil.isFileFresh accepts
 * it, and otherwise from the network. initData parses it into a Product and fills the views. It
 * also sets proModel, pics and proCar, which the cover and order click handlers check or use.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.rs.bsx.widget.TimeView;
import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 产品详情 -2
 * 
 */
@SuppressLint("SetJavaScriptEnabled") 
public class ProductDetail2Activity extends BaseActivity {

	/**
	 * Set to this activity in onCreate and used wherever the anonymous listeners need a Context.
	 */
	private Context mContext;
	private static final String TITLE = "产品详情";
	private static final String TAG = "ProductDetailInfoActivity";
	/**
	 * Freshness limit passed to MyUtil.isFileFresh to decide whether the cached "pro_<id>" file
	 * can be reused.
	 */
	private static final float CACHE_TIME = 1.0F;
	private int id;
	private TextView title;
	private ImageView follow;
	private ImageView cover;
	private TextView cover_num;
	/**
	 * '#'-joined picture list from the Product; it stays null until initData runs.
	 */
	private String pics;
	private TextView price;
	private TextView price_full;
	private TextView car;
	private TimeView huodong;
	private WebView webView;
	private ProductCar proCar;
	private ImageView icon_car;
	private ProCarManager mProCarManager;
	/**
	 * Parsed product; it is null until initData runs, and the order button does nothing while it
	 * is null.
	 */
	private Product proModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.product_detail_2);
		initHeader();
		init();
	}
	
	private void initHeader() {
		ImageView carIV  = (ImageView) findViewById(R.id.body_titleiii);
		// The cart icon is hidden, so its click listener only matters if something makes it
		// visible again.
		carIV.setVisibility(View.GONE);
		carIV.setImageResource(R.drawable.car_icon);
		carIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,CarActivity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.body_titleii)).setText(TITLE);
	}
	
	@Override
	protected void init() {
		// Defaults to 0 when the intent has no "id" extra, and both the web page and the data
		// request then use id 0.
		id = getIntent().getIntExtra("id", 0);
		// progressDialog is inherited from BaseActivity; AsyncData dismisses it on the failure,
		// success and cached paths alike.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		// initView must run before AsyncData, because initData writes into the views that initView
		// looks up.
		initView();
		AsyncData();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.pro_info_title);
		follow = (ImageView) findViewById(R.id.pro_info_follow);
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				follow.setImageResource(R.drawable.xin_sel);
			}
		});
		cover = (ImageView) findViewById(R.id.pro_info_cover);
		ViewGroup.LayoutParams params = cover.getLayoutParams();
		// Both sides use get_widthPixels(), so the cover is square; for example, a value of 1080
		// gives a 1080×1080 cover.
		params.height = get_widthPixels();
		params.width = get_widthPixels();
		cover.setLayoutParams(params);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before initData has set pics are ignored, since there is no picture list to
				// pass to the gallery yet.
				if (pics == null) return;
				Intent intent = new Intent(mContext,ProductDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("pic", pics);
				intent.putExtra("title", title.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		price = (TextView) findViewById(R.id.pro_info_price);
		price_full = (TextView) findViewById(R.id.pro_info_price_full);
		price_full.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
		cover_num = (TextView) findViewById(R.id.pro_info_cover_num);
		huodong = (TimeView) findViewById(R.id.pro_info_huodong);
		car = (TextView) findViewById(R.id.pro_info_car);
		
		car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (proModel == null) return;
				mProCarManager = ProCarManager.getInstance(mContext);
				// 先移除历史商品的数据
				mProCarManager.removeAll();
				// After the cart is cleared, this leaves exactly one entry, the ProductCar built
				// in initData with quantity 1.
				mProCarManager.addPro(proCar);

				Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
				// The order price depends on the countdown text: if it ends with that character,
				// the regular price is used, otherwise the full price, each with the currency
				// suffix added.
				if (huodong.getText().toString().endsWith("秒")) {
					intent.putExtra("prices", proModel.getPrice() + "元");
				} else {
					intent.putExtra("prices", proModel.getPrice_full() + "元");
				}
				intent.putExtra("proModel", proModel);
				startActivity(intent);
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
		// A fresh cache file skips the request entirely; a stale or missing one triggers a fetch.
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
					// The response is written only after initData returns normally, so content
					// that makes initData throw is never cached.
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
		this.proModel = model;
		// cover
		ViewGroup.LayoutParams params = cover.getLayoutParams();
		params.height = get_widthPixels();
		params.width = get_widthPixels();
		cover.setLayoutParams(params);
		// The cover URL comes from the intent's "cover" extra, not from the parsed Product.
		MyXbitmap.getInstance(this).display(cover, "http://www.shop-api.example/app0816menye/" + getIntent().getStringExtra("cover"));
		// title
		title.setText(model.getTitle());
		// price
		price.setText(model.getPrice() == 0 ? "面议" : "￥" + model.getPrice());
		price_full.setText(model.getPrice_full() == 0 ? "一口价" : "一口价￥" + model.getPrice_full());
		// 活动
		if (model.getIshuodong() == 1) {
			huodong.setTime(model.getStart_time(), model.getEnd_time());
			huodong.show();
			if (huodong.isOver() || !huodong.isStarted()) {
				car.setEnabled(false);
				car.setBackgroundColor(getResources().getColor(R.color.pro_huodong_finish));
			}
		} else {
			huodong.setText("");
		}
		// pics
		pics = model.getPic();
		// Counts the pictures by splitting on '#': "a#b#c" shows "1/3", and because split drops
		// trailing empty strings, "a#b#" shows "1/2".
		cover_num.setText("1/" + model.getPic().split("#").length);
		// proCar
		proCar = new ProductCar();
		proCar.setCover(getIntent().getStringExtra("cover"));
		proCar.setId(model.getId());
		proCar.setNum(1);
		proCar.setPrice(model.getPrice());
		proCar.setTitle(model.getTitle());
	}
	
	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy so that its resources are released while
		// the activity still exists.
		webView.destroy();
		super.onDestroy();
	}

}
