// Stand-in for Baidu's place search server over stubs/places.json: places whose name or category holds the keyword within the radius, nearest first, 10 a page; and one place's details by uid. Answers come on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import baidu.Places;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (JsonObject p : Places.around(option.location)) {
			String text = p.get("name").getAsString() + "\n" + p.get("tag").getAsString();
			if (text.contains(option.keyword) && DistanceUtil.getDistance(option.location, Places.location(p)) <= option.radius) {
				PoiInfo poi = new PoiInfo();
				poi.uid = p.get("uid").getAsString();
				poi.name = p.get("name").getAsString();
				poi.address = p.get("address").getAsString();
				poi.phoneNum = p.get("phoneNum").getAsString();
				poi.location = Places.location(p);
				found.add(poi);
			}
		}
		int from = option.pageNum * option.pageCapacity;
		List<PoiInfo> page = from < found.size() ? new ArrayList<PoiInfo>(found.subList(from,
				Math.min(found.size(), from + option.pageCapacity))) : null;
		final PoiResult result = new PoiResult(page, (found.size() + option.pageCapacity - 1) / option.pageCapacity, found.size());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		result.error = PoiDetailResult.ERRORNO.RESULT_NOT_FOUND;
		for (JsonObject p : Places.all()) {
			if (p.get("uid").getAsString().equals(option.uid)) {
				result.error = PoiDetailResult.ERRORNO.NO_ERROR;
				result.name = p.get("name").getAsString();
				result.overallRating = p.get("rating").getAsDouble();
				result.price = p.get("price").getAsDouble();
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiDetailResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
