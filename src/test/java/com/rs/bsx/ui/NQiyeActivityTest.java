package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

public class NQiyeActivityTest extends AppTestBase {

	static ListView list(NQiyeActivity a) {
		return (ListView) a.findViewById(R.id.main_list);
	}

	@Test
	public void tab2ListsCompaniesByPagesAndOpensOne() throws Exception {
		NHomeActivity home = start(NHomeActivity.class, new Intent());
		home.findViewById(R.id.main_tab2).performClick();
		NQiyeActivity a = start(NQiyeActivity.class, nextStarted());
		ListView list = list(a);
		waitFor(() -> rows(list) == 5);
		assertTrue(a.findViewById(R.id.textview_tab2).isSelected());
		assertEquals("商家", text(a.getWindow().getDecorView(), R.id.body_titleii));
		assertEquals("杭州东力电机有限公司", text(row(list, 0), R.id.qiye_title));
		// Logos alternate: the first row shows its left logo, the second its right one with the
		// left hidden.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.qiye_logo_l).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.qiye_logo_r).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.qiye_logo_l).getVisibility());

		View footer = a.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		// Each footer click adds a page of 5 companies.
		waitFor(() -> rows(list) == 10);
		footer.performClick();
		// The third page may be partial, so only a lower bound is checked.
		waitFor(() -> rows(list) >= 12);
		assertEquals("宁波海天重工有限公司", text(row(list, 10), R.id.qiye_title));
		footer.performClick();
		// Past the last page, the footer hint changes.
		assertEquals("精彩待续", text(footer, R.id.xlistview_footer_hint_textview));
		pull(list, 100, 500);
		// Pulling down reloads just the first page.
		waitFor(() -> rows(list) == 5);

		// The click position counts the list's headers, so this is the fourth company.
		list.performItemClick(null, list.getHeaderViewsCount() + 3, 0);
		Intent detail = nextStarted();
		assertEquals(NQiyeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(13, detail.getIntExtra("qid", 0));
		assertEquals("宁波华泰轴承有限公司", detail.getStringExtra("title"));
		assertEquals("qiye_logo_1.png", detail.getStringExtra("logo"));
		assertEquals("0574-87001013", detail.getStringExtra("tel"));
		assertEquals("http://www.merchant-host.example/", detail.getStringExtra("url"));
		assertEquals("<p>深沟球轴承、圆锥滚子轴承。</p>", detail.getStringExtra("desc"));
	}

	@Test
	public void searchHeaderAndQuickFilterOpenTheirScreens() throws Exception {
		NQiyeActivity a = start(NQiyeActivity.class, new Intent());
		ListView list = list(a);
		waitFor(() -> rows(list) == 5);
		// The last header is the search entry.
		list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).performClick();
		assertEquals(QiyeSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
		a.findViewById(R.id.body_titleiv).performClick();
		assertEquals(NewsiiiActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
