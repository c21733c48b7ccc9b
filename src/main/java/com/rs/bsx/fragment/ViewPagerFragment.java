package com.rs.bsx.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rs.bsx.entity.Ad;
import com.rs.bsx.entity.AppConfig;
import com.rs.bsx.manager.ConfigInfoManager;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在viewpager中显示图片，广告来自配置
 */
public class ViewPagerFragment extends Fragment {
	/**
	 * Starts empty so the pager and the dots work with zero ads when the config has none.
	 */
	private List<Ad> adList = new ArrayList<Ad>();
	private LinearLayout points;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_flashes, container, false);
		AppConfig appConfig = ConfigInfoManager.getInstance(getActivity()).getConfig();
		if (appConfig != null && appConfig.getListAd() != null) {
			// The config's list is used directly, not copied.
			adList = appConfig.getListAd();
		}
		points = (LinearLayout) view.findViewById(R.id.linearLayouti);
		// One dot per ad; with no ads there are no dots, and setPoint(0) does nothing.
		for (int i = 0; i < adList.size(); i++) {
			ImageView point = new ImageView(getActivity());
			// Padding is in pixels, not dp.
			point.setPadding(4, 0, 4, 8);
			points.addView(point);
		}
		// Lights the first dot to match page 0, because no page change fires for the first page.
		setPoint(0);
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pageri);
		viewPager.setAdapter(new AdAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The page index equals the dot index because both come from adList.
				setPoint(position);
			}
		});
		return view;
	}

	private void setPoint(int position) {
		for (int i = 0; i < points.getChildCount(); i++) {
			((ImageView) points.getChildAt(i)).setImageResource(i == position ? R.drawable.white_point : R.drawable.gray_point);
		}
	}

	class AdAdapter extends PagerAdapter {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			MyXbitmap.getInstance(getActivity()).display(imageView, Constant.URL_AD + adList.get(position).getImage());
			// The view must be added here; the pager only gets it back as the key object.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key object returned by instantiateItem is the view itself.
			return view == object;
		}
	}
}
