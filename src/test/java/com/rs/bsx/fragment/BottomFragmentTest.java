package com.rs.bsx.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.ui.CarActivity;
import com.rs.bsx.ui.NHomeActivity;
import com.rs.bsx.ui.ProductDetailInfoActivity;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

import backend.BackendStub;

public class BottomFragmentTest extends AppTestBase {

	@Test
	public void cartBadgeCountsProductsAndHidesAtZero() throws Exception {
		// The config is stored before the home screen starts, in the same preference the launcher
		// fills.
		putPrefs("configData", BackendStub.data().get("config").toString());
		NHomeActivity home = start(NHomeActivity.class, new Intent());
		// The badge is found by position: it is the second child of the cart tab icon's parent.
		TextView badge = (TextView) ((ViewGroup) home.findViewById(R.id.imageview_tab5).getParent()).getChildAt(1);
		waitFor(() -> badge.getVisibility() == View.GONE);

		ProductDetailInfoActivity detail = start(ProductDetailInfoActivity.class, new Intent().putExtra("id", 9)
				.putExtra("cover", "public/pictrues/pic_cover_3.png").putExtra("tel", "0512-66003003"));
		TextView title = (TextView) detail.findViewById(R.id.pro_info_title);
		waitFor(() -> "手动液压钳".equals(title.getText().toString()));
		// Two taps on the same product make the badge read 2.
		detail.findViewById(R.id.pro_info_shou).performClick();
		detail.findViewById(R.id.pro_info_shou).performClick();
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());

		CarActivity car = start(CarActivity.class, new Intent());
		XListView list = (XListView) car.findViewById(R.id.car_list);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).findViewById(R.id.pro_del).performClick();
		waitFor(() -> badge.getVisibility() == View.GONE);
	}
}
