package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendStub;

public class ProTypeiActivityTest extends AppTestBase {

	/**
	 * Opens a category by id; the name is fixed and only fills the title.
	 */
	private static ProTypeiActivity open(int protypeid) {
		return start(ProTypeiActivity.class, new Intent().putExtra("protypeid", protypeid).putExtra("protypename", "加工中心"));
	}

	private static String footerText(ProTypeiActivity a) {
		return ((TextView) a.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	@Test
	public void pagesThroughCategoryRefreshesAndOpensProduct() throws Exception {
		ProTypeiActivity a = open(111);
		XListView list = (XListView) a.findViewById(R.id.pro_type_list);
		assertEquals("加工中心", ((TextView) a.findViewById(R.id.body_titleii)).getText());
		waitFor(() -> rows(list) == 5);

		a.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 7);
		// Asking past the last page switches the footer to its end text at once, without new rows.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals("精彩待续", footerText(a));

		pull(list, 100, 500);
		// A pull refresh resets both the rows and the footer text.
		waitFor(() -> rows(list) == 5 && "获取更多".equals(footerText(a)));

		list.performItemClick(null, 1, 0);
		Intent intent = nextStarted();
		assertEquals(ProductDetailInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("id", 0));
		assertEquals("0571-88001001", intent.getStringExtra("tel"));
	}

	@Test
	public void firstPageIsReadFromCacheForAnHour() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A cached first page under the category id is shown at once, before any fetch.
		cache("111", "{\"pageSize\":1,\"productList\":[{\"id\":12,\"title\":\"缓存的产品\"}]}");
		ProTypeiActivity fresh = open(111);
		XListView list = (XListView) fresh.findViewById(R.id.pro_type_list);
		assertEquals(1, rows(list));

		File cache = app.getFileStreamPath("111");
		// Two hours old is past the one-hour limit, so the next open fetches again and gets the
		// five server rows.
		cache.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000);
		XListView refetched = (XListView) open(111).findViewById(R.id.pro_type_list);
		waitFor(() -> rows(refetched) == 5);
	}

	@Test
	public void emptyCategorySaysSoAndStopsLoading() throws Exception {
		ProTypeiActivity a = open(112);
		XListView list = (XListView) a.findViewById(R.id.pro_type_list);
		waitFor(() -> rows(list) == 0);
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		// With no products the load-more footer is hidden.
		assertEquals(android.view.View.GONE, a.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void failedOrEmptiedPagesNeitherBlockNorCrash() throws Exception {
		BackendStub.down(true);
		open(111);
		// The failure must close the loading dialog, not leave it blocking the screen.
		failedWithoutDialog("获取失败，网络不给力");
		BackendStub.down(false);

		// category 112 had products when it was cached; the server has none now
		cache("112", "{\"pageSize\":3,\"productList\":[{\"id\":12,\"title\":\"缓存的产品\"}]}");
		ProTypeiActivity a = open(112);
		XListView list = (XListView) a.findViewById(R.id.pro_type_list);
		android.view.View hint = a.findViewById(R.id.xlistview_footer_hint_textview);
		// The pull replaces the cached row with the empty server result; a later load-more must
		// still end by showing the footer hint.
		pull(list, 100, 500);
		waitFor(() -> rows(list) == 0);
		a.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> hint.getVisibility() == android.view.View.VISIBLE);
	}
}
