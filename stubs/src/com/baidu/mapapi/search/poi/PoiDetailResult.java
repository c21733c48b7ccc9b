// Stand-in for the Baidu search SDK: the details of one place (rating out of 5, the lowest price).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	String name;
	double overallRating;
	double price;

	public String getName() {
		return name;
	}

	public double getOverallRating() {
		return overallRating;
	}

	public double getPrice() {
		return price;
	}
}
