package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsiiActivityTest extends AppTestBase {

	@Test
	public void serveCategoriesAsTabsWithPagedListsOpeningTheArticle() throws Exception {
		NewsiiActivity a = start(NewsiiActivity.class, new Intent().putExtra("title", "服务商").putExtra("index", 0));
		ListView list = (ListView) a.findViewById(R.id.news_list);
		waitFor(() -> rows(list) == 5);
		assertEquals("服务商", text(a.getWindow().getDecorView(), R.id.body_titleii));
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.demo_menu);
		assertEquals(3, tabs.getChildCount());
		// Tab ids are category ids; 20 is the first tab, the same number as in the
		// "NewsiiActivity20" file.
		assertEquals(20, tabs.getCheckedRadioButtonId());
		View first = row(list, 0);
		assertEquals("顺达物流杭州专线", text(first, R.id.com_title));
		assertEquals("0571-86002100", text(first, R.id.com_tel));
		assertEquals("杭州市上城区货运路1号", text(first, R.id.com_address));

		// The footer asks for page 2 of this tab: 5 rows become 6.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 6);
		assertEquals("温州同城配送", text(row(list, 5), R.id.com_title));

		tabs.getChildAt(1).performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals("机电产品3C认证代办", text(row(list, 0), R.id.com_title));
		list.performItemClick(null, 2, 0);
		Intent article = nextStarted();
		assertEquals(NewsWebiiActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(107, article.getIntExtra("aid", 0));

		NewsWebiiActivity web = start(NewsWebiiActivity.class, article);
		// Without a "url" extra the go button stays hidden.
		assertTrue(QiyeWebActivityTest.loaded(web, R.id.news_web).endsWith("index.php?s=/java/javaNewsView/aid/107/layout/a"));
		assertEquals(View.GONE, web.findViewById(R.id.news_go).getVisibility());
		NewsWebivActivityTest.redirect(web);
	}

	@Test
	public void lateLoadMoreAndEarlyTabTapChangeNothing() throws Exception {
		Intent intent = new Intent().putExtra("title", "服务商").putExtra("index", 0);
		NewsiiActivity a = start(NewsiiActivity.class, intent);
		ListView list = (ListView) a.findViewById(R.id.news_list);
		waitFor(() -> rows(list) == 5 && !dialogLeft());
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.demo_menu);
		tabs.getChildAt(1).performClick();
		waitFor(() -> rows(list) == 2 && !dialogLeft());
		// The list goes back to the first tab, so the page-2 request below belongs to that tab.
		tabs.getChildAt(0).performClick();
		// page 2 of the first tab is asked, then the second tab is shown from memory before it answers
		a.findViewById(R.id.xlistview_footer_content).performClick();
		tabs.getChildAt(1).performClick();
		View loading = a.findViewById(R.id.xlistview_footer_progressbar);
		// The footer progress going invisible shows the late answer was handled; two rows remain,
		// so it was not added to the second tab.
		waitFor(() -> loading.getVisibility() == View.INVISIBLE);
		assertEquals(2, rows(list));

		// a tab (its list in a file) tapped before the first list has answered
		RuntimeEnvironment.getApplication().deleteFile("NewsiiActivity20");
		// Only created, so the first list request is still unanswered when the tab is tapped.
		NewsiiActivity b = Robolectric.buildActivity(NewsiiActivity.class, intent).create().get();
		RadioGroup bTabs = (RadioGroup) b.findViewById(R.id.demo_menu);
		bTabs.getChildAt(1).performClick();
		ListView bList = (ListView) b.findViewById(R.id.news_list);
		waitFor(() -> rows(bList) == 5 && !dialogLeft());
		// The early tap is ignored: the first tab stays checked with its five rows.
		assertEquals(20, bTabs.getCheckedRadioButtonId());
	}
}
