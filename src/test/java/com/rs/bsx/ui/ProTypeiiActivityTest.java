package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import backend.BackendStub;

public class ProTypeiiActivityTest extends AppTestBase {

	@Test
	public void pagesBrandProductsWithCountdownPricesAndDiscount() throws Exception {
		// The brand name comes in as protypename and becomes the title; without it the default
		// title shows.
		Intent start = new Intent().putExtra("brandid", 1).putExtra("protypename", "精工机床");
		ProTypeiiActivity a = start(ProTypeiiActivity.class, start);
		XListView list = (XListView) a.findViewById(R.id.pro_type_list);
		assertEquals("精工机床", text(a.getWindow().getDecorView(), R.id.body_titleii));
		waitFor(() -> rows(list) == 5);
		View picture = row(list, 0);
		// Picture rows hide pro_style and promotion rows hide pro_style_; each style has its own
		// title view.
		assertEquals(View.GONE, picture.findViewById(R.id.pro_style).getVisibility());
		assertEquals("立式加工中心VMC850", text(picture, R.id.pro_item_title_));

		// A row without a discount shows an empty discount text.
		assertEquals("", text(row(list, 1), R.id.pro_item_price_agio));
		View promotion = row(list, 2);
		assertEquals(View.GONE, promotion.findViewById(R.id.pro_style_).getVisibility());
		assertEquals("高速钻攻中心T600", text(promotion, R.id.pro_item_title));
		assertEquals(View.GONE, promotion.findViewById(R.id.pro_item_desc).getVisibility());
		waitFor(() -> text(promotion, R.id.pro_item_huodong).endsWith("秒"));
		assertEquals("￥128000.0", text(promotion, R.id.pro_item_price));
		assertEquals("￥148000.0", text(promotion, R.id.pro_item_price_full));
		// Matches 128000 / 148000, about 0.865, shown as 86%.
		assertEquals("86%", text(promotion, R.id.pro_item_price_agio));
		assertEquals("杭州精工机床有限公司", text(promotion, R.id.pro_item_from));

		a.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 6);
		// Position 3 counts the header, so this is data row 2, the promotion, opened in the
		// promotion detail screen.
		list.performItemClick(null, 3, 0);
		Intent intent = nextStarted();
		assertEquals(ProductDetail2Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("id", 0));
		assertEquals("public/pictrues/pic_cover_2.png", intent.getStringExtra("cover"));
	}

	@Test
	public void brandWithoutProductsSaysSoUnderTheDefaultTitle() throws Exception {
		// No protypename extra is given, so the default title shows.
		ProTypeiiActivity a = start(ProTypeiiActivity.class, new Intent().putExtra("brandid", 6));
		XListView list = (XListView) a.findViewById(R.id.pro_type_list);
		assertEquals("活动", text(a.getWindow().getDecorView(), R.id.body_titleii));
		waitFor(() -> rows(list) == 0);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void failedOrEmptiedPagesNeitherBlockNorCrash() throws Exception {
		BackendStub.down(true);
		start(ProTypeiiActivity.class, new Intent().putExtra("brandid", 1));
		failedWithoutDialog("获取失败，网络不给力");
		BackendStub.down(false);

		// brand 6 had products when it was cached; the server has none now
		cache("6ProTypeiiActivity", "{\"pageSize\":3,\"productList\":[{\"id\":12,\"style\":1,\"title\":\"缓存的产品\"}]}");
		ProTypeiiActivity a = start(ProTypeiiActivity.class, new Intent().putExtra("brandid", 6));
		XListView list = (XListView) a.findViewById(R.id.pro_type_list);
		View hint = a.findViewById(R.id.xlistview_footer_hint_textview);
		// Loading more after the cached page must end with the footer hint shown, keeping the
		// cached row.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(1, rows(list));
	}
}
