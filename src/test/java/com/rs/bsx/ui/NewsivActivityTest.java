package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rs.bsx.AppTestBase;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import backend.BackendStub;

public class NewsivActivityTest extends AppTestBase {

	private static XListView list(Activity a) {
		return (XListView) a.findViewById(R.id.news_list);
	}

	/**
	 * Gives -1 until the list and its adapter exist, so waitFor can poll early; the wrapped
	 * adapter counts only article rows, not header or footer.
	 */
	private static int rows(Activity a) {
		XListView list = list(a);
		return list == null || list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Builds a fresh view for data position i, whether or not that row is on screen.
	 */
	private static View row(Activity a, int i) {
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getView(i, null, list(a));
	}

	@Test
	public void homeTab3ShowsCategoriesAndFirstCategoryArticles() throws Exception {
		NHomeActivity home = start(NHomeActivity.class, new Intent());
		home.findViewById(R.id.main_tab3).performClick();
		Intent intent = nextStarted();
		assertEquals(NewsivActivity.class.getName(), intent.getComponent().getClassName());

		NewsivActivity a = start(NewsivActivity.class, intent);
		waitFor(() -> rows(a) == 5);
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.demo_menu);
		assertEquals(3, tabs.getChildCount());
		assertEquals("展会信息", ((RadioButton) tabs.getChildAt(1)).getText());
		// Tab ids are category ids, matching the "NewsListFragment1" cache file of the first
		// category.
		assertEquals(1, tabs.getCheckedRadioButtonId());
		assertEquals("行业动态", text(a.getWindow().getDecorView(), R.id.body_titleii));
		assertTrue(a.findViewById(R.id.textview_tab3).isSelected());

		View first = row(a, 0);
		assertEquals("机床行业一季度订单回暖", text(first, R.id.news_title));
		// The description is shown after four leading spaces.
		assertEquals("    多家机床企业一季度订单同比增长，数控机床需求明显。", text(first, R.id.news_desc));
		// The date is shown as month-day only.
		assertEquals("05-20", text(first, R.id.news_time));
		ImageView image = (ImageView) first.findViewById(R.id.news_image);
		// The image loads in the background; the stub image is 16 pixels wide.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 16);
		ImageView none = (ImageView) row(a, 2).findViewById(R.id.news_image);
		// An article without an image shows the default picture.
		assertEquals(R.drawable.defaultpic, shadowOf(none.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void switchingTabShowsThatCategory() throws Exception {
		NewsivActivity a = start(NewsivActivity.class, new Intent());
		waitFor(() -> rows(a) == 5);
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.demo_menu);
		tabs.getChildAt(1).performClick();
		waitFor(() -> rows(a) == 2);
		assertEquals("杭州机床展六月开幕", text(row(a, 0), R.id.news_title));
		assertEquals("展会信息", text(a.getWindow().getDecorView(), R.id.body_titleii));
	}

	@Test
	public void pagesRefreshesAndOpensArticle() throws Exception {
		NewsivActivity a = start(NewsivActivity.class, new Intent());
		waitFor(() -> rows(a) == 5);
		View footer = a.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		// Pages hold five articles: the second page brings 5 to 7, and the next click finds no
		// more.
		waitFor(() -> rows(a) == 7);
		assertEquals("开关插座新国标实施", text(row(a, 6), R.id.news_title));
		footer.performClick();
		assertEquals("精彩待续", text(footer, R.id.xlistview_footer_hint_textview));

		// four articles added since the first load: a third page
		JsonArray articles = BackendStub.data().getAsJsonArray("articles");
		for (int i = 1; i <= 4; i++) {
			JsonObject added = stored("articles", "aid", 8).deepCopy();
			added.addProperty("aid", 900 + i);
			added.addProperty("title", "新增新闻" + i);
			articles.add(added);
		}
		// The stub data is shared by all tests, so the added articles are removed from the end
		// afterwards.
		try {
			pull(list(a), 100, 500);
			// A refresh goes back to the first five rows and resets the footer hint.
			waitFor(() -> rows(a) == 5 && "获取更多".equals(text(footer, R.id.xlistview_footer_hint_textview)));

			// The second article row after the headers is aid 3.
			list(a).performItemClick(null, list(a).getHeaderViewsCount() + 1, 0);
			Intent article = nextStarted();
			assertEquals(NewsWebivActivity.class.getName(), article.getComponent().getClassName());
			assertEquals(3, article.getIntExtra("aid", 0));

			footer.performClick();
			waitFor(() -> rows(a) == 10);
			footer.performClick();
			waitFor(() -> rows(a) == 11);
			assertEquals("新增新闻4", text(row(a, 10), R.id.news_title));
		} finally {
			for (int i = 0; i < 4; i++) {
				articles.remove(articles.size() - 1);
			}
		}
	}

	@Test
	public void emptyMenuAnswerIsNotKept() throws Exception {
		// Without categories the menu answer is empty; it must raise a toast and not be stored in
		// "menuData".
		JsonElement types = BackendStub.data().remove("newstypes");
		try {
			start(NewsivActivity.class, new Intent());
			waitFor(() -> ShadowToast.shownToastCount() == 1);
		} finally {
			BackendStub.data().add("newstypes", types);
		}
		assertNull(prefs("menuData"));
		NewsivActivity a = start(NewsivActivity.class, new Intent());
		waitFor(() -> rows(a) == 5);
	}

	@Test
	public void categoryIsReadFromItsCacheFile() throws Exception {
		// A file named for category 1 is read in place of the backend; its single article gives
		// one row.
		cache("NewsListFragment1", "{\"pageSize\":1,\"articleList\":[{\"aid\":5,\"title\":\"缓存的新闻\",\"description\":\"\",\"date\":\"2024-05-10 11:20:00\",\"imgurl\":\"\"}]}");
		NewsivActivity a = start(NewsivActivity.class, new Intent());
		waitFor(() -> rows(a) == 1);
		assertEquals("缓存的新闻", text(row(a, 0), R.id.news_title));
	}
}
