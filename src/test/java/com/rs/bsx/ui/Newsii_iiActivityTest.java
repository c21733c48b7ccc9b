package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

public class Newsii_iiActivityTest extends AppTestBase {

	@Test
	public void merchantTabListsMerchantsWhoseWebsiteOpens() throws Exception {
		Newsii_iiActivity a = start(Newsii_iiActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.news_list);
		waitFor(() -> rows(list) == 2);
		assertEquals(3, ((RadioGroup) a.findViewById(R.id.demo_menu)).getChildCount());
		assertEquals("杭州精工机床旗舰店", text(row(list, 0), R.id.com_title));
		assertEquals("0571-88001001", text(row(list, 0), R.id.com_tel));

		list.performItemClick(null, 1, 0);
		Intent article = nextStarted();
		assertEquals(NewsWebiiActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(110, article.getIntExtra("aid", 0));
		// The merchant's site goes along as "url" so that the article screen can open it.
		assertEquals("http://www.merchant-host.example/", article.getStringExtra("url"));

		NewsWebiiActivity web = start(NewsWebiiActivity.class, article);
		assertTrue(QiyeWebActivityTest.loaded(web, R.id.news_web).endsWith("javaNewsView/aid/110/layout/a"));
		web.findViewById(R.id.news_go).performClick();
		Intent site = nextStarted();
		assertEquals(FreeWebActivity.class.getName(), site.getComponent().getClassName());
		assertEquals("http://www.merchant-host.example/", site.getStringExtra("url"));
	}

	@Test
	public void failedRequestsLeaveNoLoadingDialog() throws Exception {
		BackendStub.down(true);
		start(Newsii_iiActivity.class, new Intent());
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertFalse(dialogLeft());

		BackendStub.down(false);
		Newsii_iiActivity a = start(Newsii_iiActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.news_list);
		// Waiting for "qiyeSubData" makes sure the city list is stored before the backend goes
		// down, so the next failure gives only one toast.
		waitFor(() -> rows(list) == 2 && prefs("qiyeSubData") != null && !dialogLeft());
		BackendStub.down(true);
		((RadioGroup) a.findViewById(R.id.demo_menu)).getChildAt(1).performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(dialogLeft());

		// the city list fails while the first list comes from its file, then both fail
		putPrefs("qiyeSubData", null);
		start(Newsii_iiActivity.class, new Intent());
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertFalse(dialogLeft());
		// Without the file both requests go to the backend and fail: two more toasts, 5.
		RuntimeEnvironment.getApplication().deleteFile("Newsii_iiActivity30");
		start(Newsii_iiActivity.class, new Intent());
		waitFor(() -> ShadowToast.shownToastCount() == 5);
		assertFalse(dialogLeft());
	}

	@Test
	public void cityTabShowsProvincesAndACityOpensItsCompanies() throws Exception {
		Newsii_iiActivity a = start(Newsii_iiActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.news_list);
		waitFor(() -> rows(list) == 2 && prefs("qiyeSubData") != null);
		((RadioGroup) a.findViewById(R.id.demo_menu)).getChildAt(2).performClick();
		ExpandableListView tree = (ExpandableListView) a.findViewById(R.id.news_type_list);
		assertEquals(View.VISIBLE, tree.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
		assertEquals(3, tree.getExpandableListAdapter().getChildrenCount(0));
		tree.expandGroup(0);
		// After the headers, row 0 is the expanded first province and rows 1 and 2 are its cities,
		// so +2 is its second city, id 12.
		tree.performItemClick(null, tree.getHeaderViewsCount() + 2, 0);
		Intent city = nextStarted();
		assertEquals(NewsiiiActivity.class.getName(), city.getComponent().getClassName());
		assertEquals(12, city.getIntExtra("cityid", 0));
		assertEquals("宁波市", city.getStringExtra("name"));

		NewsiiiActivity companies = start(NewsiiiActivity.class, city);
		ListView found = (ListView) companies.findViewById(R.id.news_list);
		waitFor(() -> rows(found) == 3);
		// The "name" extra becomes the title.
		assertEquals("宁波市", text(companies, R.id.titleii));
		assertEquals("宁波甬兴模具有限公司", text(row(found, 0), R.id.qiye_title));
		assertEquals("宁波海天重工有限公司", text(row(found, 2), R.id.qiye_title));
	}
}
