package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CarActivityTest extends AppTestBase {

	/**
	 * Each product starts with a quantity of 1.
	 */
	static ProductCar product(int id, String title, double price) {
		ProductCar p = new ProductCar();
		p.setId(id);
		p.setTitle(title);
		p.setPrice(price);
		p.setNum(1);
		p.setCover("public/pictrues/pic_cover_1.png");
		p.setTel("0512-66003003");
		return p;
	}

	/**
	 * Each call builds a fresh row from the wrapped adapter, so it reflects the current cart and
	 * its buttons act on it.
	 */
	static View row(CarActivity a, int position) {
		XListView list = (XListView) a.findViewById(R.id.car_list);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	@Test
	public void listsCartChangesQuantitiesAndChecksOut() throws Exception {
		ProCarManager car = ProCarManager.getInstance(RuntimeEnvironment.getApplication());
		car.addPro(product(10, "阻燃电线BV2.5", 168));
		car.addPro(product(11, "86型墙壁开关", 12.5));
		CarActivity a = start(CarActivity.class, new Intent());
		assertEquals("我的足迹", text(a, R.id.body_titleii));
		assertEquals(View.VISIBLE, a.findViewById(R.id.car_ll2).getVisibility());
		assertEquals("86型墙壁开关", text(row(a, 1), R.id.pro_title));
		assertEquals("12.5元 X ", text(row(a, 1), R.id.pro_price));
		assertEquals("商品数量:2", text(a, R.id.car_num));
		// 168 + 12.5 = 180.5.
		assertEquals("180.5元", text(a, R.id.car_price));

		row(a, 1).findViewById(R.id.pro_info_add).performClick();
		assertEquals("2", text(row(a, 1), R.id.pro_info_num));
		// Subtracting at a quantity of 1 leaves 1, so quantities do not drop below 1.
		row(a, 0).findViewById(R.id.pro_info_subtract).performClick();
		assertEquals("1", text(row(a, 0), R.id.pro_info_num));
		assertEquals("商品数量:3", text(a, R.id.car_num));
		// 168 * 1 + 12.5 * 2 = 193, over 1 + 2 = 3 items.
		assertEquals("193元", text(a, R.id.car_price));

		row(a, 0).findViewById(R.id.pro_del).performClick();
		assertEquals(1, car.getList().size());
		// Only product 11 is left, at 2 * 12.5 = 25.
		assertEquals("25元", text(a, R.id.car_price));

		a.findViewById(R.id.car_order).performClick();
		Intent order = nextStarted();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		// Checkout passes the total as it is displayed, unit included.
		assertEquals("25元", order.getStringExtra("prices"));

		((XListView) a.findViewById(R.id.car_list)).performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(ProductDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(11, detail.getIntExtra("id", 0));
		assertEquals("public/pictrues/pic_cover_1.png", detail.getStringExtra("cover"));
		assertEquals("0512-66003003", detail.getStringExtra("tel"));
	}

	@Test
	public void emptyCartRefusesCheckout() throws Exception {
		// An empty cart shows the empty layout.
		assertEquals(View.VISIBLE, start(CarActivity.class, new Intent()).findViewById(R.id.car_ll1).getVisibility());
		ProCarManager.getInstance(RuntimeEnvironment.getApplication()).addPro(product(10, "阻燃电线BV2.5", 168));
		CarActivity a = start(CarActivity.class, new Intent());
		row(a, 0).findViewById(R.id.pro_del).performClick();
		// The cart is empty again once its only row is deleted, so checkout is refused with a
		// toast and starts nothing.
		a.findViewById(R.id.car_order).performClick();
		assertEquals("购物车为空，不可以结算", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
