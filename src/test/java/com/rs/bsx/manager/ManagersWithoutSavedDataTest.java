package com.rs.bsx.manager;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rs.bsx.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ManagersWithoutSavedDataTest extends AppTestBase {

	@Test
	public void menuShareAndCallWorkBeforeAnythingIsSaved() throws Exception {
		// With nothing saved, the lookup gives an empty list instead of failing.
		assertTrue(pMenuManager.getInstance(RuntimeEnvironment.getApplication()).get_pMenu_by(0).isEmpty());
		SDKShareManager.getInstance(RuntimeEnvironment.getApplication());
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// With no saved config, callTel opens no dialog.
		ConfigInfoManager.getInstance(a).callTel(a);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
