/*
 * Runs a Baidu nearby POI search for a keyword within 500 metres of the position passed in the
 * extras "a" and "b", and shows one page of results at a time in a list. Previous and next buttons
 * in a list footer move mCurrentPage and rerun the search. Each result callback replaces infos and
 * builds a fresh CustomAdapter over it. Tapping a row asks for that POI's details, which arrive in
 * a second callback that shows a bottom dialog with its name, rating and price. The title's
 * right-hand action passes the keyword, position and current page on to LocationBaidu.
 */
package com.rs.bsx.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class LocationList extends BaseActivity
{
	private ListView infosListView;
	private View footer;
	private List<PoiInfo> infos;
	/**
	 * mTotalPageNum and mTotalPoiNum come from the first result only; mCurrentPage is zero-based
	 * and is sent as the search pageNum.
	 */
	private int mTotalPoiNum, mTotalPageNum, mCurrentPage = 0;
	private BaseAdapter mAdapter;
	String mKeytext;
	LatLng mCurrentLocation;
	PoiSearch mPoiSearch;
	boolean isFirstPoi = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.location_list);
		initRight();
		initView();
		init();
	}

	private void initView()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		// Missing extras default to 0, giving the point (0, 0).
		mCurrentLocation = new LatLng(getIntent().getDoubleExtra("a", 0),
				getIntent().getDoubleExtra("b", 0));
		mKeytext = getIntent().getStringExtra("keytext");
		TextView tvTitle = (TextView) findViewById(R.id.titleii);
		tvTitle.setText(mKeytext);
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		TextView tvRight = (TextView) findViewById(R.id.titleiv);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("地图");
		tvRight.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(),
						LocationBaidu.class);
				intent.putExtra("keytext", mKeytext);
				intent.putExtra("a", mCurrentLocation.latitude);
				intent.putExtra("b", mCurrentLocation.longitude);
				intent.putExtra("currentPageNum", mCurrentPage);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		infosListView = (ListView) findViewById(R.id.loc_list);
		infosListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// position indexes infos directly, which works because the footer row cannot be
				// selected and so never reaches this handler.
				mPoiSearch.searchPoiDetail(new PoiDetailSearchOption()
						.poiUid(infos.get(position).uid));
			}
		});
		footer = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.location_footer, null);
		// The third argument, false, makes the footer non-selectable; only its two buttons react
		// to taps.
		infosListView.addFooterView(footer, null, false);
		footer.findViewById(R.id.loc_pre).setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						if (mCurrentPage == 0)
						{
							show("::到顶了::");
							return;
						}
						progressDialog.show();
						// Prefix -- updates mCurrentPage before the request, so the field already
						// names the page being fetched.
						poiNearby(mKeytext, --mCurrentPage, mCurrentLocation);
					}
				});
		footer.findViewById(R.id.loc_next).setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Pages run from 0 to mTotalPageNum - 1; with 3 pages the next button
						// stops at page 2.
						if (mTotalPageNum - 1 == mCurrentPage)
						{
							show("::到低了::");
							return;
						}
						progressDialog.show();
						poiNearby(mKeytext, ++mCurrentPage, mCurrentLocation);
					}
				});
	}

	/**
	 * 周边查询初始化
	 */
	@Override
	protected void init()
	{
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch
				.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener()
				{
					@Override
					public void onGetPoiResult(PoiResult result)
					{
						try
						{
							// Empties the previous page's list before infos is pointed at the new
							// result's list.
							if (infos != null)
								infos.clear();
							// A null result, or a null POI list reaching infos.size(), throws
							// NullPointerException and lands in the first catch.
							infos = result.getAllPoi();
							// A first page with fewer than 10 entries is the only one, so the footer
							// with the paging buttons is removed. A shorter later page keeps it, so
							// the user can page back from it.
							if (infos.size() < 10 && mCurrentPage == 0)
							{
								infosListView.removeFooterView(footer);
							}
							if (isFirstPoi)
							{
								isFirstPoi = false;
								mTotalPageNum = result.getTotalPageNum();
								mTotalPoiNum = result.getTotalPoiNum();
							}
							// A new adapter per page makes the list rebind to the new infos from
							// the top.
							mAdapter = new CustomAdapter();
							infosListView.setAdapter(mAdapter);
						} catch (NullPointerException e)
						{
							if (mAdapter != null)
								mAdapter.notifyDataSetChanged();
							show("没找到您要的数据");
							// The finally block still dismisses the progress dialog after this
							// return.
							return;
						} catch (Exception e)
						{
						} finally
						{
							progressDialog.dismiss();
						}
					}

					@Override
					public void onGetPoiDetailResult(PoiDetailResult result)
					{
						// The content is set after show(). The price row is made visible only for
						// prices above 1.0, so 0.0 leaves it in its layout's default state.
						final Dialog dialog = new Dialog(LocationList.this,
								R.style.my_dialog);
						dialog.show();
						dialog.setContentView(R.layout.location_dialog);
						TextView name = (TextView) dialog
								.findViewById(R.id.loc_title);
						TextView ping = (TextView) dialog
								.findViewById(R.id.loc_ping);
						TextView price = (TextView) dialog
								.findViewById(R.id.loc_price);
						name.setText(result.getName());
						ping.setText("大众评分" + result.getOverallRating() + "/5.0分");
						if (result.getPrice() > 1.0)
						{
							price.setVisibility(View.VISIBLE);
							price.setText("消费￥" + result.getPrice() + "起");
						}
						dialog.findViewById(R.id.dialog_cancel)
								.setOnClickListener(new View.OnClickListener()
								{
									public void onClick(View v)
									{
										dialog.dismiss();
									}
								});
						dialog.setCanceledOnTouchOutside(true);
						Window dialogWindow = dialog.getWindow();
						WindowManager.LayoutParams lp = dialogWindow
								.getAttributes();
						dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
						// The dialog width is 80% of get_widthPixels(); for example 1080 gives
						// 864.
						lp.width = (int) (get_widthPixels() * 0.8);
						dialogWindow.setAttributes(lp);
					}
				});
		// Requests page 0 right after the listener is set, so the first result reaches the handler
		// above.
		poiNearby(mKeytext, mCurrentPage, mCurrentLocation);
	}

	protected void poiNearby(String keywords, int pageNum, LatLng loc)
	{
		// radius(500) limits the search to 500 metres around loc, and pageNum selects which page
		// of matches comes back.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(loc)
				.keyword(keywords).pageNum(pageNum).radius(500));
	}

	@Override
	protected void onDestroy()
	{
		// 释放检索对象
		mPoiSearch.destroy();
		super.onDestroy();
	}

	class CustomAdapter extends BaseAdapter
	{
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			ViewHolder vh;
			// A recycled view without a ViewHolder tag is inflated anew; otherwise its cached
			// TextViews are reused.
			if (view == null || view.getTag() == null)
			{
				view = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.location_item, null);
				vh = new ViewHolder();
				vh.key = (TextView) view.findViewById(R.id.item_key);
				vh.title = (TextView) view.findViewById(R.id.item_title);
				vh.distance = (TextView) view.findViewById(R.id.item_distance);
				vh.address = (TextView) view.findViewById(R.id.item_address);
				vh.phone = (TextView) view.findViewById(R.id.item_phone);
				view.setTag(vh);
			} else
			{
				vh = (ViewHolder) view.getTag();
			}
			if (null != infos)
			{
				// Straight-line distance in metres, truncated to an int; for example 123.9 shows
				// as "123m".
				int distance = (int) DistanceUtil.getDistance(
						mCurrentLocation, infos.get(position).location);
				// position + 1 is evaluated before the string concatenation, so row 0 shows "1.",
				// and numbering restarts on each page.
				vh.key.setText(position + 1 + ".");
				vh.title.setText(infos.get(position).name);
				vh.distance.setText(distance + "m");
				vh.address.setText(infos.get(position).address);
				vh.phone.setText("电话：" + infos.get(position).phoneNum);
			}
			return view;
		}

		@Override
		public long getItemId(int position)
		{
			// Neither id nor item is used; rows read infos by position instead.
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public int getCount()
		{
			// Zero rows while infos is still null, before the first result arrives.
			return null != infos ? infos.size() : 0;
		}
	}

	static class ViewHolder
	{
		TextView key;
		TextView title;
		TextView distance;
		TextView address;
		TextView phone;
	}
}
