package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.widget.EditText;

import com.baidu.mapapi.model.LatLng;
import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import baidu.Places;

public class LocationActivityTest extends AppTestBase {
	private LocationActivity a;

	@Before
	public void locate() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the screen starts, so the screen has a sensor to
		// listen to for shakes.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		a = start(LocationActivity.class, new Intent());
		// An address in the current-location field means the first fix has arrived.
		waitFor(() -> text(a, R.id.loc_current).length() > 0);
	}

	private static void assertOpensList(String keytext) throws Exception {
		Intent list = nextStarted();
		assertEquals(LocationList.class.getName(), list.getComponent().getClassName());
		assertEquals(keytext, list.getStringExtra("keytext"));
		LatLng device = Places.device();
		// The device's latitude is passed as "a" and its longitude as "b".
		assertEquals(device.latitude, list.getDoubleExtra("a", 0), 1e-9);
		assertEquals(device.longitude, list.getDoubleExtra("b", 0), 1e-9);
	}

	@Test
	public void showsCurrentAddressAndKeywordOpensList() throws Exception {
		assertEquals("杭州市下城区延安路530号", text(a, R.id.loc_current));
		((EditText) a.findViewById(R.id.loc_search_text)).setText(" 咖啡 ");
		a.findViewById(R.id.loc_search_btn).performClick();
		assertOpensList("咖啡");
	}

	@Test
	public void tileAndShakeOpenListWithTheirKeyword() throws Exception {
		a.findViewById(R.id.textView4).performClick();
		assertOpensList(a.getString(R.string.loc_text4));

		SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 20, 15, 9.8f }).build());
		// This reading counts as a shake: the phone vibrates for 200 ms and toasts a keyword.
		assertEquals(200, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The toast puts two characters before the keyword.
		String keytext = ShadowToast.getTextOfLatestToast().substring(2);
		assertTrue(Arrays.asList(a.getResources().getStringArray(R.array.yao_data)).contains(keytext));
		assertOpensList(keytext);
	}

	@Test
	public void shortKeywordIsRefusedAndNothingOpensBeforeTheFirstFix() throws Exception {
		((EditText) a.findViewById(R.id.loc_search_text)).setText("银 ");
		a.findViewById(R.id.loc_search_btn).performClick();
		assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a.getApplication()).getNextStartedActivity());

		SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		// The first screen's listeners are removed so the shake below reaches only b.
		for (SensorEventListener l : shadowOf(sensors).getListeners()) {
			sensors.unregisterListener(l);
		}
		// b is not waited on, so it has no location fix yet.
		LocationActivity b = Robolectric.buildActivity(LocationActivity.class, new Intent()).create().start().resume().get();
		((EditText) b.findViewById(R.id.loc_search_text)).setText("咖啡");
		b.findViewById(R.id.loc_search_btn).performClick();
		b.findViewById(R.id.textView4).performClick();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 20, 15, 9.8f }).build());
		// Four toasts: the refusal on a, then b's search, tile and shake each saying to wait for
		// the fix.
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("正在定位，请稍后", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a.getApplication()).getNextStartedActivity());
	}
}
