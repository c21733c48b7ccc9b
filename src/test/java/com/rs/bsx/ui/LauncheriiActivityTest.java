package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.lidroid.xutils.DbUtils;
import com.rs.bsx.AppTestBase;
import com.google.gson.JsonObject;
import com.rs.bsx.entity.JsonString;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import backend.BackendStub;

public class LauncheriiActivityTest extends AppTestBase {

	@Test
	public void startStoresConfigAndCitiesThenOpensHome() throws Exception {
		start(LauncheriiActivity.class, new Intent());
		// Home is started right away; the city list is stored later, hence the wait below.
		Intent next = nextStarted();
		assertEquals(NHomeActivity.class.getName(), next.getComponent().getClassName());
		String config = BackendStub.data().get("config").toString();
		assertEquals(config, prefs("configData"));
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		// The config is kept both in preferences and in the database under the id "configData".
		assertEquals(config, db.findById(JsonString.class, "configData").getJsonStr());
		db.close();
		waitFor(() -> prefs("qiyeSubData") != null);
		assertTrue(prefs("qiyeSubData").contains("杭州市"));
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndCheckedBeforeInstall() throws Exception {
		JsonObject app = BackendStub.data().getAsJsonArray("apps").get(0).getAsJsonObject();
		// The shared stub data is changed here, so the finally block restores it for the other
		// tests.
		app.addProperty("version", "1.0.1");
		try {
			// The download is written under this folder, so it must exist.
			new File("/mnt/sdcard").mkdirs();
			start(LauncheriiActivity.class, new Intent());
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("软件版本更新", shadowOf(offer).getTitle());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The offer is replaced by the download dialog.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
			AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
			ProgressBar bar = (ProgressBar) download.findViewById(R.id.update_progress);
			File apk = new File("/mnt/sdcard/UpdateDemoRelease.apk");
			// the stand-in's APK is not signed like the app, so it is deleted instead of installed
			waitFor(() -> bar.getProgress() == 100 && !apk.exists());
			// No install screen is started.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

			download.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Cancelling the download dialog goes on to home.
			assertEquals(NHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
		} finally {
			app.addProperty("version", "1.0");
		}
	}
}
