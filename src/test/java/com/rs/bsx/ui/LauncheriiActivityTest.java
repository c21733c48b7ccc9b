package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.rs.bsx.AppTestBase;
import com.rs.bsx.entity.JsonString;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

public class LauncheriiActivityTest extends AppTestBase {

	@Test
	public void startStoresConfigAndCitiesThenOpensHome() throws Exception {
		start(LauncheriiActivity.class, new Intent());
		Intent next = nextStarted();
		assertEquals(NHomeActivity.class.getName(), next.getComponent().getClassName());
		String config = BackendStub.data().get("config").toString();
		assertEquals(config, prefs("configData"));
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		assertEquals(config, db.findById(JsonString.class, "configData").getJsonStr());
		waitFor(() -> prefs("qiyeSubData") != null);
		assertTrue(prefs("qiyeSubData").contains("杭州市"));
	}
}
