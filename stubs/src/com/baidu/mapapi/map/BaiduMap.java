// Stand-in for the Baidu map SDK: the map of a MapView, keeping the markers put on it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void addOverlay(MarkerOptions marker) {
		markers.add(marker);
		view.invalidate();
	}

	/** The markers on the map (what a test reads). */
	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
