/*
 * Lazily builds one shared BitmapUtils image loader on first request. It has five loader threads,
 * memory and disk caching, and shows the launcher icon when a load fails.
 */
package com.rs.bsx.net;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.aldedex.zsbeng.hong.menye0816.R;

public class MyXbitmap {

	private static BitmapUtils bitmapUtils;

	private MyXbitmap() {
	}

	public static synchronized BitmapUtils getInstance(Context c) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(c);
			bitmapUtils.configThreadPoolSize(5);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		}
		return bitmapUtils;
	}

}
