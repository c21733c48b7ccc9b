/*
 * Shows a paged list of merchants for the type id passed in the Intent extra "typeid". On create,
 * the list gets two header views: a container for a pager fragment and a search entry. asyncData
 * then either reads a cached JSON file for that type id, when MyUtil reports it fresh, or fetches
 * the JSON over HTTP and caches it. initData parses the JSON into qiyeListData and totalPage,
 * binds NQiyeAdapter and installs the item-click, refresh and load-more handlers, all of which
 * read and change those shared fields. Two back presses within two seconds exit the app.
 */
package com.rs.bsx.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rs.bsx.entity.QiTypeList;
import com.rs.bsx.entity.Qiye;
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

public class NQiyeActivity extends BaseActivity {

	/**
	 * Holds the activity itself, so anonymous listeners and the adapter can start activities and
	 * inflate views with it.
	 */
	private Context mContext = this;

	private static final String TITLE = "商家";
	private static final String TAG = "NQiyeActivity";
	/**
	 * Passed unchanged to MyUtil.isFileFresh as the cache age limit; its unit is set there.
	 */
	private static final float EXPIRE = 24;
	/**
	 * -1 is the default when the Intent has no "typeid"; it is still sent to the server and used
	 * in the cache file name.
	 */
	private int mTypeid = -1;

	@ViewInject(R.id.main_list)
	private XListView listView;

	private List<Qiye> qiyeListData;
	
	/**
	 * The last page merged into qiyeListData; refresh resets it to 1, and load-more advances it
	 * only while it is below totalPage.
	 */
	private int currentPage = 1;
	
	private int totalPage;
	
	private BaseAdapter mAdapter;

	/**
	 * Starting at 0 means the first back press always falls outside the two-second window and only
	 * shows the hint.
	 */
	private long exitTime = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nqiye);
		// Injection must run before init, because init uses the injected listView.
		ViewUtils.inject(this);
		initHeader();
		init();
		initBottomMenu();

	}

	protected void init() {
		
		try {
			// container in the list header that hosts the pager fragment
			RelativeLayout v = new RelativeLayout(this);
			// The container needs an id because FragmentTransaction.replace finds its target by
			// view id; the same number is passed there.
			v.setId(123456789);
			FragmentManager fm = getFragmentManager();
			
			ViewPagerFragment vpf = new ViewPagerFragment();
			
			fm.beginTransaction().replace(123456789, vpf).commit();
			// Both headers are added here, before initData calls setAdapter.
			listView.addHeaderView(v, null, false);
			
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.nqiye_search, null);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, QiyeSearchActivity.class));
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);	
				}
			});
			
			listView.addHeaderView(view, null, false);

		} catch (Exception e) {

		}
		
		mTypeid = getIntent().getIntExtra("typeid", -1);
		
		asyncData(mTypeid);
		

	}

	private void asyncData(final int typeid) {

		// The file name joins TAG and the type id, so each type id has its own cache; a missing
		// extra gives "NQiyeActivity-1".
		File file = getFileStreamPath(TAG + typeid);
		if (MyUtil.isFileFresh(file, EXPIRE)) {
			// With a fresh cache no request is made, and initData runs synchronously during
			// onCreate.
			initData(readFile(TAG + typeid));

		} else {
			RequestParams rp = new RequestParams();
			rp.addQueryStringParameter("typeid", typeid + "");
			MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET,
					"http://www.merchant-host.example/app0816menye/index.php?s=/java/javaQiye/", rp,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							initData(responseInfo.result);
							// The raw response is cached only after initData has parsed it.
							writeFile(TAG + typeid, responseInfo.result);

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure no adapter is set, so the list shows only its headers.
							show("获取失败，网络不给力");
							

						}
					});
		}
	}
	
	private void initJson(String jsonInfo){
		QiTypeList qiTypeList = MyGson.getInstance().fromJson(jsonInfo,
				QiTypeList.class);
		
		// Load-more compares currentPage against this value, taken from getPageSize.
		totalPage = qiTypeList.getPageSize();
		
		// This replaces the reference that the adapter reads in getCount and getView, so
		// notifyDataSetChanged shows the new list; it may be null.
		qiyeListData = qiTypeList.getQiyeList();
	}

	private void initData(String jsonInfo) {
		
		initJson(jsonInfo);

		listView.setPullLoadEnable(true);
		mAdapter = new NQiyeAdapter();

		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(mContext, NQiyeDetailActivity.class);
				// Positions here count the header views, so with both headers present, position 2
				// maps to index 0.
				int index = position - listView.getHeaderViewsCount();
				intent.putExtra("logo", qiyeListData.get(index).getLogo());
				intent.putExtra("title", qiyeListData.get(index).getTitle());
				intent.putExtra("desc", qiyeListData.get(index).getContent());
				intent.putExtra("tel", qiyeListData.get(index).getTel());
				intent.putExtra("qid", qiyeListData.get(index).getQid());
				intent.putExtra("url", qiyeListData.get(index).getUrl());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			}

		});

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				RequestParams rp = new RequestParams();
				// Refresh sends no "p" parameter, so the server returns its default page.
				rp.addQueryStringParameter("typeid", mTypeid + "");

				MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET,
						"http://www.merchant-host.example/app0816menye/index.php?s=/java/javaQiye/", rp,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								if(qiyeListData != null){									
									qiyeListData.clear();
								}
								initJson(responseInfo.result);
								// If the response holds no list, qiyeListData is now null,
								// getCount returns 0 and a message is shown.
								if (qiyeListData == null) {
									show(R.string.listview_null);
								}

								mAdapter.notifyDataSetChanged();
								listView.stopRefresh();
								listView.stopLoadMore();
								listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
								// After a refresh, paging restarts from page 1 and the cache is
								// overwritten with the new response.
								currentPage = 1;
								listView.setLoadText("获取更多");
								writeFile(TAG + mTypeid,
										responseInfo.result);


							}

							@Override
							public void onFailure(HttpException error, String msg) {

								listView.stopRefresh();
								listView.stopLoadMore();

								show("获取失败，网络不给力");

							}

						});

			}

			@Override
			public void onLoadMore() {

				// Example: with currentPage 1 and totalPage 3, two load-more calls fetch pages 2
				// and 3; a third only sets the end-of-list text.
				if (currentPage < totalPage) {
					currentPage += 1;

					RequestParams rp = new RequestParams();
					rp.addQueryStringParameter("typeid", mTypeid + "");
					rp.addQueryStringParameter("p", currentPage + "");

					MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET,
							"http://www.merchant-host.example/app0816menye/index.php?s=/java/javaQiye/", rp,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

									QiTypeList qiTypeList = MyGson
											.getInstance().fromJson(
													responseInfo.result,
													QiTypeList.class);

									// Each further page is appended to the list already shown
									// rather than replacing it; a page without a list adds nothing.
									if (qiyeListData == null) {
										qiyeListData = qiTypeList.getQiyeList();
									} else if (qiTypeList.getQiyeList() != null) {
										qiyeListData.addAll(qiTypeList
												.getQiyeList());
									}

									mAdapter.notifyDataSetChanged();
									
									listView.stopRefresh();
									listView.stopLoadMore();

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {

									// Undoing the increment lets the next load-more request the
									// same page again.
									currentPage -= 1;
									listView.stopRefresh();
									listView.stopLoadMore();

									show("获取失败，网络不给力");

								}

							});

				} else {

					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");

				}

			}

		});

	}
	
	/**
	 * Hides two title bar views, sets the title text and turns the right-hand view into a button
	 * that opens NewsiiiActivity.
	 */
	private void initHeader() {
		
		this.findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		this.findViewById(R.id.body_titlei).setVisibility(View.GONE);
		((TextView) this.findViewById(R.id.body_titleii)).setText(TITLE);
		TextView right = (TextView) findViewById(R.id.body_titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("快速筛选");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewsiiiActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		
	}
	
	private void initBottomMenu() {

		FragmentManager fm = this.getFragmentManager();
		BottomFragment bottomFragment = (BottomFragment) fm
				.findFragmentById(R.id.frag_bottom);
		// Marks the second tab of the bottom menu for this screen; the cast and call need a
		// frag_bottom fragment in the nqiye layout.
		bottomFragment.setImage(R.id.imageview_tab2, 1);

	}

	class NQiyeAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Null data yields zero rows. This happens before a load finishes and after a response
			// without a list.
			return qiyeListData != null ? qiyeListData.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled view without a ViewHolder tag is inflated anew instead of being cast.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.nqiye_item, null);
				vh = new ViewHolder();
				vh.iv_l = (ImageView) convertView.findViewById(R.id.qiye_logo_l);
				vh.iv_r = (ImageView) convertView.findViewById(R.id.qiye_logo_r);
				vh.tv = (TextView) convertView.findViewById(R.id.qiye_title);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// odd rows show the logo on the right, even rows on the left
			if(position % 2 != 0){
				vh.iv_r.setVisibility(View.VISIBLE);
				vh.iv_l.setVisibility(View.GONE);
				vh.tv.setGravity(Gravity.RIGHT);
				// The item's logo file name is appended to a fixed image base URL. The callback
				// only sets the loaded bitmap, and a failed load does nothing here.
				MyXbitmap.getInstance(mContext).display(vh.iv_r,
						"http://www.merchant-host.example/app0816menye/public/images/" + qiyeListData.get(position).getLogo(),
						new BitmapLoadCallBack<ImageView>(){
							@Override
							public void onLoadCompleted(ImageView container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								
								container.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(ImageView container,
									String uri, Drawable drawable) {
								
							}});
			
			}else{
				
				vh.iv_l.setVisibility(View.VISIBLE);
				vh.iv_r.setVisibility(View.GONE);
				vh.tv.setGravity(Gravity.LEFT);
				// Same load as for odd rows, but into the left image view.
				MyXbitmap.getInstance(mContext).display(vh.iv_l,
						"http://www.merchant-host.example/app0816menye/public/images/" + qiyeListData.get(position).getLogo(),
						new BitmapLoadCallBack<ImageView>(){
							@Override
							public void onLoadCompleted(ImageView container,
									String uri, Bitmap bitmap,
									BitmapDisplayConfig config,
									BitmapLoadFrom from) {
								
								container.setImageBitmap(bitmap);
							}

							@Override
							public void onLoadFailed(ImageView container,
									String uri, Drawable drawable) {
								
							}});

			}
			// The title is set on every call, so recycled rows never keep another item's text.
			vh.tv.setText(qiyeListData.get(position).getTitle());


			
			return convertView;
		}

	}

	/**
	 * Caches one row's two logo views and title, so recycled rows skip findViewById.
	 */
	static class ViewHolder {

		ImageView iv_l;
		ImageView iv_r;
		TextView tv;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// A press more than 2000 ms after the last recorded one shows the hint and restarts
			// the window. A second press within the window calls AppExit.
			if (System.currentTimeMillis() - exitTime > 2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();

			} else {
				ExitApplication.getInstance().AppExit(this);
			}

			// Returning true consumes the back key, so the default handling does not finish the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
