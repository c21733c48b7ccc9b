package com.rs.bsx.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rs.bsx.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class TimeViewTest extends AppTestBase {

	/**
	 * Formatting drops the milliseconds, so at(3000) ends between about 2.0 and 3.0 seconds from
	 * now.
	 */
	private static String at(long fromNow) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
	}

	@Test
	public void aReusedViewCountsDownItsNewTimesOnly() throws Exception {
		TimeView v = new TimeView(RuntimeEnvironment.getApplication());
		v.setTime(at(-7200000), at(-3600000));
		v.show();
		assertEquals("活动已结束", v.getText().toString());
		// reused for a running event: it counts down again
		v.setTime(at(-3600000), at(3000));
		v.show();
		// 1.5 s later, roughly 0.5 to 1.5 s are left, which shows as 0 minutes and one digit of
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(v.getText().toString().matches("0分\\d秒"));
		// and again for another one: the earlier timer's end no longer finishes it
		v.setTime(at(-3600000), at(7200000));
		v.show();
		// 5 s on, the earlier 3 s end has passed; 7200 s less 5 s still reads about 1 hour 59
		// minutes 55 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertTrue(v.getText().toString().matches("1小时59分\\d+秒"));
	}
}
