package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rs.bsx.AppTestBase;
import com.umeng.socialize.ShareAction;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

public class OptionActivityTest extends AppTestBase {
	private OptionActivity a;

	@Before
	public void open() {
		// The config is stored before start, as the launcher would store it.
		putPrefs("configData", BackendStub.data().get("config").toString());
		a = start(OptionActivity.class, new Intent());
	}

	/**
	 * The latest dialog stays the old one until a new one shows, so this waits for one other than
	 * `after`.
	 */
	private static AlertDialog nextDialog(AlertDialog after) throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != after);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void rowsOpenGuestbookAndNearbyAndClearRestarts() throws Exception {
		assertEquals("设置", text(a, R.id.body_titleii));
		a.findViewById(R.id.option_guest).performClick();
		assertEquals(GuestActivity.class.getName(), nextStarted().getComponent().getClassName());
		a.findViewById(R.id.option_nearby).performClick();
		assertEquals(LocationActivity.class.getName(), nextStarted().getComponent().getClassName());
		a.findViewById(R.id.option_clear).performClick();
		// Clearing the cache restarts at the launcher and removes the stored config.
		assertEquals(LauncheriiActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("缓存清除成功=-,即将重新启动程序", ShadowToast.getTextOfLatestToast());
		assertNull(prefs("configData"));
	}

	@Test
	public void updateCheckSaysLatestOrOffersDownloadThatCancelCloses() throws Exception {
		a.findViewById(R.id.option_update).performClick();
		AlertDialog latest = nextDialog(null);
		assertEquals("商贸通 v1.0", shadowOf(latest).getTitle());
		assertEquals("当前版本已是最新", shadowOf(latest).getMessage());

		JsonObject app = BackendStub.data().getAsJsonArray("apps").get(0).getAsJsonObject();
		// A version above the installed 1.0 makes the check offer an update; it is set back so
		// that other tests see 1.0.
		app.addProperty("version", "2.0");
		try {
			a.findViewById(R.id.option_update).performClick();
			AlertDialog offer = nextDialog(latest);
			assertEquals("软件版本更新", shadowOf(offer).getTitle());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AlertDialog download = nextDialog(offer);
			assertEquals("更新包下载中……", shadowOf(download).getTitle());
			download.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			waitFor(() -> !download.isShowing());
			// Cancelling the download closes its dialog and starts nothing.
			assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
		} finally {
			app.addProperty("version", "1.0");
		}
	}

	@Test
	public void shareSendsConfigTextAndQrImage() throws Exception {
		// Shares add up across tests, so only the one added here is checked.
		int before = ShareAction.getShared().size();
		a.findViewById(R.id.option_share).performClick();
		assertEquals(before + 1, ShareAction.getShared().size());
		ShareAction share = ShareAction.getShared().get(before);
		assertEquals("商贸通", share.getTitle());
		assertEquals("机电商城客户端：找产品、找企业、发供求，随时随地。\nhttp://www.shop-server.example/apk/index.php?s=index/appDownload/id/241",
				share.getText());
		assertEquals("http://www.shop-server.example/app0816menye/public/images/qr_code.png", share.getMedia().getUrl());
		// The share links to the same QR image it shows.
		assertEquals(share.getMedia().getUrl(), share.getTargetUrl());
	}

	@Test
	public void hitCountComesFromBackendAndCountsEachCall() throws Exception {
		for (int i = 0; i < 2; i++) {
			// The toast is reset so that each pass waits for its own answer; the count is read
			// from the stub after each call.
			ShadowToast.reset();
			a.findViewById(R.id.option_hits).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("本app用户点击率为：" + BackendStub.data().get("apphits").getAsInt() + "次", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aboutAndCallTheMerchant() throws Exception {
		a.findViewById(R.id.option_app).performClick();
		assertEquals("谢谢使用本app软件,您支持就我们最大的努力！", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.option_app).performLongClick();
		// The long click shows the same id 241 as the share's download link.
		assertEquals("更新id为：241", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.option_contact).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要拨打商家电话？ 400-800-0816", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = nextStarted();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:400-800-0816", call.getDataString());
	}

	@Test
	public void randomAdShowsAndOpensItsPage() throws Exception {
		View ad = a.findViewById(R.id.option_ad);
		// The ad shows only after loading and is picked at random, so only its membership in
		// "listAd" is checked.
		waitFor(() -> ad.getVisibility() == View.VISIBLE);
		ad.performClick();
		Intent web = nextStarted();
		assertEquals(FreeWebActivity.class.getName(), web.getComponent().getClassName());
		List<String> urls = new ArrayList<String>();
		for (JsonElement e : BackendStub.data().getAsJsonObject("config").getAsJsonArray("listAd")) {
			urls.add(e.getAsJsonObject().get("url").getAsString());
		}
		assertTrue(urls.contains(web.getStringExtra("url")));
	}
}
