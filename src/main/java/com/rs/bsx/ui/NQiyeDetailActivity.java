/*
 * Shows a screen whose list view carries two fixed header rows, each hosting a fragment, above a
 * list of Product items loaded for the qid passed in the launching Intent. onCreate binds the
 * layout and title bar, then init adds the headers and calls asyncData, which either reads cached
 * JSON or fetches it; both paths end in initData. initData parses into the shared fields
 * proListData and totalPage, installs CustomAdapter and sets click and pull-to-refresh handlers. A
 * refresh fetches again, parses into the same fields and rewrites the cache file.
 */
package com.rs.bsx.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rs.bsx.entity.ProTypeList;
import com.rs.bsx.entity.Product;
import com.rs.bsx.fragment.QiyeFragment;
import com.rs.bsx.fragment.ViewPagerFragment;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.net.MyXhttp;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.Date;
import java.util.List;

/**
 * 企业MSG
 * 
 */
public class NQiyeDetailActivity extends BaseActivity {

	/**
	 * TAG also prefixes the cache file name, so changing it leaves existing cached lists unread.
	 */
	private static final String TAG = "NQiyeDetailActivity";

	private Context mContext = this;

	/** 商品列表数据 */
	private List<Product> proListData;

	/** 当前页码  */
	private int currentPage = 1;

	/** 总页码 */
	private int totalPage;

	/** 列表控件 */
	@ViewInject(R.id.qiye_main_list)
	private XListView listView;

	/** 列表适配器 */
	private BaseAdapter mAdapter;

	/** 企业ID */
	private int qid;

	/** 缓存过期时限 */
	private static final float EXPIRE = 24f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nqiye_detail);

		// Injection must come before init, because init calls addHeaderView on listView, which is
		// null until ViewUtils fills the annotated field.
		ViewUtils.inject(this);

		initHeader();
		init();
	}

	@Override
	protected void init() {
		try {
			RelativeLayout pro = new RelativeLayout(this);
			// The container gets a fixed id so the fragment transaction below can target it;
			// commit only schedules the transaction, so the header is added to the list before it
			// runs.
			pro.setId(223456789);
			FragmentManager fm = getFragmentManager();
			ViewPagerFragment vpf = new ViewPagerFragment();
			fm.beginTransaction().replace(223456789, vpf).commit();
			// Passing false makes the header unselectable; headers still count in item positions,
			// which onItemClick corrects for.
			listView.addHeaderView(pro, null, false);

			RelativeLayout qi = new RelativeLayout(this);
			int dp = MyUtil.dip2px(mContext, 5);
			qi.setId(223456788);
			qi.setPadding(dp, dp, dp, dp);
			QiyeFragment qf = new QiyeFragment();
			// The fragment's arguments are copied one by one from the launching Intent's extras;
			// qid falls back to 0 when absent.
			Bundle bundle = new Bundle();
			bundle.putString("logo", getIntent().getStringExtra("logo"));
			bundle.putString("title", getIntent().getStringExtra("title"));
			bundle.putString("desc", getIntent().getStringExtra("desc"));
			bundle.putInt("qid", getIntent().getIntExtra("qid", 0));
			bundle.putString("tel", getIntent().getStringExtra("tel"));
			bundle.putString("url", getIntent().getStringExtra("url"));

			qf.setArguments(bundle);
			fm.beginTransaction().replace(223456788, qf).commit();
			listView.addHeaderView(qi, null, false);
		} catch (Exception e) {
		}

		// qid is read here as well, so it is set even if header setup threw.
		qid = getIntent().getIntExtra("qid", 0);
		asyncData(qid);

	}

	private void asyncData(final int qid) {
		// The cached file is used when isFileFresh returns true for the 24-hour
		// limit; otherwise the list is fetched and the response is cached under TAG plus the
		// company ID, so each company has its own file.
		if(MyUtil.isFileFresh(getFileStreamPath(TAG + qid), EXPIRE)){
			initData(readFile(TAG + qid));
		}else{
			RequestParams rp = new RequestParams();
			// The company ID is sent as the comefrom query parameter in decimal text.
			rp.addQueryStringParameter("comefrom", qid + "");

			MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/app0816menye/index.php?s=/java/javaProByQiye/", rp, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					initData(responseInfo.result);
					// The response is shown before it is cached, so if parsing throws, writeFile
					// is not reached.
					writeFile(TAG + qid, responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Nothing is cached and no adapter is set, so only the header rows remain.
					show("获取失败，网络不给力");
				}
			});
		}
	}

	private void initJson(String jsonInfo){
		/* 解析数据 */
		ProTypeList proTypeList = MyGson.getInstance().fromJson(jsonInfo, ProTypeList.class);
		// Both fields are replaced wholesale on each call; the adapter reads proListData through
		// getCount and getView.
		proListData = proTypeList.getProductList();
		totalPage = proTypeList.getPageSize();
	}

	private void initData(String jsonInfo) {
		initJson(jsonInfo);

		/* 列表操作 */
		listView.setPullLoadEnable(false);

		/* 设置适配器 */
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		/* 点击事件 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ProductDetailInfoActivity.class);

				// position counts the header rows, so subtracting them gives the list index; with
				// two headers, tapping position 3 opens item 1.
				int i = position - listView.getHeaderViewsCount();
				intent.putExtra("id", proListData.get(i).getId());
				intent.putExtra("cover", proListData.get(i).getCover());
				intent.putExtra("tel", proListData.get(i).getTel());
				startActivity(intent);

				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		/* 刷新事件 */
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				RequestParams rp = new RequestParams();
				rp.addQueryStringParameter("comefrom", qid + "");

				MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.app-server.example/app0816menye/index.php?s=/java/javaProByQiye/", rp, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// If the new response has no product list, proListData becomes null,
						// getCount returns 0 and the message below is shown.
						if (proListData != null)
							proListData.clear();
						initJson(responseInfo.result);
						if (proListData == null)
							show(R.string.listview_null);
						mAdapter.notifyDataSetChanged();
						// Both stops are called so whichever indicator is active ends.
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						currentPage = 1;
						listView.setLoadText("获取更多");

						// This overwrites the same per-qid cache file that asyncData reads.
						writeFile(TAG + qid, responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Indicators are stopped on failure too, or the list would keep showing
						// its loading state.
						listView.stopRefresh();
						listView.stopLoadMore();
						show("获取失败，网络不给力");
					}
				});
			}

			@Override
			public void onLoadMore() {
			}
		});

	}

	private void initHeader() {
		/** 获取标题栏标识&点击事件 */
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		// Tapping this title bar view closes the screen.
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** 获取标题栏标题 */
		TextView title = (TextView) findViewById(R.id.body_titleii);
		// The title uses the same extra that is passed to the header fragment.
		title.setText(getIntent().getStringExtra("title"));
	}

	/**
	 * Reads the outer proListData directly; getItem and getItemId return placeholders, so the
	 * click handler looks items up in proListData itself.
	 */
	class CustomAdapter extends BaseAdapter {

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
			ProTypeiActivity.ViewHolder viewHolder = null;
			try {
				// A row is inflated when none is recycled or the recycled one has no holder tag;
				// otherwise the tagged holder is reused and the findViewById calls are skipped.
				if (view == null || view.getTag() == null) {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pro_item, null);

					viewHolder = new ProTypeiActivity.ViewHolder();
					viewHolder.ivCover = (ImageView) view.findViewById(R.id.pro_item_cover);
					viewHolder.tvTitle = (TextView) view.findViewById(R.id.pro_item_title);
					viewHolder.tvpro_desc = (TextView) view.findViewById(R.id.pro_item_desc);
					viewHolder.tvpro_from = (TextView) view.findViewById(R.id.pro_item_from);

					view.setTag(viewHolder);
				} else {
					viewHolder = (ProTypeiActivity.ViewHolder) view.getTag();
				}

				// The cover is a relative path, appended to the server base address before the
				// image is loaded.
				MyXbitmap.getInstance(mContext).display(viewHolder.ivCover, "http://www.app-server.example/app0816menye/" + proListData.get(position).getCover());
				viewHolder.tvTitle.setText(proListData.get(position).getTitle());
				viewHolder.tvpro_desc.setText(proListData.get(position).getDescription());
				viewHolder.tvpro_from.setText(proListData.get(position).getQname());
			} catch (Exception e) {
				// Any error while filling a row is logged and shown as a message, and the row is
				// still returned.
				Log.i(TAG, e.getMessage());
				show("发生未知错误");
			}
			return view;
		}

		@Override
		public int getCount() {
			// A null list, as before the first parse or after an empty refresh, yields no rows.
			return proListData != null ? proListData.size() : 0;
		}
	}
}
