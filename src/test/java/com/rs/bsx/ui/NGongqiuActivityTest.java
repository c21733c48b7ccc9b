package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Before;
import org.junit.Test;

import backend.BackendStub;

public class NGongqiuActivityTest extends AppTestBase {
	private NGongqiuActivity a;
	private XListView supply;
	private XListView demand;

	/** The row of the list's first page with that title, or -1. */
	static int find(ListView list, String title) {
		for (int i = 0; i < rows(list); i++) {
			if (title.equals(text(row(list, i), R.id.gongqiu_title))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * HeaderViewListAdapter orders headers, then rows, then footers, so headers plus rows is the
	 * footer's position.
	 */
	private static View footer(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return adapter.getView(adapter.getHeadersCount() + rows(list), null, list);
	}

	@Before
	public void openTab() throws Exception {
		// The activity reads its settings from the stored configData, so this must be written
		// before it starts.
		putPrefs("configData", BackendStub.data().get("config").toString());
		a = start(NGongqiuActivity.class, new Intent());
		supply = (XListView) a.findViewById(R.id.gongqiu_list1);
		demand = (XListView) a.findViewById(R.id.gongqiu_list2);
		// The supply list's first page holds 5 posts; the demand list only needs at least 3.
		waitFor(() -> rows(supply) == 5 && rows(demand) >= 3);
	}

	@Test
	public void tab4ShowsBannerBothListsAndOpensSearch() throws Exception {
		NHomeActivity home = start(NHomeActivity.class, new Intent());
		home.findViewById(R.id.main_tab4).performClick();
		assertEquals(NGongqiuActivity.class.getName(), nextStarted().getComponent().getClassName());

		assertEquals("供求", text(a.getWindow().getDecorView(), R.id.body_titleii));
		assertTrue(a.findViewById(R.id.textview_tab4).isSelected());
		assertEquals(3, ((ViewPager) a.findViewById(R.id.view_pageri)).getAdapter().getCount());
		View bearing = row(supply, find(supply, "供应轴承座"));
		assertEquals("南京精密轴承有限公司", text(bearing, R.id.gongqiu_ren));
		assertEquals("铸铁轴承座，批量供应。", text(bearing, R.id.gongqiu_desc).trim());
		assertEquals("2024-05-07", text(bearing, R.id.gongqiu_time));
		assertTrue(find(demand, "求购不锈钢板材") >= 0);
		// A supply post must never show up in the demand list.
		assertEquals(-1, find(demand, "供应轴承座"));

		a.findViewById(R.id.body_titleiii).performClick();
		assertEquals(GongqiuSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void pagesRefreshesAndOpensPost() throws Exception {
		footer(supply).findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(supply) > 5);
		// An index above 4 means the post came with the second page, after the first 5.
		assertTrue(find(supply, "供应深沟球轴承6205") > 4);
		footer(supply).findViewById(R.id.xlistview_footer_content).performClick();
		// With nothing left to load, a further click changes only the footer hint.
		assertEquals("精彩待续", text(footer(supply), R.id.xlistview_footer_hint_textview));

		// Pulling down reloads just the first page and resets the footer hint.
		pull(supply, 100, 500);
		waitFor(() -> rows(supply) == 5
				&& "获取更多".equals(text(footer(supply), R.id.xlistview_footer_hint_textview)));

		int i = find(demand, "求购铜芯电缆原料");
		// The click position counts the list's headers, hence the offset.
		demand.performItemClick(null, demand.getHeaderViewsCount() + i, 0);
		Intent post = nextStarted();
		assertEquals(NGongqiuDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(108, post.getIntExtra("id", 0));
		assertEquals("苏州恒力电气有限公司", post.getStringExtra("name"));
		assertEquals("qiye_logo_3.png", post.getStringExtra("logo"));
		assertEquals("public/pictrues/pic_cover_3.png", post.getStringExtra("cover"));
		assertEquals("public/pictrues/pic_3.png", post.getStringExtra("pic"));
		assertEquals("0512-66003003", post.getStringExtra("tel"));
		assertEquals("2024-05-09 10:00:00", post.getStringExtra("time"));
		// Only a lower bound is checked, since views are counted as the list is used.
		assertTrue(post.getIntExtra("hits", -1) >= 1);
	}
}
