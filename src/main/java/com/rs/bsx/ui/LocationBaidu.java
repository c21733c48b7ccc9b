package com.rs.bsx.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 周边地图：LocationList当前页的地点，每个地点一个标注
 */
public class LocationBaidu extends BaseActivity
{
	private MapView mMapView;
	private PoiSearch mPoiSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The map SDK has to be initialized before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.location_baidu);
		initRight();
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		init();
	}

	@Override
	protected void init()
	{
		String keytext = getIntent().getStringExtra("keytext");
		mainTitle.setText(keytext);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener()
		{
			@Override
			public void onGetPoiResult(PoiResult result)
			{
				// With no hits the list is null, not empty; the user is told and no markers are
				// added.
				if (result.getAllPoi() == null)
				{
					show("没找到您要的数据");
					return;
				}
				for (PoiInfo poi : result.getAllPoi())
				{
					// One marker per place, titled with its name.
					mMapView.getMap().addOverlay(new MarkerOptions().position(poi.location)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)).title(poi.name));
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result)
			{
			}
		});
		// Searches 500 m around latitude a and longitude b. Missing extras default to 0,0 and page
		// 0, and keytext is both the keyword and the title.
		mPoiSearch.searchNearby(new PoiNearbySearchOption()
				.location(new LatLng(getIntent().getDoubleExtra("a", 0), getIntent().getDoubleExtra("b", 0)))
				.keyword(keytext).pageNum(getIntent().getIntExtra("currentPageNum", 0)).radius(500));
	}

	@Override
	protected void onDestroy()
	{
		// Pairs with PoiSearch.newInstance in init.
		mPoiSearch.destroy();
		super.onDestroy();
	}
}
