package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

public class NMoreActivityTest extends AppTestBase {

	@Before
	public void storeConfig() {
		// Every test starts with the configuration stored, as the screens read it from prefs.
		putPrefs("configData", BackendStub.data().get("config").toString());
	}

	/**
	 * Clicks the view and returns the class of the activity it started.
	 */
	private static String opens(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void tab5ShowsAvatarAndSettingsOpensOptions() throws Exception {
		NHomeActivity home = start(NHomeActivity.class, new Intent());
		home.findViewById(R.id.main_tab5).performClick();
		NMoreActivity a = start(NMoreActivity.class, nextStarted());
		assertTrue(a.findViewById(R.id.textview_tab5).isSelected());
		assertEquals("我的", text(a, R.id.body_titleii));
		ImageView icon = (ImageView) a.findViewById(R.id.more_icon);
		// The avatar bitmap is scaled to 80 dp, converted to pixels for this device.
		assertEquals(MyUtil.dip2px(a, 80), ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		assertEquals("未登录", text(a, R.id.more_name));
		// A visitor has no company name, so the field is empty.
		assertEquals("", text(a, R.id.more_company_name));
		assertEquals(OptionActivity.class.getName(), opens(a, R.id.body_titleiv));
	}

	@Test
	public void loginForResultShowsNamesAndOpensMemberRows() throws Exception {
		NMoreActivity a = start(NMoreActivity.class, new Intent());
		a.findViewById(R.id.textView7).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		// Login is started for a result with request code 100; the test passes the result back
		// itself.
		assertEquals(100, login.requestCode);
		SMSLogActivity form = SMSLogActivityTest.logIn("13800138000", "123456");
		// The result code and intent are set only once the login form finishes.
		waitFor(form::isFinishing);
		shadowOf(a).receiveResult(login.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals("13800138000", text(a, R.id.more_name));
		assertEquals("杭州精工机床有限公司", text(a, R.id.more_company_name));

		assertEquals(NRegQiyeActivity.class.getName(), opens(a, R.id.textView1));
		assertEquals(SMSRegEditActivity.class.getName(), opens(a, R.id.textView4));
		assertEquals(GongQiuReleaseActivity.class.getName(), opens(a, R.id.textView6));
	}

	@Test
	public void memberRowsAskVisitorsToLogIn() throws Exception {
		NMoreActivity a = start(NMoreActivity.class, new Intent());
		// Each member row and the avatar start login for a result; only the last of their toasts
		// is checked.
		for (int row : new int[] { R.id.textView1, R.id.textView4, R.id.textView6, R.id.more_icon }) {
			a.findViewById(row).performClick();
			ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(SMSLogActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(100, login.requestCode);
		}
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowsForEveryone() throws Exception {
		NMoreActivity a = start(NMoreActivity.class, new Intent());
		a.findViewById(R.id.textView2).performClick();
		Intent about = nextStarted();
		assertEquals(FreeWebActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("http://www.sample-host.example/app0816menye/index.php?s=/java/javaNewsView/aid/1", about.getStringExtra("url"));
		a.findViewById(R.id.textView3).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-0816", call.getDataString());
		assertEquals(CarActivity.class.getName(), opens(a, R.id.textView5));
		assertEquals(SMSRegActivity.class.getName(), opens(a, R.id.textView8));
	}

	@Test
	public void clearCacheEmptiesStoreAndRestarts() throws Exception {
		// A member is stored first so that clearing it can be seen.
		putPrefs("memberData", "{\"status\":0}");
		NMoreActivity a = start(NMoreActivity.class, new Intent());
		assertEquals(LauncheriiActivity.class.getName(), opens(a, R.id.textView9));
		assertEquals("缓存清除成功=-,即将重新启动程序", ShadowToast.getTextOfLatestToast());
		// Clearing removes both the member and the configuration.
		assertNull(prefs("memberData"));
		assertNull(prefs("configData"));
	}
}
