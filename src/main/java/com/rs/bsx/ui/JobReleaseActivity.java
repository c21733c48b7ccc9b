/*
 * Two-tab job-posting screen: a ViewPager holds two inflated input forms, and a cursor image under
 * the tab labels slides to the selected tab. Each form checks that its four fields are non-blank,
 * then posts them with a fixed typeid (56 for the first form, 57 for the second) and parses the
 * reply into a JsonTip. Setup order matters: initImageView must set offset and bmpW before
 * initViewPager builds the page-change listener that reads them, and initViewPager must inflate
 * view1 and view2 before initView looks up their fields.
 */
package com.rs.bsx.ui;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.ArrayList;
import java.util.List;

public class JobReleaseActivity extends BaseActivity {
	private static final String TAG = "JobReleaseActivity";
	private ViewPager viewPager;
	/**
	 * The same two inflated pages are handed to the adapter and reused, so text typed into a form
	 * survives switching tabs.
	 */
	private List<View> views;
	private View view1,view2;
	private ImageView imageView;
	private TextView jobi, jobii;
	private JsonTip jsonTip;
	/**
	 * Left margin in pixels that centres the cursor bitmap inside the first half of the screen.
	 */
	private int offset = 0;
	/**
	 * Index of the page the cursor currently sits under; the start point of the next slide
	 * animation.
	 */
	private int currIndex = 0;
	private int bmpW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_viewpager);
		init();
	}
	@Override
	protected void init() {
		initRight();
		mainTitle.setText("");
		initImageView();
		initViewPager();
		initView();
	}
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.job_view_pager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.member_job_i, null);
		view2 = inflater.inflate(R.layout.member_job_ii, null);
		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new myViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new myOnPageChangeListener());
	}
	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.job_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tabxyz).getWidth();
		// Each tab takes half the screen, so the margin is half of what is left after the bitmap;
		// e.g. width 720, bmpW 100 gives (360 - 100) / 2 = 130.
		offset = (get_widthPixels()/2 - bmpW)/2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}
	private void initView() {
		jobi = (TextView) findViewById(R.id.job_i);
		jobii = (TextView) findViewById(R.id.job_ii);
		jobi.setOnClickListener(new MyOnClickListener(0));
		jobii.setOnClickListener(new MyOnClickListener(1));
		
		final EditText i_qiye =(EditText)view1.findViewById(R.id.job_i_qiye);
		final EditText i_zhiwei = (EditText)view1.findViewById(R.id.job_i_zhiwei);
		final EditText i_address = (EditText)view1.findViewById(R.id.job_i_address);
		final EditText i_info = (EditText)view1.findViewById(R.id.job_i_info);
		final Button i_submit = (Button)view1.findViewById(R.id.job_i_submit);
		// Both submit handlers follow the same flow: the button is disabled while the request runs
		// and is re-enabled on network failure or a non-1 status; on status 1 the activity
		// finishes.
		i_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getEditLength(i_qiye)!=0 && getEditLength(i_zhiwei)!=0 && 
						getEditLength(i_address)!=0&&getEditLength(i_info)!=0) {
					// Disabling the button stops repeated taps from posting the same job twice
					// while a request is pending.
					i_submit.setEnabled(false);
					final int typeid = 56;
					myDialog = new AlertDialog.Builder(JobReleaseActivity.this).setMessage("提交中……")
							.create();
					myDialog.show();
					RequestParams params = new RequestParams();
					params.put("title", i_zhiwei.getText().toString());
					params.put("author", i_qiye.getText().toString());
					params.put("copyfrom", i_address.getText().toString());
					params.put("typeid", ""+typeid);
					params.put("description", i_info.getText().toString());
					MyAsyncHttp.post("http://www.app-backend.example/app0816menye/index.php?s=/java/javaReleaseNews", params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
							i_submit.setEnabled(true);
						}
						@Override
						public void onSuccess(String response) {
							Log.i(TAG, response);
							myDialog.dismiss();
							// jsonTip is a field shared by both forms' handlers; it holds the last
							// reply parsed.
							jsonTip = MyGson.getInstance().fromJson(response, JsonTip.class);
							if (jsonTip.getStatus() == 1) {
								show(jsonTip.getMessage()+"=-=");
								finish();
							} else {
								show(jsonTip.getMessage());
								i_submit.setEnabled(true);
							}
						}
					});
				} else {
					show("必填项不能为空！");
				}
			}
		});
		
		final EditText ii_address = (EditText)view2.findViewById(R.id.job_ii_address);
		final EditText ii_lx = (EditText)view2.findViewById(R.id.job_ii_lx);
		final EditText ii_zhiwei = (EditText)view2.findViewById(R.id.job_ii_zhiwei);
		final EditText ii_info = (EditText)view2.findViewById(R.id.job_ii_info);
		final Button ii_submit = (Button)view2.findViewById(R.id.job_ii_submit);
		ii_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getEditLength(ii_address)!=0 && getEditLength(ii_lx)!=0 && 
						getEditLength(ii_zhiwei)!=0&&getEditLength(ii_info)!=0) {
					ii_submit.setEnabled(false);
					final int typeid = 57;
					myDialog = new AlertDialog.Builder(JobReleaseActivity.this).setMessage("提交中……")
							.create();
					myDialog.show();
					RequestParams params = new RequestParams();
					params.put("title", ii_zhiwei.getText().toString());
					params.put("copyfrom", ii_address.getText().toString());
					// This form sends ii_lx as "author" and the address as "copyfrom", matching
					// the server keys used by the first form.
					params.put("author", ii_lx.getText().toString());
					params.put("typeid", ""+typeid);
					params.put("description", ii_info.getText().toString());
					MyAsyncHttp.post("http://www.app-backend.example/app0816menye/index.php?s=/java/javaReleaseNews", params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							myDialog.dismiss();
							show("获取失败，请查看网络是否连接？");
							ii_submit.setEnabled(true);
						}
						@Override
						public void onSuccess(String response) {
							Log.i(TAG, response);
							myDialog.dismiss();
							jsonTip = MyGson.getInstance().fromJson(response, JsonTip.class);
							if (jsonTip.getStatus() == 1) {
								show(jsonTip.getMessage()+"=-=");
								finish();
							} else {
								show(jsonTip.getMessage());
								ii_submit.setEnabled(true);
							}
						}
					});
				} else {
					show("必填项不能为空！");
				}
			}
		});
	}
	
	/**
	 * Trims the text first, so a field holding only spaces counts as empty and fails the
	 * required-field check.
	 */
	private int getEditLength(EditText editText) {
		return editText.getText().toString().trim().length();
	}

	/**
	 * Tapping a tab label only changes the page; the cursor animation comes from the page-change
	 * listener.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when the listener is built, so offset and bmpW must already be set. one
		 * equals the width of one tab: 130 * 2 + 100 = 360 with the example values.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The slide runs from the old tab's x to the new tab's x, relative to the matrix
			// offset; e.g. moving from page 0 to page 1 goes from 0 to 360 px.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			// Without fill-after the cursor would jump back to the first tab when the 200 ms
			// animation ends.
			animation.setFillAfter(true);
			animation.setDuration(200);
			imageView.startAnimation(animation);
		}
	}

	private class myViewPagerAdapter extends PagerAdapter {
		private List<View> listViews;

		public myViewPagerAdapter(List<View> mListViews) {
			listViews = mListViews;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The prebuilt view is added and returned as its own key, which is why
			// isViewFromObject compares by identity.
			container.addView(listViews.get(position));
			return listViews.get(position);
		}
		@Override
		public int getCount() {
			return listViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

}
