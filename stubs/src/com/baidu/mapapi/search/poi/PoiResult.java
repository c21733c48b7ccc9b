// Stand-in for the Baidu search SDK: one page of places found (null when none), with the page and place counts.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> allPoi;
	private final int totalPageNum;
	private final int totalPoiNum;

	PoiResult(List<PoiInfo> allPoi, int totalPageNum, int totalPoiNum) {
		this.allPoi = allPoi;
		this.totalPageNum = totalPageNum;
		this.totalPoiNum = totalPoiNum;
		if (allPoi == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public int getTotalPageNum() {
		return totalPageNum;
	}

	public int getTotalPoiNum() {
		return totalPoiNum;
	}
}
