package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

public class QiyeWebActivityTest extends AppTestBase {

	/**
	 * The shadow WebView does not render. It only records the last URL handed to it.
	 */
	static String loaded(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	/**
	 * Because nothing is rendered, the page is fetched from the backend directly to check its
	 * content. It is read as UTF-8 so the Chinese text compares correctly.
	 */
	static String page(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		String page = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return page;
	}

	@Test
	public void showsCompanyPageAndGoOpensWebsite() throws Exception {
		QiyeWebActivity a = start(QiyeWebActivity.class,
				new Intent().putExtra("qid", 13).putExtra("url", "http://www.merchant-host.example/"));
		String url = loaded(a, R.id.news_web);
		// Only the path is checked, so the backend host can change without breaking the test.
		assertTrue(url.endsWith("index.php?s=/java/javaQiyeView/qid/13"));
		String page = page(url);
		assertTrue(page.contains("<h3>宁波华泰轴承有限公司</h3>"));
		assertTrue(page.contains("电话：0574-87001013"));
		assertTrue(page.contains("public/images/qiye_logo_1.png"));

		a.findViewById(R.id.news_go).performClick();
		Intent site = nextStarted();
		assertEquals(FreeWebActivity.class.getName(), site.getComponent().getClassName());
		// The captured intent is started by hand to prove the website URL reaches FreeWebActivity
		// unchanged.
		FreeWebActivity web = start(FreeWebActivity.class, site);
		assertEquals("http://www.merchant-host.example/", loaded(web, R.id.free_web));
	}

	@Test
	public void websiteWithoutHttpIsRefusedAndNoneHidesGo() throws Exception {
		// A website without an "http" prefix is refused with a toast, and no activity is started.
		QiyeWebActivity a = start(QiyeWebActivity.class, new Intent().putExtra("qid", 13).putExtra("url", "www.example"));
		a.findViewById(R.id.news_go).performClick();
		assertEquals("很抱歉没找到该公司的网站", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// An empty website hides the go button entirely instead of refusing on click.
		QiyeWebActivity none = start(QiyeWebActivity.class, new Intent().putExtra("qid", 10).putExtra("url", ""));
		assertEquals(View.GONE, none.findViewById(R.id.news_go).getVisibility());
	}
}
