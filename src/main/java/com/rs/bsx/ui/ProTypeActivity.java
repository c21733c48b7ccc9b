/*
 * Shows a paged list of products for one brand id passed in the launching Intent, with
 * pull-to-refresh and load-more. The first page comes from a per-brand cache file when
 * MyUtil.isFileFresh accepts it; otherwise it is fetched over HTTP and written to that file.
 * bodyInit parses the JSON into proList and totalPage, which the adapter, the item click handler
 * and the refresh and load-more callbacks all share. Refresh replaces the list and resets
 * currentPage, while load-more appends the next page. Each row uses one of two layouts chosen by
 * the product's style, and a second back press within two seconds exits the app.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.ProTypeList;
import com.rs.bsx.entity.Product;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.TimeView;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class ProTypeActivity extends BaseActivity {

	private final static String TAG = "ProTypeActivity";
	private final static String TITLE = "热卖";

	/**
	 * Brand id from the Intent extra "brandid", or -1 when that extra is absent; it keys the
	 * request parameters and the cache file name.
	 */
	private int currentTypeid;

	private XListView listView;
	private BaseAdapter mAdapter;

	/**
	 * Last page loaded, starting at 1; onLoadMore increments it before each request and onRefresh
	 * sets it back to 1.
	 */
	private int currentPage = 1;
	/**
	 * Page count taken from getPageSize of the latest first-page response, from the first load or
	 * the last refresh; load-more stops once currentPage reaches it.
	 */
	private int totalPage;
	/**
	 * Products shown by the adapter; null when a response has no product list, in which case the
	 * adapter reports zero rows.
	 */
	private List<Product> proList;

	/**
	 * Both parameter sets carry only the brand id at first; loadRP later also carries the page
	 * number "p".
	 */
	private RequestParams refreshRP;
	private RequestParams loadRP;

	// 点击两次返回键退出
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_type);

		// 初始化进度条
		this.progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();

		// The dialog must exist before init, since both the cache path and the network callbacks
		// dismiss it; initHeader must run before init because it sets currentTypeid.
		initHeader();
		init();
		initBottomMenu();
	}

	@SuppressWarnings("deprecation")
	private void initHeader() {
		currentTypeid = getIntent().getIntExtra("brandid", -1);
		String strTitle = getIntent().getStringExtra("protypename");

		// 不需要左右按钮
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);

		// 标题
		TextView title = (TextView) findViewById(R.id.body_titleii);
		// Without a "protypename" extra the fixed TITLE is shown.
		title.setText(strTitle == null ? TITLE : strTitle);
	}

	private void initBottomMenu() {
		BottomFragment bf = (BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		bf.setImage(R.id.imageview_tab4, 3);
	}

	@Override
	protected void init() {
		// Loads the first page; the refresh and load-more parameters are only used after bodyInit
		// has attached the list listeners.
		bodyDataByAsync(currentTypeid);
		// 下拉刷新与上拉加载参数设置
		setRefreshAndLoadParams(currentTypeid);
	}

	/* 根据类别设置刷新与加载更多参数 */
	private void setRefreshAndLoadParams(int brandid) {
		// 刷新参数设置
		refreshRP = new RequestParams();
		// The id is sent as a string, e.g. brandid 5 becomes "5".
		refreshRP.put("brandid", brandid + "");

		// 加载更多参数设置
		loadRP = new RequestParams();
		loadRP.put("brandid", brandid + "");
	}

	/* 异步获取网络数据或从文件中读取数据 */
	protected void bodyDataByAsync(final int brandid) {

		// The cache file name is the brand id followed by the class name, e.g. brandid 5 uses
		// "5ProTypeActivity"; when isFileFresh accepts that file no request is made.
		if (MyUtil.isFileFresh(getFileStreamPath(brandid
				+ "ProTypeActivity"), 0f)) {
			progressDialog.dismiss();
			bodyInit(readFile(brandid + "ProTypeActivity"));
		} else {
			// 设置请求参数
			RequestParams rp = new RequestParams();
			rp.put("brandid", brandid + "");

			MyAsyncHttp.get("http://www.storefront.example/app0816menye/index.php?s=/java/javaProByHuodong", rp,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							// On success the page is built first and then saved under the same
							// file name, so a later visit for this brand can be served from the
							// file.
							Log.i(TAG, response);
							// 进度条
							progressDialog.dismiss();
							// 构建内容区域
							bodyInit(response);
							// 写入文件
							writeFile(brandid + "ProTypeActivity", response);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							// On failure bodyInit is not called, so the list gets no adapter and
							// no listeners.
							show("获取失败，网络不给力");
						}
					});
		}
	}

	@SuppressWarnings("deprecation")
	protected void bodyInit(String json) {
		ProTypeList data = MyGson.getInstance()
				.fromJson(json, ProTypeList.class);
		// totalPage and proList are replaced as a whole; whatever was held before is dropped.
		totalPage = data.getPageSize();
		proList = data.getProductList();

		listView = (XListView) findViewById(R.id.pro_type_list);
		listView.setPullLoadEnable(true);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);

		// With no product list, a message is shown and pull-to-load is turned off.
		if (proList == null) {
			show(R.string.listview_null);
			listView.setPullLoadEnable(false);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ProTypeActivity.this,
						ProductDetail2Activity.class);
				// The clicked position is reduced by one before indexing proList, so position 1
				// opens the first product; its id and cover path go to the detail screen.
				intent.putExtra("id", proList.get(position - 1).getId());
				intent.putExtra("cover", proList.get(position - 1).getCover());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				MyAsyncHttp.get("http://www.storefront.example/app0816menye/index.php?s=/java/javaProByHuodong", refreshRP,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String response) {
								// When the previous list was null, the empty-list message is shown
								// before the new response is parsed.
								if (proList != null) {
									proList.clear();
								} else {
									show(R.string.listview_null);
								}

								// 数据转换
								ProTypeList data = MyGson.getInstance()
										.fromJson(response, ProTypeList.class);
								totalPage = data.getPageSize();
								proList = data.getProductList();

								// 对适配器进行更新
								mAdapter.notifyDataSetChanged();
								// 设置刷新时间&重置控件
								listView.stopRefresh();
								listView.stopLoadMore();
								listView.setRefreshTime(MyUtil
										.get_Hm_Time(new Date()));
								// Resetting currentPage to 1 and the footer text makes the next
								// load-more ask for page 2 of the new result; the refreshed
								// response also overwrites this brand's cache file.
								currentPage = 1;
								listView.setLoadText("获取更多");
								// 写入文件
								writeFile(currentTypeid + "ProTypeActivity"
										, response);
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								Log.i(TAG, "onFailure");
								listView.stopRefresh();
								listView.stopLoadMore();
								show("获取失败，网络不给力");
							}
						});
			}

			@Override
			public void onLoadMore() {
				// More pages are requested only while currentPage is below the page count from the
				// first response or the last refresh. Past the last page, only the footer text
				// changes.
				if (currentPage < totalPage) {
					currentPage++;
					// The same loadRP object is reused, so "p" is overwritten on each request,
					// e.g. 2, then 3.
					loadRP.put("p", currentPage + "");
					MyAsyncHttp.get("http://www.storefront.example/app0816menye/index.php?s=/java/javaProByHuodong", loadRP,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String response) {

									// 数据转换
									ProTypeList data = MyGson.getInstance()
											.fromJson(response,
													ProTypeList.class);
									// The new page is appended, so existing rows keep their
									// positions and the next page continues after them. A page
									// without products, or a list emptied by a refresh, adds nothing.
									if (proList != null && data.getProductList() != null) {
										proList.addAll(data.getProductList());
									}

									// 对适配器进行更新
									mAdapter.notifyDataSetChanged();
									// 重置控件
									listView.stopRefresh();
									listView.stopLoadMore();
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									Log.i(TAG, "onFailure");
									listView.stopRefresh();
									listView.stopLoadMore();
									show("获取失败，网络不给力");
								}
							});
				} else {
					// With totalPage 3 and currentPage 3, this branch only stops the footer and
					// shows "精彩待续".
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Presses more than 2000 ms apart only show the hint and restart the window: a press
			// at 0 ms shows it, and a second press at 1500 ms exits, while one at 2500 ms shows
			// the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				ExitApplication.getInstance().AppExit(this);
			}
			// Every back key-down is consumed, so the default back handling never finishes this
			// activity.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/* 自定义适配器 */
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero rows, so the list stays empty instead of failing.
			return proList != null ? proList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null here and 0 below; rows are read straight from proList by getView and
			// the click listener, not through these methods.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			View view = convertView;
			try {
				// 绑定-设值
				if (view == null || view.getTag() == null) {
					view = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.pro_item_brand, null);
					vh = new ViewHolder();

					// 图文样式
					vh.style_ = (RelativeLayout) view
							.findViewById(R.id.pro_style_);
					vh.ivCover_ = (ImageView) view
							.findViewById(R.id.pro_item_cover_);
					vh.tvTitle_ = (TextView) view
							.findViewById(R.id.pro_item_title_);

					// 全屏显示样式
					vh.style = (RelativeLayout) view
							.findViewById(R.id.pro_style);

					vh.ivCover = (ImageView) view
							.findViewById(R.id.pro_item_cover);
					vh.ivCover_icon = (ImageView) view
							.findViewById(R.id.pro_item_cover_icon);
					vh.tvTitle = (TextView) view
							.findViewById(R.id.pro_item_title);

					vh.tvpro_desc = (TextView) view
							.findViewById(R.id.pro_item_desc);

					vh.tvpro_huodong = (TimeView) view
							.findViewById(R.id.pro_item_huodong);

					vh.tvpro_price = (TextView) view
							.findViewById(R.id.pro_item_price);
					vh.tvpro_price_full = (TextView) view
							.findViewById(R.id.pro_item_price_full);
					// The strike-through is set only when a row is inflated, and recycled rows
					// keep it.
					vh.tvpro_price_full.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);// 删除线
					vh.tvpro_price_agio = (TextView) view
							.findViewById(R.id.pro_item_price_agio);
					vh.tvpro_from = (TextView) view
							.findViewById(R.id.pro_item_from);

					view.setTag(vh);
				} else {
					vh = (ViewHolder) view.getTag();
				}

				// A style of 1 selects the picture-and-title layout; any other value selects the
				// full layout with prices.
				if (proList.get(position).getStyle() == 1) {// 图文样式
					vh.style.setVisibility(View.GONE);
					vh.style_.setVisibility(View.VISIBLE);

					// ---------------图文样式--------------
					vh.tvTitle_.setText(proList.get(position).getTitle());
					// The product's cover path is appended to a fixed base address before the
					// image is loaded.
					MyXbitmap
							.getInstance(ProTypeActivity.this)
							.display(
									vh.ivCover_,
									"http://www.storefront.example/app0816menye/"
											+ proList.get(position).getCover());
					// -------------------------------------
				} else {
					// ---------------全屏样式--------------
					vh.style.setVisibility(View.VISIBLE);
					vh.style_.setVisibility(View.GONE);

					// An ishuodong of 1 shows the countdown view, set from the start and end
					// times, and the cover icon while hiding the description; other values do the
					// reverse and clear the description text.
					if (proList.get(position).getIshuodong() == 1) {// 活动
						vh.tvpro_huodong.setVisibility(View.VISIBLE);
						vh.ivCover_icon.setVisibility(View.VISIBLE);
						vh.tvpro_desc.setVisibility(View.GONE);

						vh.tvpro_huodong.setTime(proList.get(position)
								.getStart_time(), proList.get(position)
								.getEnd_time());
						vh.tvpro_huodong.show();
					} else {// 非活动
						vh.tvpro_desc.setVisibility(View.VISIBLE);
						vh.ivCover_icon.setVisibility(View.GONE);
						vh.tvpro_huodong.setVisibility(View.GONE);

						vh.tvpro_desc.setText("");
					}

					MyXbitmap
							.getInstance(ProTypeActivity.this)
							.display(
									vh.ivCover,
									"http://www.storefront.example/app0816menye/"
											+ proList.get(position).getCover());
					vh.tvTitle.setText(proList.get(position).getTitle());

					vh.tvpro_from.setText(proList.get(position).getQname());
					// A price of 0 is shown as "面议" instead of an amount, both for the price and
					// for the full price.
					vh.tvpro_price.setText(proList.get(position).getPrice() == 0 ? "面议"
							: "￥" + proList.get(position).getPrice());
					vh.tvpro_price_full.setText(proList.get(position)
							.getPrice_full() == 0 ? "面议" : "￥"
							+ proList.get(position).getPrice_full());

					// The ratio of price to full price is shown as a whole percentage. For
					// example, 80 / 100 = 0.8 is displayed as "80%"; without a full price it is
					// left empty.
					DecimalFormat df = new DecimalFormat("##%");
					vh.tvpro_price_agio.setText(proList.get(position).getPrice_full() == 0 ? ""
							: df.format(proList.get(position).getPrice()
									/ proList.get(position).getPrice_full()));
					// ----------------------------------------
				}
			} catch (Exception e) {
				// Any exception while binding is logged and reported, and the view is still
				// returned so the list keeps a row for this position.
				Log.i(TAG, e.getMessage());
				show("发生未知错误");
			}
			return view;
		}

	}

	/**
	 * Holds the child views of one row so findViewById runs only when a row is inflated; fields
	 * ending in an underscore belong to the picture-and-title layout, the rest to the full layout.
	 */
	static class ViewHolder {
		RelativeLayout style_;
		TextView tvTitle_;
		ImageView ivCover_;

		RelativeLayout style;
		ImageView ivCover;
		ImageView ivCover_icon;
		TextView tvTitle;

		// 描述
		TextView tvpro_desc;
		// 活动
		TimeView tvpro_huodong;

		TextView tvpro_price;
		TextView tvpro_price_full;
		TextView tvpro_price_agio;
		TextView tvpro_from;
	}

}
