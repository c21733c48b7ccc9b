/*
 * Shows a paged list of brands with their logos and opens ProTypeiiActivity for the brand that was
 * tapped. The first page comes from a private cache file named after TAG when that file is fresh,
 * and from the brand endpoint otherwise. bodyInit parses the page, builds the list view and wires
 * up pull-to-refresh and load-more. Refresh replaces brandList and rewrites the cache. Load-more
 * requests page p = currentPage + 1 while currentPage is below totalPage, and appends the result.
 * The adapter reads the brandList field directly, so reassigning it and calling
 * notifyDataSetChanged is enough to show new data. Two back presses within two seconds exit the
 * app.
 */
package com.rs.bsx.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.Brand;
import com.rs.bsx.entity.BrandTypeList;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.io.File;
import java.util.Date;
import java.util.List;

public class BrandTypeActivity extends BaseActivity {

	private static final String TAG = "BrandTypeActivity";

	/**
	 * Shadows BaseActivity.mContext with the same activity; getView casts it to Activity to get
	 * the screen width.
	 */
	private Context mContext = this;

	private XListView listView;

	private BaseAdapter mAdapter;

	private List<Brand> brandList;

	/**
	 * 1-based number of the last page loaded. It is reset to 1 on refresh and rolled back when a
	 * load-more fails.
	 */
	private int currentPage = 1;

	/**
	 * Page count reported by the server as pageSize; load-more stops once currentPage reaches it.
	 */
	private int totalPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_type);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		// Shown before loading; dismissed once the first load answers or the cache is read.
		progressDialog.show();
		initHeader();
		init();
		initBottomMenu();
	}

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		((TextView) findViewById(R.id.body_titleii)).setText("品牌");
	}

	private void initBottomMenu() {
		// The layout must contain frag_bottom; a null fragment here would throw on the next line.
		BottomFragment f = (BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		f.setImage(R.id.imageview_tab3, 2);
	}

	@Override
	protected void init() {
		bodyDataByAsync();
	}

	protected void bodyDataByAsync() {
		// The cache lives in app-private storage under the name TAG, the same name that writeFile
		// and readFile use.
		final File file = getFileStreamPath(TAG);
		// A file younger than 1 hour is served from cache, skipping the network
		// request.
		if (MyUtil.isFileFresh(file, 1)) { // cache
			progressDialog.dismiss();
			bodyInit(readFile(TAG));
		} else { // network
			MyAsyncHttp.get("http://app.example/app0816menye/index.php?s=/java/javaBrand", null, new AsyncHttpResponseHandler() {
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
					bodyInit(response);
					// Writing after bodyInit means that a response which fails to parse throws
					// first and is never cached.
					writeFile(TAG, response);
				}
			});
		}
	}

	protected void bodyInit(String s) {
		BrandTypeList data = MyGson.getInstance().fromJson(s,
				BrandTypeList.class);
		totalPage = data.getPageSize();
		brandList = data.getBrandList();
		listView = (XListView) findViewById(R.id.pro_type_list);
		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		// A null list leaves the adapter empty, since getCount returns 0, and turns load-more off.
		if (brandList == null) {
			show(R.string.listview_null);
			listView.setPullLoadEnable(false);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BrandTypeActivity.this,
						ProTypeiiActivity.class);
				// Click positions run one ahead of brandList indices, so position 1 opens
				// brandList.get(0).
				intent.putExtra("brandid",
						brandList.get(position - 1).getBrandid());
				intent.putExtra("protypename",
						brandList.get(position - 1).getBrandname());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				MyAsyncHttp.get("http://app.example/app0816menye/index.php?s=/java/javaBrand", null,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error, String content) {
								Log.i(TAG, "onFailure");
								listView.stopRefresh();
								listView.stopLoadMore();
								show("获取失败，网络不给力");
							}

							@Override
							public void onSuccess(String response) {
								// The old list is cleared and then replaced by the parsed one; a
								// null result leaves the adapter showing no rows.
								if (brandList != null) {
									brandList.clear();
								} else {
									show(R.string.listview_null);
								}
								BrandTypeList data = MyGson.getInstance()
										.fromJson(response, BrandTypeList.class);
								totalPage = data.getPageSize();
								brandList = data.getBrandList();
								mAdapter.notifyDataSetChanged();
								listView.stopRefresh();
								listView.stopLoadMore();
								listView.setRefreshTime(MyUtil
										.get_Hm_Time(new Date()));
								// Paging restarts after a refresh, so the next load-more asks for
								// page 2.
								currentPage = 1;
								listView.setLoadText("获取更多");
								writeFile(TAG, response);
							}
						});
			}

			@Override
			public void onLoadMore() {
				// Example: with totalPage 3, the pull-ups ask for p=2 and then p=3, and a third
				// pull-up only shows the end label.
				if (currentPage < totalPage) {
					currentPage += 1;
					RequestParams rp = new RequestParams();
					rp.put("p", currentPage + "");
					MyAsyncHttp
							.get("http://app.example/app0816menye/index.php?s=/java/javaBrand", rp, new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error, String content) {
									Log.i(TAG, "onFailure");
									// Undoing the increment lets the next pull-up retry the same
									// page.
									currentPage = currentPage - 1;
									listView.stopRefresh();
									listView.stopLoadMore();
									show("获取失败，网络不给力");
								}

								@Override
								public void onSuccess(String response) {
									BrandTypeList data = MyGson.getInstance()
											.fromJson(response,
													BrandTypeList.class);
									// The new page is appended; a page or a list that is missing
									// adds nothing.
									if (brandList != null && data.getBrandList() != null) {
										brandList.addAll(data.getBrandList());
									}
									mAdapter.notifyDataSetChanged();
									listView.stopRefresh();
									listView.stopLoadMore();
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

	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counting a null list as empty keeps the list view working before data arrives.
			return brandList != null ? brandList.size() : 0;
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
			View view = convertView;
			try {
				ViewHolder vh;
				// A recycled view with no holder tag is inflated afresh rather than cast.
				if (view == null || view.getTag() == null) {
					view = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.brand_item, null);
					vh = new ViewHolder();
					vh.brand_poster = (ImageView) view
							.findViewById(R.id.brand_item_poster);
					vh.brand_title = (TextView) view
							.findViewById(R.id.brand_item_title);
					view.setTag(vh);
				} else {
					vh = (ViewHolder) view.getTag();
				}
				vh.brand_title.setText(brandList.get(position).getBrandname());
				// Logo names of 10 characters or fewer get the bundled default picture instead of
				// a download.
				if (brandList.get(position).getBrandlogo().length() > 10) {
					// logo file names carry the image width and height as the 3rd and 4th "_" parts
					String arr[] = brandList.get(position).getBrandlogo()
							.split("_");
					try {
						int w = Integer.parseInt(arr[2]);
						int h = Integer.parseInt(arr[3]);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.brand_poster
								.getLayoutParams();
						int ww = MyUtil
								.getWidthPixels((Activity) mContext)
								- MyUtil.dip2px(mContext, 20);
						// The height keeps the logo's aspect ratio across the screen width minus
						// 20 dp. With ww = 1020 and a 400 by 200 logo, 1020 * 200 / 400 = 510. Too
						// few parts, a non-numeric part or w = 0 throws, and the height stays as
						// laid out.
						lp.height = ww * h / w;
					} catch (Exception e) {
					}
					// Images load through the shared BitmapUtils, so its caches and its failure
					// image apply here.
					BitmapUtils bitmapUtils = MyXbitmap
							.getInstance(BrandTypeActivity.this);
					bitmapUtils.display(
							vh.brand_poster,
							"http://app.example/app0816menye/public/pictrues/"
									+ brandList.get(position).getBrandlogo());
				} else {
					vh.brand_poster.setImageResource(R.drawable.defaultpic);
				}
			} catch (Exception e) {
				// Any error while filling a row, such as a null logo name, is logged and toasted,
				// and the view is still returned.
				Log.i(TAG, String.valueOf(e.getMessage()));
				show("发生未知错误");
			}
			return view;
		}
	}

	/**
	 * Caches a row's two child views in its tag, so reused rows are not searched again.
	 */
	static class ViewHolder {
		ImageView brand_poster;
		TextView brand_title;
	}

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0L;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms of the hint exits the app; a later press shows
			// the hint again and restarts the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ExitApplication.getInstance().AppExit(this);
			}
			// Returning true without calling super keeps the default back handling from closing
			// the screen, so leaving goes through AppExit.
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}
}
