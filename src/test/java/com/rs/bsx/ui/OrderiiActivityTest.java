package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OrderiiActivityTest extends AppTestBase {

	@Test
	public void listsMemberOrdersNewestFirstWithTracking() throws Exception {
		// Placing an order first makes it the newest, so it must be row 0, ahead of the stub's
		// older orders.
		OrderActivityTest.member("zhangsan");
		OrderActivity order = OrderActivityTest.open("399元");
		OrderActivityTest.address(order);
		order.findViewById(R.id.order_submit).performClick();
		waitFor(order::isFinishing);

		OrderiiActivity a = start(OrderiiActivity.class, new Intent());
		assertEquals("订单", text(a, R.id.body_titleii));
		XListView list = (XListView) a.findViewById(R.id.orderii_list);
		waitFor(() -> list.getAdapter() != null);
		// Rows are read from the wrapped adapter, so the list's header and footer don't shift the
		// positions.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(rows.getCount() >= 3);
		View posted = rows.getView(0, null, list);
		assertEquals("订单编号：" + OrderActivityTest.order("zhangsan").get("tradeno").getAsString(), text(posted, R.id.orderii_id));
		assertEquals("未发货", text(posted, R.id.isfinished));
		assertEquals("\n (锂电冲击扳手) * 1\n ", text(posted, R.id.orderii_title));
		assertEquals("合计：399元", text(posted, R.id.orderii_prices));
		// The last row is the oldest order, the shipped one that carries a tracking number.
		View shipped = rows.getView(rows.getCount() - 1, null, list);
		assertEquals("订单编号：C0506100012345A", text(shipped, R.id.orderii_id));
		assertEquals("2024-05-06 10:00:00", text(shipped, R.id.orderii_time));
		assertEquals("已发货", text(shipped, R.id.isfinished));
		assertEquals("SF1029384756", text(shipped, R.id.post_id));

		// the clock was set back since the list was kept: a pull still asks the server, and ends
		a.getFileStreamPath("OrderiiActivityorder").setLastModified(System.currentTimeMillis() + 3600 * 1000);
		// The header progress bar is taken before the pull so its visibility can be watched
		// through the refresh.
		View progress = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.xlistview_header_progressbar);
		pull(list, 100, 500);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The refresh must end even though the kept list looks newer than the clock.
		waitFor(() -> progress.getVisibility() != View.VISIBLE);
	}

	@Test
	public void memberWithoutOrdersIsToldSo() throws Exception {
		OrderActivityTest.member("no_orders_yet");
		start(OrderiiActivity.class, new Intent());
		// The empty-list toast comes after the request, so it is polled, not asserted at once.
		waitFor(() -> "暂时没有订单！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
