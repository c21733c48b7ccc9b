/*
 * Wraps View.postOnAnimation, which runs the Runnable on the next animation frame, behind an API
 * 16 target annotation.
 */
package com.rs.bsx.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
	
}
