/*
 * Shows a two-column grid of products fetched page by page from a remote list endpoint, with
 * pull-to-refresh and scroll-triggered loading of later pages. onCreate sets the header, and init
 * starts the first request. asyncData replaces productList and builds the adapter through
 * initData, while loadData appends later pages and notifies that same adapter. currentPage holds
 * the next page to request and advances after every successful response. The refresh spinner's
 * refreshing flag also acts as the guard that stops scrolling from starting a second request while
 * one is in flight.
 */
package com.rs.bsx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.ProTypeList;
import com.rs.bsx.entity.Product;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class ProductGridActivity extends BaseActivity {
	private final static String TAG = "ProductGridActivity";
	private Context mContext = this;
	private GridView gridView;
	GridAdapter adapter;
	private SwipeRefreshLayout mRefresh;
	/**
	 * Next page number to request: starts at 1, is reset to 1 by pull-to-refresh and is
	 * incremented after each successful response.
	 */
	private int currentPage = 1;
	/**
	 * Both are copied from the first-page response; pageSize is the upper bound that currentPage
	 * is checked against before a scroll-triggered load.
	 */
	private int total, pageSize;
	/**
	 * Shared by both request paths, the adapter and the click handler; it stays null until the
	 * first success, so getCount returns 0 until then.
	 */
	private List<Product> productList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_grid);
		initHeader();
		init();
	}

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		((TextView) findViewById(R.id.body_titleii)).setText("成功案例");
	}

	@Override
	protected void init() {
		gridView = (GridView) findViewById(R.id.gridView);
		mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
		mRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Resetting to page 1 routes the reload through asyncData, which replaces the list
				// instead of appending to it.
				mRefresh.setRefreshing(true);
				currentPage = 1;
				asyncData(currentPage);
			}
		});
		// The spinner is shown for the initial load and cleared in either response callback.
		mRefresh.setRefreshing(true);
		asyncData(currentPage);
	}

	/**
	 * First-page request, also used by refresh: it sends protypeid -1 and page p. On success it
	 * stores the count and pageSize, replaces productList, advances currentPage and rebuilds the
	 * adapter and listeners through initData. A response without a product list shows a message
	 * and closes the activity.
	 */
	private void asyncData(int p) {
		int protypeid = -1;
		RequestParams params = new RequestParams();
		params.put("protypeid", protypeid + "");
		params.put("p", p + "");

		String url = "http://www.backend.example/app0816menye/index.php?s=/java/javaPro";
		MyAsyncHttp.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.d(TAG, "onFailure");
				mRefresh.setRefreshing(false);
				show(R.string.netfail);
			}

			@Override
			public void onSuccess(String response) {
				Log.d(TAG, response);
				mRefresh.setRefreshing(false);
				ProTypeList data = MyGson.getInstance().fromJson(response,
						ProTypeList.class);
				total = data.getCount();
				pageSize = data.getPageSize();
				if (data.getProductList() != null) {
					productList = data.getProductList();
					// After page 1 loads, currentPage becomes 2, which is the page the scroll
					// listener asks for next.
					currentPage++;
					initData();
				} else {
					show("该项没有数据！");
					finish();
				}
			}
		});
	}

	/**
	 * Same request as asyncData, but the result is appended to productList and the existing
	 * adapter is notified, so initData must already have run.
	 */
	private void loadData(int p) {
		int protypeid = -1;
		RequestParams params = new RequestParams();
		params.put("protypeid", protypeid + "");
		params.put("p", p + "");

		String url = "http://www.backend.example/app0816menye/index.php?s=/java/javaPro";
		MyAsyncHttp.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.d(TAG, "onFailure");
				mRefresh.setRefreshing(false);
				show(R.string.netfail);
			}

			@Override
			public void onSuccess(String response) {
				Log.d(TAG, response);
				mRefresh.setRefreshing(false);
				ProTypeList data = MyGson.getInstance().fromJson(response,
						ProTypeList.class);
				// Incremented before the null check, so a page with no products still moves on:
				// after pages 1 and 2, currentPage is 3.
				currentPage++;
				if (data.getProductList() != null) {
					productList.addAll(data.getProductList());
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initData() {
		// A fresh adapter and fresh listeners are installed on every first-page success, refresh
		// included.
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(mContext, ProductDetailActivity.class);
				// The grid has no header views, so position indexes productList directly.
				mIntent.putExtra("id", productList.get(position).getId());
				mIntent.putExtra("pic", productList.get(position).getPic());
				mIntent.putExtra("title", productList.get(position).getTitle());
				startActivity(mIntent);
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page when the end of the grid is reached
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 1
						&& currentPage <= pageSize
						&& mRefresh.isRefreshing() == false) {
					mRefresh.setRefreshing(true);
					Log.d(TAG, "currentPage" + currentPage);
					loadData(currentPage);
				}
			}
		});
	}

	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return productList == null ? 0 : productList.size();
		}

		/**
		 * getItem and getItemId return placeholders; the click handler and getView read
		 * productList directly instead.
		 */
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
			ViewHolder vh;
			// Recycled views reuse their tagged holder; a view without a tag is inflated afresh
			// and tagged.
			if (view != null && view.getTag() != null) {
				vh = (ViewHolder) view.getTag();
			} else {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.product_item, null);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) view.findViewById(R.id.pro_title);
				vh.ivCover = (ImageView) view.findViewById(R.id.pro_pic);
				view.setTag(vh);
			}

			// Square cell side is the screen width minus 15dp, halved: at 1080px and density 3,
			// (1080 - 45) / 2 = 517px.
			int w = (get_widthPixels() - MyUtil.dip2px(mContext, 15.0F)) / 2;
			vh.ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			vh.ivCover.setLayoutParams(new RelativeLayout.LayoutParams(w, w));

			vh.tvTitle
					.setText(productList.get(position).getTitle());
			// The product's cover path is appended to the server base path and loaded
			// asynchronously into the recycled ImageView.
			MyXbitmap.getInstance(mContext).display(
					vh.ivCover,
					"http://www.backend.example/app0816menye/"
							+ productList.get(position).getCover());
			return view;
		}
	}

	/**
	 * Caches a cell's two child views in its tag so getView skips findViewById on reuse.
	 */
	static class ViewHolder {
		TextView tvTitle;
		ImageView ivCover;
	}
}
