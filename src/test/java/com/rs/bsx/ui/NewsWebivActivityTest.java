package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;

public class NewsWebivActivityTest extends AppTestBase {

	private static NewsWebivActivity open() {
		return start(NewsWebivActivity.class, new Intent().putExtra("aid", 3));
	}

	/** A redirect: the page starts twice before it finishes, and no loading dialog may stay. */
	static void redirect(Activity a) {
		WebView web = (WebView) a.findViewById(R.id.news_web);
		// The client's callbacks are driven directly, so no page has to load.
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "http://www.news-host.example/a", null);
		client.onPageStarted(web, "http://www.news-host.example/b", null);
		client.onPageFinished(web, "http://www.news-host.example/b");
		// One finish after two starts must close every dialog the starts opened.
		assertFalse(dialogLeft());
	}

	@Test
	public void loadsArticlePageAndOpensComments() throws Exception {
		NewsWebivActivity a = open();
		redirect(a);
		String url = shadowOf((WebView) a.findViewById(R.id.news_web)).getLastLoadedUrl();
		assertTrue(url.endsWith("index.php?s=/java/javaNewsView/aid/3"));
		// The page is read from the backend stub to check that it belongs to aid 3.
		InputStream in = new URL(url).openStream();
		String page = new String(in.readAllBytes(), "UTF-8");
		in.close();
		assertTrue(page.contains("<h3>五轴加工中心国产化提速</h3>"));
		assertTrue(page.contains("public/images/news_pic_2.png"));

		a.findViewById(R.id.body_titleiii).performClick();
		Intent replies = nextStarted();
		assertEquals(NewsReplayActivity.class.getName(), replies.getComponent().getClassName());
		assertEquals(3, replies.getIntExtra("aid", 0));
	}

	@Test
	public void writeButtonOpensReplyForMemberElseLogin() throws Exception {
		NewsWebivActivity a = open();
		// With no stored member the write button goes to the SMS login.
		a.findViewById(R.id.newsbody_btn).performClick();
		assertEquals(SMSLogActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The member is read at click time, so the same screen now opens the reply form with its
		// aid.
		putPrefs("memberData", TechnicalReplyActivityTest.MEMBER_DATA);
		a.findViewById(R.id.newsbody_btn).performClick();
		Intent reply = nextStarted();
		assertEquals(TechnicalReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(3, reply.getIntExtra("aid", 0));
	}
}
