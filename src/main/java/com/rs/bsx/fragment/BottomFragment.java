package com.rs.bsx.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.receiver.CarReceiver;
import com.rs.bsx.ui.NGongqiuActivity;
import com.rs.bsx.ui.NHomeActivity;
import com.rs.bsx.ui.NMoreActivity;
import com.rs.bsx.ui.NQiyeActivity;
import com.rs.bsx.ui.NewsivActivity;
import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 底部导航，五个标签
 */
public class BottomFragment extends Fragment {
	private BadgeView badge;
	private CarReceiver carReceiver;
	/**
	 * TABS, IMAGES, TEXTS, NOR, SEL and SCREENS are parallel arrays in which index i is the same
	 * tab in each. Keep them the same length and order.
	 */
	private static final int[] TABS = { R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4, R.id.main_tab5 };
	private static final int[] IMAGES = { R.id.imageview_tab1, R.id.imageview_tab2, R.id.imageview_tab3, R.id.imageview_tab4, R.id.imageview_tab5 };
	private static final int[] TEXTS = { R.id.textview_tab1, R.id.textview_tab2, R.id.textview_tab3, R.id.textview_tab4, R.id.textview_tab5 };
	private static final int[] NOR = { R.drawable.i_1_nor, R.drawable.i_2_nor, R.drawable.i_3_nor, R.drawable.i_4_nor, R.drawable.i_5_nor };
	private static final int[] SEL = { R.drawable.i_1_sel, R.drawable.i_2_sel, R.drawable.i_3_sel, R.drawable.i_4_sel, R.drawable.i_5_sel };
	private static final Class<?>[] SCREENS = { NHomeActivity.class, NQiyeActivity.class, NewsivActivity.class, NGongqiuActivity.class, NMoreActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_bottom_tab_frag, container, false);
		for (int i = 0; i < TABS.length; i++) {
			// Copied into a final local so each anonymous listener keeps its own screen.
			final Class<?> screen = SCREENS[i];
			view.findViewById(TABS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null entry leaves that tab without navigation.
					if (screen != null) {
						Intent intent = new Intent(getActivity(), screen);
						// REORDER_TO_FRONT brings an existing instance forward instead of stacking
						// a new one on each tap.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}
				}
			});
		}
		// 我的：购物车商品数量角标
		badge = new BadgeView(getActivity(), view.findViewById(R.id.imageview_tab5));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is registered on every resume and unregistered in onPause, so each
		// registration has a matching removal.
		carReceiver = new CarReceiver(getActivity(), badge);
		IntentFilter filter = new IntentFilter("car has products");
		// The overload with a flag exists from API 33; with NOT_EXPORTED, only broadcasts from
		// this app are delivered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(carReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(carReceiver, filter);
		}
		// Called after registering, so if sendNum broadcasts the count, this receiver gets it and
		// the badge is current when the screen returns.
		ProCarManager.getInstance(getActivity()).sendNum();
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume.
		getActivity().unregisterReceiver(carReceiver);
		super.onPause();
	}

	/**
	 * 当前标签高亮，其他为普通状态
	 */
	public void setImage(int imageViewId, int index) {
		// The image is matched by view id and the text by index, so callers must pass the id and
		// the index of the same tab.
		for (int i = 0; i < IMAGES.length; i++) {
			((ImageView) getView().findViewById(IMAGES[i])).setImageResource(IMAGES[i] == imageViewId ? SEL[i] : NOR[i]);
			getView().findViewById(TEXTS[i]).setSelected(i == index);
		}
	}
}
