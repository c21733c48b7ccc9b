/*
 * Shows the enterprises of one city as a list and lets the user pick another city through a
 * province spinner and a dependent city spinner. The starting city comes from the launching
 * intent's "cityid" and "name" extras, and a city picked in the second spinner goes through
 * init_init to the same loading path. Each load fetches a JSON array of Qiye for the city id,
 * keeps it in qiyeListData and binds it to the XListView through NQiyeAdapter, whose item clicks
 * open NQiyeDetailActivity. Spinner entries come from a city list cached in SharedPreferences
 * under "qiyeSubData", parsed once into subList and filtered by parent id.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.adapter.NQiyeAdapter;
import com.rs.bsx.entity.Article;
import com.rs.bsx.entity.City;
import com.rs.bsx.entity.Qiye;
import com.rs.bsx.entity.TypeList;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsiiiActivity extends BaseActivity {
	private static final String TAG = NewsiiiActivity.class.getName();
	private Context mContext = this;
	private List<Article> newsList;
	private List<Qiye> qiyeListData;
	
	private Spinner news_sheng, news_shi;
	private XListView listView;
	private BaseAdapter mAdapter;
	private int totalPage;
	private int currentPage = 1;
	private RequestParams refreshRP;
	private RequestParams loadRP;
	private int currentCityid;
	private Map<Integer, String> dataMap = new LinkedHashMap<>();
	List<City> spinnerMenu;
	List<City> subSpinnerMenu;
	/**
	 * Parsed city list shared by every getSubMenu call; once set, it is not read from preferences
	 * again.
	 */
	private List<City> subList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsiii);

		init();
		initSpinner();
	}

	protected void init() {
		initRight();
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		mainTitle.setText(getIntent().getStringExtra("name") == null ? ""
				: getIntent().getStringExtra("name"));
		// A missing extra gives 0, which still sets the params but skips the fetch, so the list
		// stays empty until a city is picked.
		int cityid = getIntent().getIntExtra("cityid", 0);
		Log.d(TAG, "cityid" + cityid);

		setRefreshAndLoadParams(cityid);
		if (cityid != 0)
			bodyDataByAsync(cityid);
	}

	private void init_init(String name, int cityid) {
		mainTitle.setText(name);
		setRefreshAndLoadParams(cityid);
		bodyDataByAsync(cityid);
	}

	/**
	 * Both param objects are rebuilt on every call, so earlier values never carry over.
	 */
	private void setRefreshAndLoadParams(int cityid) {
		// 下拉刷新的重载对象
		refreshRP = new RequestParams();
		refreshRP.put("cityid", cityid + "");
		// 上拉加载的重载对象
		loadRP = new RequestParams();
		loadRP.put("cityid", cityid + "");
		currentCityid = cityid;
	}

	/**
	 * Loads the enterprises of the given city and replaces the list contents; the progress dialog
	 * is dismissed on both success and failure before the result is handled.
	 */
	protected void bodyDataByAsync(int cityid) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		MyAsyncHttp.get("http://www.portal-demo.example/app0816menye/index.php?s=/java/javaQiyeSearch/keywords/&cityid=" + cityid, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						progressDialog.dismiss();
						show("获取失败，网络不给力");
					}

					@Override
					public void onSuccess(String response) {
						Log.i(TAG, response);
						progressDialog.dismiss();
						qiyeListData = MyGson.getInstance().fromJson(response,
								new TypeToken<List<Qiye>>() {
								}.getType());
						// A null parse result, as Gson gives for an empty body, shows the
						// empty-list message and leaves any earlier adapter in place.
						if (qiyeListData == null) {
							show(R.string.listview_null);
						} else {
							// set adapter and listeners for listview
							listView = (XListView) findViewById(R.id.news_list);
							setListView();
						}
					}
				});
	}

	/**
	 * Keeps the page size in totalPage and the articles in newsList, then rebinds the list even
	 * when newsList is null.
	 */
	protected void bodyInit(String result) {
		TypeList data = MyGson.getInstance().fromJson(result, TypeList.class);
		totalPage = data.getPageSize();
		newsList = data.getArticleList();
		if (newsList == null) {
			show(R.string.listview_null);
		}
		listView = (XListView) findViewById(R.id.news_list);
		setListView();
	}

	private void initSpinner() {
		news_sheng = (Spinner) findViewById(R.id.news_sheng);
		news_shi = (Spinner) findViewById(R.id.news_shi);
		spinnerMenu = getSubMenu(0); // 得到全国省市名数据，
		news_sheng.setAdapter(getAdapter(spinnerMenu));
		news_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, // The
															// AdapterView
						// where the selection happened
						View view, // The view within the AdapterView that was
									// clicked
						int position, // The position of the view in the adapter
						long id // The row id of the item that is selected
			) {
				// Refills the city spinner with the entries whose pid equals the chosen province's
				// cityid; picking the placeholder at position 0 looks up pid -1.
				subSpinnerMenu = getSubMenu(spinnerMenu.get(position).getCityid());
				news_shi.setAdapter(getAdapter(subSpinnerMenu));
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});

		news_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, // The
															// AdapterView
						// where the selection happened
						View view, // The view within the AdapterView
						// that was clicked
						int position, // The position of the view in the adapter
						long id // The row id of the item that is selected
			) {
				// Position 0 is the placeholder entry, whose cityid is -1, so it starts no load.
				if (position != 0)
					init_init(subSpinnerMenu.get(position).getName(),
							subSpinnerMenu.get(position).getCityid());
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});
	}

	/**
	 * 获得某一省下面的所有城市数据，返回分类集合
	 */
	private List<City> getSubMenu(int pid) {
		List<City> menu = null;
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String qiyeStr = preferences.getString("qiyeSubData", null);
		// Parsing happens only on the first call that finds cached data; later calls reuse subList
		// even if the preference has changed.
		if (qiyeStr != null && subList == null) {
			subList = MyGson.getInstance().fromJson(qiyeStr,
					new TypeToken<List<City>>() {
					}.getType());
			// A cached string that parses to null makes this method return null instead of a menu.
			if (subList == null)
				return menu;
		}

		// Each returned menu starts with the placeholder, so spinner position n is the n-th
		// matching city; with cities A (pid 0) and B (pid 3), getSubMenu(0) gives [选择, A].
		menu = new ArrayList<City>();
		City mm = new City();
		mm.setName("选择");
		mm.setPid(-1);
		mm.setCityid(-1);
		menu.add(mm);
		for (City m : subList) {
			if (m.getPid() == pid)
				menu.add(m);
		}
		return menu;
	}

	// spinner adapter sub method
	private ArrayAdapter<City> getAdapter(List<City> data) {
		// ArrayAdapter shows each City by its toString() text.
		ArrayAdapter<City> adapter = new ArrayAdapter<City>(this,
				android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private void setListView() {
		// Pull refresh and load more are both switched off; the whole city list comes from one
		// response.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// A new adapter is built on every load, so the list shows the latest qiyeListData.
		mAdapter = new NQiyeAdapter(mContext, qiyeListData);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// 点击事件，跳转到企业详情页面
				Intent intent = new Intent(mContext,
						NQiyeDetailActivity.class);
				// Click positions count the list's header views; with one header, position 1 maps
				// to qiyeListData index 0.
				final int i = position - listView.getHeaderViewsCount();
				intent.putExtra("logo", qiyeListData.get(i).getLogo());
				intent.putExtra("title", qiyeListData.get(i).getTitle());
				intent.putExtra("desc", qiyeListData.get(i).getContent());
				intent.putExtra("tel", qiyeListData.get(i).getTel());
				intent.putExtra("qid", qiyeListData.get(i).getQid());
				intent.putExtra("url", qiyeListData.get(i).getUrl());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	/**
	 * Holds the four views of one list row.
	 */
	static class ViewHolder {
		ImageView ivImage;
		TextView tvTitle;
		TextView tvAddress;
		TextView tvTel;

	}
}
