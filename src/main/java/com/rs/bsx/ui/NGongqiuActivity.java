/*
 * Shows two paged lists of products on one screen, one requested from the server with style "1"
 * and the other with style "2", under a ViewPagerFragment and above a bottom tab menu. At start
 * each list reads its raw JSON response from a private file when MyUtil.isFileFresh accepts it,
 * and otherwise fetches it over HTTP and saves the successful response to that file. initData1 and
 * initData2 parse the JSON into the shared list fields, attach an adapter, open a detail screen on
 * item click, and wire pull-to-refresh and load-more, which replace or extend those fields. The
 * back key must be pressed twice within two seconds to exit.
 */
package com.rs.bsx.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rs.bsx.entity.ProTypeList;
import com.rs.bsx.entity.Product;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.fragment.ViewPagerFragment;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.net.MyXhttp;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.io.File;
import java.util.Date;
import java.util.List;

public class NGongqiuActivity extends BaseActivity {
	private static final String TAG = "NGongqiuActivity";

	/**
	 * Container that init replaces with a ViewPagerFragment.
	 */
	@ViewInject(R.id.gongqiu_frag)
	private View frag;
	
	/**
	 * Pull-to-refresh list for the style "1" data, filled by initData1.
	 */
	@ViewInject(R.id.gongqiu_list1)
	private XListView listView1;
	private BaseAdapter mAdapter1;
	/**
	 * gongData is the list that NGongAdapter and the click handler both read; totalPage1 is the
	 * server's page count and caps onLoadMore.
	 */
	private List<Product> gongData;	private int totalPage1;

	@ViewInject(R.id.gongqiu_list2)
	private XListView listView2;
	/**
	 * Style "2" counterparts of mAdapter1, gongData and totalPage1, used by initData2 and
	 * NQiuAdapter.
	 */
	private BaseAdapter mAdapter2;	private List<Product> qiuData;	private int totalPage2;
	
	private Context mContext = this;
	/**
	 * Pages are counted from 1: the first request sends no "p" parameter, so the first load-more
	 * asks for p=2.
	 */
	private int currentPage1 = 1;
	private int currentPage2 = 1;
	/**
	 * Time of the last back press; starting at 0 makes the first press always show the exit
	 * prompt.
	 */
	private long exitTime = 0;
	private static final String TITLE = "供求";
	/**
	 * Freshness limit passed to MyUtil.isFileFresh for both cache files.
	 */
	private static final float EXPIRE = 24;

	/**
	 * ViewUtils.inject must run after setContentView and before init, because init ends up using
	 * the injected list views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ngongqiu);
		ViewUtils.inject(this);
		initHeader();
		init();
		initBottomMenu();
	}

	/**
	 * Any exception from the fragment transaction is swallowed, so the lists still load if the
	 * pager cannot be added.
	 */
	@Override
	protected void init() {
		try {
			FragmentManager fm = getFragmentManager();
			ViewPagerFragment vpf = new ViewPagerFragment();
			fm.beginTransaction().replace(R.id.gongqiu_frag, vpf).commit();
		} catch (Exception e) {
		}
		
		asyncData();
	}
	
	/**
	 * The two lists load independently, from files named by appending 1 or 2 to TAG (e.g.
	 * "NGongqiuActivity1"); a cached file is parsed at once, a network response only when it
	 * arrives.
	 */
	private void asyncData(){
		/**有缓存则读缓存，否则请求网络*/
		File file = getFileStreamPath(TAG + 1);
		if (MyUtil.isFileFresh(file, EXPIRE)) {
			String jsonStr = readFile(TAG + 1);
			initData1(jsonStr);
		} else {
			RequestParams rp = new RequestParams();
			rp.addQueryStringParameter("style", "1");
			// Only a successful response is parsed and then cached, so a failed request never
			// overwrites the file.
			MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.server.example/app/index.php?s=/java/javaGongqiu/", rp, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					initData1(responseInfo.result);
					/**写入文件*/
					writeFile(TAG + 1, responseInfo.result);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// On failure no adapter or listeners are attached to listView1 in this pass.
					show("获取失败，网络不给力");
				}
			});
		}
		
		// Same cache-or-network path for the style "2" list.
		File file2 = getFileStreamPath(TAG + 2);
		if (MyUtil.isFileFresh(file2, EXPIRE)) {
			String jsonStr = readFile(TAG + 2);
			initData2(jsonStr);
		} else {
			RequestParams rp = new RequestParams();
			rp.addQueryStringParameter("style", "2");
			MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.server.example/app/index.php?s=/java/javaGongqiu/", rp, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					initData2(responseInfo.result);
					/**写入文件*/
					writeFile(TAG + 2, responseInfo.result);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					show("获取失败，网络不给力");
				}
			});
		}
	}
	
	/**
	 * Builds a new NGongAdapter each time it runs, so it expects to be called once per load of the
	 * style "1" data.
	 */
	private void initData1(String jsonStr){
		/**gson格式的json*/
		ProTypeList proTypeList = MyGson.getInstance().fromJson(jsonStr, ProTypeList.class);
		gongData = proTypeList.getProductList();
		totalPage1 = proTypeList.getPageSize();

		mAdapter1 = new NGongAdapter();
		listView1.setAdapter(mAdapter1);
		/**设置为true才能显示底部的更多*/
		listView1.setPullLoadEnable(true);
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, NGongqiuDetailActivity.class);
				/**有header*/
				int i = position - listView1.getHeaderViewsCount();
				intent.putExtra("id", gongData.get(i).getId());
				intent.putExtra("cover", gongData.get(i).getCover());
				intent.putExtra("name", gongData.get(i).getQname());
				intent.putExtra("logo", gongData.get(i).getQlogo());
				intent.putExtra("title", gongData.get(i).getTitle());
				intent.putExtra("time", gongData.get(i).getAddtime());
				intent.putExtra("hits", gongData.get(i).getHits());
				intent.putExtra("desc", gongData.get(i).getDescription());
				intent.putExtra("tel", gongData.get(i).getTel());
				intent.putExtra("pic", gongData.get(i).getPic());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		listView1.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A refresh always fetches the first page again, with no "p" parameter.
				RequestParams rp = new RequestParams();
				rp.addQueryStringParameter("style", "1");
				MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.server.example/app/index.php?s=/java/javaGongqiu/", rp, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The old list is emptied before the field is pointed at the newly parsed
						// list; the adapter reads the field on every call, so notifyDataSetChanged
						// shows the new data.
						if (gongData != null) {
							gongData.clear();
						}
						/**gson格式的json*/
						ProTypeList proTypeList = MyGson.getInstance().fromJson(responseInfo.result,
								ProTypeList.class);
						gongData = proTypeList.getProductList();
						totalPage1 = proTypeList.getPageSize();
						// A response with no product list leaves gongData null, so the adapter
						// reports 0 rows and the footer shows the empty text.
						if (gongData == null) {
							show(R.string.listview_null);
							listView1.setLoadText("空空如也");
						} else {
							listView1.setLoadText("获取更多");
						}
						mAdapter1.notifyDataSetChanged();
						listView1.stopRefresh();
						listView1.stopLoadMore();
						listView1.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						// Resetting the counter makes the next load-more request page 2 of the
						// refreshed data.
						currentPage1 = 1;
						/**写入文件*/
						writeFile(TAG + 1, responseInfo.result);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						listView1.stopRefresh();
						listView1.stopLoadMore();
						show("获取失败，网络不给力");
					}
				});
			}
			
			@Override
			public void onLoadMore() {
				// Requests only while pages remain: with totalPage1 = 3, calls ask for p=2 and
				// then p=3, and the third call takes the else branch.
				if (currentPage1 < totalPage1) {
					// Incremented before the request so that "p" carries the page being fetched.
					currentPage1 ++;
					RequestParams rp = new RequestParams();
					rp.addQueryStringParameter("style", "1");
					rp.addQueryStringParameter("p", currentPage1 + "");
					MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.server.example/app/index.php?s=/java/javaGongqiu/", rp, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							/**gson格式的json*/
							ProTypeList proTypeList = MyGson.getInstance().fromJson(responseInfo.result,
									ProTypeList.class);
							// Appends the new page to the rows already shown, keeping earlier
							// pages in place.
							gongData.addAll(proTypeList.getProductList());
							mAdapter1.notifyDataSetChanged();
							listView1.stopRefresh();
							listView1.stopLoadMore();
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// Steps the counter back so the next load-more asks for the same page
							// again.
							currentPage1 --;
							listView1.stopRefresh();
							listView1.stopLoadMore();
							show("获取失败，网络不给力");
						}
					});
				} else {
					// No pages left: stop both indicators and show the end-of-list text.
					listView1.stopRefresh();
					listView1.stopLoadMore();
					listView1.setLoadText("精彩待续");
				}
			}
		});
	}
	
	/**
	 * Same steps as initData1 for the style "2" data, using qiuData, totalPage2, currentPage2,
	 * listView2 and NQiuAdapter.
	 */
	private void initData2(String jsonStr){
		/**gson格式的json*/
		ProTypeList proTypeList = MyGson.getInstance().fromJson(jsonStr, ProTypeList.class);
		qiuData = proTypeList.getProductList();
		totalPage2 = proTypeList.getPageSize();

		mAdapter2 = new NQiuAdapter();
		listView2.setAdapter(mAdapter2);
		/**设置为true才能显示底部的更多*/
		listView2.setPullLoadEnable(true);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, NGongqiuDetailActivity.class);
				/**有header*/
				int i = position - listView2.getHeaderViewsCount();
				intent.putExtra("id", qiuData.get(i).getId());
				intent.putExtra("cover", qiuData.get(i).getCover());
				intent.putExtra("name", qiuData.get(i).getQname());
				intent.putExtra("logo", qiuData.get(i).getQlogo());
				intent.putExtra("title", qiuData.get(i).getTitle());
				intent.putExtra("time", qiuData.get(i).getAddtime());
				intent.putExtra("hits", qiuData.get(i).getHits());
				intent.putExtra("desc", qiuData.get(i).getDescription());
				intent.putExtra("tel", qiuData.get(i).getTel());
				intent.putExtra("pic", qiuData.get(i).getPic());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		listView2.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Refresh refetches the first page of style "2".
				RequestParams rp = new RequestParams();
				rp.addQueryStringParameter("style", "2");
				MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.server.example/app/index.php?s=/java/javaGongqiu/", rp, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (qiuData != null) {
							qiuData.clear();
						}
						/**gson格式的json*/
						ProTypeList proTypeList = MyGson.getInstance().fromJson(responseInfo.result,
								ProTypeList.class);
						// Replaces the field the adapter reads; a null result gives 0 rows.
						qiuData = proTypeList.getProductList();
						totalPage2 = proTypeList.getPageSize();
						if (qiuData == null) {
							show(R.string.listview_null);
							listView2.setLoadText("空空如也");
						} else {
							listView2.setLoadText("获取更多");
						}
						mAdapter2.notifyDataSetChanged();
						listView2.stopRefresh();
						listView2.stopLoadMore();
						listView2.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						currentPage2 = 1;
						/**写入文件*/
						writeFile(TAG + 2, responseInfo.result);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						listView2.stopRefresh();
						listView2.stopLoadMore();
						show("获取失败，网络不给力");
					}
				});
			}
			
			@Override
			public void onLoadMore() {
				// Same page cap as the style "1" list, driven by totalPage2.
				if (currentPage2 < totalPage2) {
					currentPage2 ++;
					RequestParams rp = new RequestParams();
					rp.addQueryStringParameter("style", "2");
					rp.addQueryStringParameter("p", currentPage2 + "");
					MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.server.example/app/index.php?s=/java/javaGongqiu/", rp, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							/**gson格式的json*/
							ProTypeList proTypeList = MyGson.getInstance().fromJson(responseInfo.result,
									ProTypeList.class);
							qiuData.addAll(proTypeList.getProductList());
							mAdapter2.notifyDataSetChanged();
							listView2.stopRefresh();
							listView2.stopLoadMore();
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							// Undo the increment so the failed page is requested again next time.
							currentPage2 --;
							listView2.stopRefresh();
							listView2.stopLoadMore();
							show("获取失败，网络不给力");
						}
					});
				} else {
					listView2.stopRefresh();
					listView2.stopLoadMore();
					listView2.setLoadText("精彩待续");
				}
			}
		});
	}
	
	/**
	 * Row adapter for gongData; it reads the outer field on every call, so reassigning gongData
	 * needs only notifyDataSetChanged.
	 */
	class NGongAdapter extends BaseAdapter{ @Override
		public int getCount() {
			return gongData != null ? gongData.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled view is reused only when it carries a ViewHolder tag; otherwise the row
			// layout is inflated and its child views are looked up once.
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ngongqiu_item, null);
				vh = new ViewHolder();
				vh.pic = (ImageView) convertView.findViewById(R.id.gongqiu_pic);
				vh.ren = (TextView) convertView.findViewById(R.id.gongqiu_ren);
				vh.title = (TextView) convertView.findViewById(R.id.gongqiu_title);
				vh.desc = (TextView) convertView.findViewById(R.id.gongqiu_desc);
				vh.time = (TextView) convertView.findViewById(R.id.gongqiu_time);
				convertView.setTag(vh);
			}
			if (gongData == null) {
				convertView = null;
			} else {
				// The logo image URL is a fixed path prefix with the item's getQlogo value
				// appended.
				MyXbitmap.getInstance(mContext).display(vh.pic, "http://www.server.example/app/public/images/" + gongData.get(position).getQlogo());
				vh.ren.setText(gongData.get(position).getQname());
				vh.title.setText(gongData.get(position).getTitle());
				// The description is rendered as HTML, not as plain text.
				vh.desc.setText(Html.fromHtml(gongData.get(position).getDescription()));
				// Shows only the first ten characters of addtime, so addtime must be at least ten
				// characters long.
				vh.time.setText(gongData.get(position).getAddtime().substring(0, 10));
			}
			return convertView;
		}
	}
	
	/**
	 * Same row layout and view ids as NGongAdapter, but filled from qiuData.
	 */
	class NQiuAdapter extends BaseAdapter{ @Override
		public int getCount() {
			return qiuData != null ? qiuData.size() : 0;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Reuses the holder stored on a recycled row, else inflates and caches a new one.
			if (convertView != null && convertView.getTag() != null) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ngongqiu_item, null);
				vh = new ViewHolder();
				vh.pic = (ImageView) convertView.findViewById(R.id.gongqiu_pic);
				vh.ren = (TextView) convertView.findViewById(R.id.gongqiu_ren);
				vh.title = (TextView) convertView.findViewById(R.id.gongqiu_title);
				vh.desc = (TextView) convertView.findViewById(R.id.gongqiu_desc);
				vh.time = (TextView) convertView.findViewById(R.id.gongqiu_time);
				convertView.setTag(vh);
			}
			if (qiuData == null) {
				convertView = null;
			} else {
				// Logo URL built from the same prefix plus getQlogo.
				MyXbitmap.getInstance(mContext).display(vh.pic, "http://www.server.example/app/public/images/" + qiuData.get(position).getQlogo());
				vh.ren.setText(qiuData.get(position).getQname());
				vh.title.setText(qiuData.get(position).getTitle());
				vh.desc.setText(Html.fromHtml(qiuData.get(position).getDescription()));
				// Keeps only the first ten characters of addtime.
				vh.time.setText(qiuData.get(position).getAddtime().substring(0, 10));
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the child views of one ngongqiu_item row so findViewById runs only when a row is
	 * inflated; both adapters use it.
	 */
	static class ViewHolder {
		ImageView pic;
		TextView ren;
		TextView title;
		TextView desc;
		TextView time;
	}
	
	/**
	 * Hides the left header element, sets the title text, and turns the right header image into
	 * the search button.
	 */
	private void initHeader(){
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		((TextView)findViewById(R.id.body_titleii)).setText(TITLE);
		ImageView searchIcon = (ImageView) findViewById(R.id.body_titleiii);
		searchIcon.setImageResource(R.drawable.search_icon);
		/**右上搜索事件*/
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search screen with a bottom slide animation.
				startActivity(new Intent(mContext, GongqiuSearchActivity.class));
				overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
			}
		});
	}
	
	/**
	 * Calls BottomFragment.setImage with imageview_tab4 and 3; the fragment must already be in the
	 * layout under frag_bottom.
	 */
	private void initBottomMenu() {
		BottomFragment bf = (BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		bf.setImage(R.id.imageview_tab4, 3);
	}
	
	/**
	 * Handles only the back key's down action; every other key goes to the superclass and its
	 * result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		/**按下返回键*/
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			/**判断时间差*/
			if (System.currentTimeMillis() - exitTime > 2000) {
				show("再按一次退出程序");
				/**获取当前时间，重新赋值*/
				exitTime = System.currentTimeMillis();
			} else {
				// Second press inside the window hands exit to ExitApplication.AppExit.
				ExitApplication.getInstance().AppExit(this); 
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
}
