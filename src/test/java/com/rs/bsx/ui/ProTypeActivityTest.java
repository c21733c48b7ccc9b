package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

public class ProTypeActivityTest extends AppTestBase {

	@Test
	public void pagesRunningComingAndEndedPromotionsAndOpensOne() throws Exception {
		ProTypeActivity a = start(ProTypeActivity.class, new Intent());
		XListView list = (XListView) a.findViewById(R.id.pro_type_list);
		assertEquals("热卖", text(a.getWindow().getDecorView(), R.id.body_titleii));
		assertTrue(a.findViewById(R.id.textview_tab4).isSelected());
		waitFor(() -> rows(list) == 5);
		View running = row(list, 1);
		assertEquals("高速钻攻中心T600", text(running, R.id.pro_item_title));
		// The countdown text is set by a timer, so it is polled until it ends with 秒.
		waitFor(() -> text(running, R.id.pro_item_huodong).endsWith("秒"));
		assertEquals("86%", text(running, R.id.pro_item_price_agio));
		View coming = row(list, 4);
		assertEquals("数控铣床XK7132", text(coming, R.id.pro_item_title));
		assertEquals("活动即将开始", text(coming, R.id.pro_item_huodong));

		// The second page adds two rows, among them an ended promotion.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 7);
		View ended = row(list, 5);
		assertEquals("LED工矿灯150W", text(ended, R.id.pro_item_title));
		assertEquals("活动已结束", text(ended, R.id.pro_item_huodong));

		// A pull refresh drops the second page and goes back to five rows.
		pull(list, 100, 500);
		waitFor(() -> rows(list) == 5);
		// Position 2 counts the header, so this is data row 1, the running promotion, opened in
		// the promotion detail screen.
		list.performItemClick(null, 2, 0);
		Intent intent = nextStarted();
		assertEquals(ProductDetail2Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("id", 0));
		assertEquals("public/pictrues/pic_cover_2.png", intent.getStringExtra("cover"));
	}
}
