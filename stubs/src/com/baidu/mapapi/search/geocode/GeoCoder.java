// Stand-in for Baidu's reverse-geocoding server: the address of a point is the address of the nearest place in stubs/places.json, answered on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.List;

import baidu.Places;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		List<JsonObject> places = Places.around(option.location);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(places.isEmpty() ? null : places.get(0).get("address").getAsString());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}
}
