// Stand-in for the Baidu search SDK: the answer of a geocoding (address to point) search, which the app never makes.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
