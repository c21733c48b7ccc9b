package com.rs.bsx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.bsx.entity.Ayi;
import com.rs.bsx.entity.ProductCar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rs.bsx.manager.AyiManager;
import com.rs.bsx.manager.ConfigInfoManager;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.manager.pMenuManager;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.ExitApplication;
import com.lidroid.xutils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.Callable;

import backend.BackendStub;
import billing.PayService;

/**
 * Starts the backend stand-in once, and gives each test fresh app singletons (they keep the first
 * Context they were given).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startBackend() {
		BackendStub.start();
	}

	@Before
	public void resetSingletons() throws Exception {
		BackendStub.down(false);
		clear(ConfigInfoManager.class, "configManager");
		clear(pMenuManager.class, "pMenuManager");
		clear(ProCarManager.class, "carManager");
		clear(MyXbitmap.class, "bitmapUtils");
		clear(ExitApplication.class, "instance");
		Field cart = ProCarManager.class.getDeclaredField("mCarList");
		cart.setAccessible(true);
		cart.set(null, new LinkedList<ProductCar>());
		PayService.setPaid(false);
		clear(AyiManager.class, "mAyiManager");
		Field ayi = AyiManager.class.getDeclaredField("mAyiList");
		ayi.setAccessible(true);
		ayi.set(null, new ArrayList<Ayi>());
	}

	/** Lets every request of the test answer here, so that no answer reaches the next test. */
	@After
	public void finishRequests() throws Exception {
		Field f = MyAsyncHttp.class.getDeclaredField("running");
		f.setAccessible(true);
		Set<?> running = (Set<?>) f.get(null);
		waitFor(() -> running.isEmpty() && HttpUtils.running() == 0);
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds (the backend answers on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The next activity started by the app, waiting for it. */
	public static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	public static String prefs(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("mydatabase", 0).getString(key, null);
	}

	public static void putPrefs(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("mydatabase", 0).edit().putString(key, value).commit();
	}

	/** Drags a finger down (or up) over the view: pull-to-refresh and pull-to-load. */
	public static void pull(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** The rows of a list's own adapter (without XListView's header and footer), -1 before it has one. */
	public static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? -1 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** A fresh view of row i of a list's own adapter. */
	public static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		return (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getView(i, null, list);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Stores an answer as the app's cache file of that name, as a screen writes it. */
	public static void cache(String name, String json) throws Exception {
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE);
		out.write(json.getBytes("UTF-8"));
		out.close();
	}

	/** Waits for the failure's toast; no loading dialog is left over the screen. */
	public static void failedWithoutDialog(String toast) throws Exception {
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** True while a dialog that was shown is still showing. */
	public static boolean dialogLeft() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** The item of the backend's data list whose field has that value, or null. */
	public static JsonObject stored(String list, String field, Object value) {
		for (JsonElement e : BackendStub.data().getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(field).getAsString().equals(String.valueOf(value))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
