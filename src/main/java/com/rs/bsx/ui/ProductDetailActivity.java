/*
 * Shows a swipeable gallery of product pictures taken from the '#'-joined "pic" intent extra, with
 * a "current/total" counter and a share button. Each pager page inflates its own zoomable
 * PhotoView and loads its image through the shared BitmapUtils. onPageSelected keeps imageUrl
 * pointing at the visible picture, and the share button passes that URL.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.widget.photoview.HackyViewPager;
import com.rs.bsx.widget.photoview.PhotoView;
import com.aldedex.zsbeng.hong.menye0816.R;

public class ProductDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private static final String TAG = "ProductDetailActivity";
	
	private TextView info_text;
	private HackyViewPager viewPager;
	private TextView pageText;
	private String[] productPics;

	private int id;

	private ImageView pageInfo;
	
	/**
	 * URL of the picture currently shown; it is set in initView for page 0 and updated on every
	 * page change.
	 */
	private String imageUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_details);
		progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中……");
        progressDialog.show();
		init();
	}
	@Override
	protected void init() {
		info_text = (TextView) findViewById(R.id.info_text);
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		pageInfo = (ImageView) findViewById(R.id.page_info);
		pageInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title extra is passed both as the share title and as the share text,
				// together with the current image URL.
				showShare(getIntent().getStringExtra("title"), getIntent().getStringExtra("title"), imageUrl);
			}
		});
		initData();
	}
	private void initData() {
		id = getIntent().getIntExtra("id", 0);
		// Requires the "pic" extra; every picture path after the split becomes one pager page.
		productPics  = getIntent().getStringExtra("pic").split("#");
		info_text.setText(getIntent().getStringExtra("title"));
		initView();
		// The dialog closes as soon as the pager is set up; the images themselves keep loading
		// asynchronously afterwards.
		progressDialog.dismiss();
	}
	private void initView() {
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Swaps every "pic_" in the stored path for "img_", so "up/pic_7.jpg" loads "up/img_7.jpg"
		// under the base URL.
		imageUrl = "http://www.shop-api.example/app0816menye/" + productPics[0].replace("pic_", "img_");
		pageText.setText("1/" + productPics.length);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int currentPage) {
		imageUrl = "http://www.shop-api.example/app0816menye/" + productPics[currentPage].replace("pic_", "img_");
		// currentPage is 0-based, so selecting index 2 of 5 pictures shows "3/5".
		pageText.setText((currentPage + 1) + "/" + productPics.length);
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 新建一个Layout布局
			Log.i(TAG, position + "");
			View view  = LayoutInflater.from(getApplicationContext()).inflate(R.layout.zoom_image_layout, null);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.zoom_image_view);
            BitmapUtils bu = MyXbitmap.getInstance(ProductDetailActivity.this);
            // Caps the decoded bitmap size at 1000×2000 on the shared BitmapUtils before each
            // load.
            bu.configDefaultBitmapMaxSize(1000, 2000);
            bu.display(photoView, "http://www.shop-api.example/app0816menye/" + productPics[position].replace("pic_", "img_"), new BitmapLoadCallBack<View>() {
    			@Override
    			public void onLoadCompleted(View target, String uri, Bitmap bitmap,
    					BitmapDisplayConfig config, BitmapLoadFrom from) {
    				// The callback sets the bitmap itself, and a failed load leaves the view
    				// empty.
    				photoView.setImageBitmap(bitmap);
    			}
    			@Override
    			public void onLoadFailed(View target, String uri, Drawable drawable) {
    				
    			}
            });
            // The inflated root is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return productPics.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
            container.removeView(view);
		}
	}
}
