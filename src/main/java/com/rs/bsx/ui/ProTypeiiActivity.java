/*
 * Shows one brand's products in an XListView that supports pull-to-refresh and load-more, with the
 * brand taken from the "brandid" extra. onCreate opens a progress dialog, and initHeader reads the
 * extras before init loads the first page. That page comes from a cache file named from brandid
 * plus TAG when MyUtil judges the file fresh, and from the server otherwise. bodyInit parses the
 * JSON into proList and totalPage, attaches CustomAdapter, and wires the item click, refresh and
 * load-more listeners. Refresh replaces proList and rewrites the cache, while load-more appends
 * later pages. The adapter reads proList directly, so each change to the list is followed by
 * notifyDataSetChanged.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.ProTypeList;
import com.rs.bsx.entity.Product;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.TimeView;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 品牌
 */
public class ProTypeiiActivity extends BaseActivity {
	/**
	 * Shared by the adapter and every network callback; it is null when the response has no
	 * product list, and the adapter then reports zero rows.
	 */
	private List<Product> proList;// 产品
	private BaseAdapter mAdapter;
	private XListView listView;

	/**
	 * Page count from the latest response's getPageSize; load-more stops requesting once
	 * currentPage reaches it.
	 */
	private int totalPage;

	/**
	 * refreshRP carries only brandid, so a refresh sends no page number; loadRP also gets a "p"
	 * entry that each load-more overwrites with the next page.
	 */
	private RequestParams refreshRP, loadRP;
	/**
	 * The last page shown in the list; a refresh resets it to 1, so the next load-more asks for
	 * page 2.
	 */
	private int currentPage = 1;
	private static final String TITLE = "活动";
	private static final String TAG = "ProTypeiiActivity";
	/**
	 * Set in initHeader; it is -1 when the starting intent has no "brandid" extra, and it is
	 * passed on unchanged.
	 */
	private int currentBrandid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_typei);

		// The dialog is closed on a cache hit, on a network success or on a network failure,
		// whichever happens first.
		progressDialog = new ProgressDialog(this); // 在获取网络数据
		progressDialog.setMessage("加载中……");
		progressDialog.show();

		// initHeader must run before init, because init reads currentBrandid, which initHeader
		// sets.
		initHeader();
		init();
	}

	// 初始化标头标题
	private void initHeader() {
		currentBrandid = getIntent().getIntExtra("brandid", -1);
		String strTitle = getIntent().getStringExtra("protypename");
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		TextView title = (TextView) findViewById(R.id.body_titleii);// 设置title文字
		// An empty or missing "protypename" extra falls back to the fixed TITLE.
		if (MyUtil.isEmpty(strTitle)) {
			title.setText(TITLE);
		} else {
			title.setText(strTitle);
		}

	}

	// body的初始化
	@Override
	protected void init() {

		bodyDataByAsync(currentBrandid);

		setRefreshAndLoadParams(currentBrandid);
	}

	// 设置刷新等的参数
	private void setRefreshAndLoadParams(int brandid) {
		// Both parameter sets are built once per brand and reused by every later refresh and
		// load-more.
		refreshRP = new RequestParams();
		refreshRP.put("brandid", brandid + "");

		loadRP = new RequestParams();
		loadRP.put("brandid", brandid + "");
	}

	// 访问网络拿产品数据
	protected void bodyDataByAsync(final int brandid) {


		// 缓存文件可用时直接读取缓存
		if (MyUtil.isFileFresh(
				getFileStreamPath(brandid + TAG), 1.0F)) {
			// A cache hit needs no network wait, so the dialog closes before parsing; for brand 7
			// the file read is "7ProTypeiiActivity".
			progressDialog.dismiss();
			bodyInit(readFile(brandid + TAG));
		} else {
			// A fresh parameter set with no page number, so the first load asks for the server's
			// default page.
			RequestParams rp = new RequestParams();
			rp.put("brandid", brandid + "");
			MyAsyncHttp.get("http://www.demo-server.example/app0816menye/index.php?s=/java/javaPro", rp,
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

							// The dialog is dismissed here on success, and in onFailure when the
							// request fails.
							progressDialog.dismiss();
							bodyInit(response);
							// The raw response is cached after it has been parsed, so the next
							// visit inside the freshness window reads it from the file instead.
							writeFile(brandid + TAG, response);
						}
					});
		}
	}

	// 产品信息初始化
	protected void bodyInit(String json) {
		// Parsing assumes the JSON yields a non-null ProTypeList; the list view, adapter and all
		// listeners are set up here, after the first page arrives.
		ProTypeList data = MyGson.getInstance().fromJson(json,
				ProTypeList.class);
		totalPage = data.getPageSize();
		proList = data.getProductList();

		listView = (XListView) findViewById(R.id.pro_type_list);
		listView.setPullLoadEnable(true);// 设置是否加载

		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);

		// With no products the adapter has zero rows, so a message is shown and pull-to-load is
		// turned off.
		if (proList == null) {
			show(R.string.listview_null);
			listView.setPullLoadEnable(false);
		}

		// Arguments false and true: image loading keeps running during a normal scroll and pauses
		// only during a fling.
		listView.setOnScrollListener(new PauseOnScrollListener(MyXbitmap
				.getInstance(this), false, true));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ProTypeiiActivity.this,
						ProductDetail2Activity.class);
				// Positions are shifted down by one, so a tap at position 1 opens proList index 0.
				intent.putExtra("id", proList.get(position - 1).getId());
				intent.putExtra("cover", proList.get(position - 1).getCover());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		// 设置刷新监听
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				MyAsyncHttp.get("http://www.demo-server.example/app0816menye/index.php?s=/java/javaPro", refreshRP,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error,
									String content) {
								Log.i(TAG, "onFailure");
								listView.stopRefresh();// 停止刷新
								listView.stopLoadMore();
								show("获取失败，网络不给力");
							}

							@Override
							public void onSuccess(String response) {
								// The old list is emptied before being replaced; a null list only
								// brings up the empty-list message.
								if (proList != null) {
									proList.clear();
								} else {
									show(R.string.listview_null);
								}
								ProTypeList data = MyGson.getInstance()
										.fromJson(response, ProTypeList.class);
								totalPage = data.getPageSize();
								proList = data.getProductList();
								mAdapter.notifyDataSetChanged();

								listView.stopRefresh();// 停止刷新
								listView.stopLoadMore();
								listView.setRefreshTime(MyUtil
										.get_Hm_Time(new Date()));// 设置刷新头出的时间
								// The page counter and the load-more label are reset, so paging
								// starts again from the fresh first page.
								currentPage = 1;
								listView.setLoadText("获取更多");
								// The cache is replaced with the refreshed first page, under the
								// same brandid-plus-TAG name used by the first load.
								writeFile(currentBrandid + TAG, response);
							}
						});
			}

			@Override
			public void onLoadMore() {
				// With totalPage 3 and currentPage 1, two load-mores request p=2 and then p=3; the
				// third stops at once and shows the end text.
				if (currentPage < totalPage) {
					// The counter is raised before the request, so loadRP carries the new number;
					// put replaces the "p" value from the previous load.
					currentPage++;
					loadRP.put("p", currentPage + "");
					MyAsyncHttp.get("http://www.demo-server.example/app0816menye/index.php?s=/java/javaPro", loadRP,
							new AsyncHttpResponseHandler() {
								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									listView.stopRefresh();// 停止刷新
									listView.stopLoadMore();
									show("获取失败，网络不给力");
								}

								@Override
								public void onSuccess(String response) {
									ProTypeList data = MyGson.getInstance()
											.fromJson(response,
													ProTypeList.class);
									// New rows are appended, so the list grows page by page until
									// the next refresh clears it. A page without products, or a
									// list emptied by a refresh, adds nothing.
									if (proList != null && data.getProductList() != null) {
										proList.addAll(data.getProductList());
									}
									mAdapter.notifyDataSetChanged();

									listView.stopRefresh();// 停止刷新
									listView.stopLoadMore();
								}
							});
				} else {
					// No pages are left, so the spinners are stopped without a request and the
					// label changes to the end text.
					listView.stopRefresh();// 停止刷新
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}

		});

	}

	// 自定义适配器
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null proList is reported as zero rows, so getView is never called for it.
			return proList != null ? proList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// The item click listener reads proList directly, so these two methods are not relied
			// on here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			try {
				// A recycled view is reused only when it carries a ViewHolder tag; otherwise the
				// item layout is inflated again.
				if (convertView == null || convertView.getTag() == null) {
					convertView = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.pro_item_brand, null);// 子布局view

					vh = new ViewHolder();

					vh.style_ = (RelativeLayout) convertView
							.findViewById(R.id.pro_style_);
					vh.ivCover_ = (ImageView) convertView
							.findViewById(R.id.pro_item_cover_);
					vh.tvTitle_ = (TextView) convertView
							.findViewById(R.id.pro_item_title_);

					vh.style = (RelativeLayout) convertView
							.findViewById(R.id.pro_style);
					vh.ivCover = (ImageView) convertView
							.findViewById(R.id.pro_item_cover);
					vh.ivCover_icon = (ImageView) convertView
							.findViewById(R.id.pro_item_cover_icon);
					vh.tvTitle = (TextView) convertView
							.findViewById(R.id.pro_item_title);
					vh.tvpro_desc = (TextView) convertView
							.findViewById(R.id.pro_item_desc);
					vh.tvpro_huodong = (TimeView) convertView
							.findViewById(R.id.pro_item_huodong);
					vh.tvpro_price = (TextView) convertView
							.findViewById(R.id.pro_item_price);
					vh.tvpro_price_full = (TextView) convertView
							.findViewById(R.id.pro_item_price_full);
					// The strike-through flag is set once, when the row is inflated, and it stays
					// on when the row is reused.
					vh.tvpro_price_full.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					vh.tvpro_price_agio = (TextView) convertView
							.findViewById(R.id.pro_item_price_agio);
					vh.tvpro_from = (TextView) convertView
							.findViewById(R.id.pro_item_from);

					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}

				// Style 1 shows only the cover and title block; every other style shows the full
				// card with prices, and the unused block is hidden.
				if (proList.get(position).getStyle() == 1) {
					vh.style.setVisibility(View.GONE);
					vh.style_.setVisibility(View.VISIBLE);
					vh.tvTitle_.setText(proList.get(position).getTitle());
					MyXbitmap.getInstance(ProTypeiiActivity.this).display(
							vh.ivCover_, "http://www.demo-server.example/app0816menye/" + proList.get(position).getCover());
				} else {
					vh.style.setVisibility(View.VISIBLE);
					vh.style_.setVisibility(View.GONE);

					// Items with ishuodong 1 show the TimeView, given their start and end times,
					// plus the cover icon, in place of the description.
					if (proList.get(position).getIshuodong() == 1) {
						vh.tvpro_huodong.setVisibility(View.VISIBLE);
						vh.ivCover_icon.setVisibility(View.VISIBLE);
						vh.tvpro_desc.setVisibility(View.GONE);
						vh.tvpro_huodong.setTime(proList.get(position)
								.getStart_time(), proList.get(position)
								.getEnd_time());
						vh.tvpro_huodong.show();
					} else {
						vh.tvpro_desc.setVisibility(View.VISIBLE);
						vh.ivCover_icon.setVisibility(View.GONE);
						vh.tvpro_huodong.setVisibility(View.GONE);
						// The description is cleared so that a reused row shows no text left from
						// an earlier item.
						vh.tvpro_desc.setText("");
					}

					MyXbitmap.getInstance(ProTypeiiActivity.this).display(
							vh.ivCover,
							"http://www.demo-server.example/app0816menye/" + proList.get(position).getCover());
					vh.tvTitle.setText(proList.get(position).getTitle());
					vh.tvpro_from.setText(proList.get(position).getQname());
					// A price of 0.0 shows the fixed text instead of a number; 128.0 is shown as
					// "￥128.0".
					vh.tvpro_price.setText(proList.get(position).getPrice() == 0.0 ? "面议"
							: "￥" + proList.get(position).getPrice());
					vh.tvpro_price_full
							.setText(proList.get(position).getPrice_full() == 0.0 ? "面议"
									: "￥" + proList.get(position)
											.getPrice_full());

					// The pattern "##%" turns a ratio into a whole percent: price 80 over full
					// price 100 gives "80%". Without a full price it is left empty.
					DecimalFormat df = new DecimalFormat("##%");
					vh.tvpro_price_agio.setText(proList.get(position).getPrice_full() == 0.0 ? ""
							: df.format(proList.get(position).getPrice()
									/ proList.get(position).getPrice_full()));

				}

			} catch (Exception e) {
				// Any exception while binding is logged and reported as a toast, and the row is
				// returned as far as it was filled.
				Log.i(TAG, e.getMessage());
				show("发生未知错误");
			}

			return convertView;
		}

	}

	// view容器
	static class ViewHolder {
		RelativeLayout style;
		ImageView ivCover;
		TextView tvTitle;
		TextView tvpro_desc;
		ImageView ivCover_icon;
		TextView tvpro_price;
		TextView tvpro_price_full;
		TextView tvpro_price_agio;
		TextView tvpro_from;
		TimeView tvpro_huodong;

		RelativeLayout style_;
		ImageView ivCover_;
		TextView tvTitle_;
	}

}
