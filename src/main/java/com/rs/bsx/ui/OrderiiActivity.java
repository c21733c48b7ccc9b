/*
 * Shows the member's orders in a pull-to-refresh list. It uses a cached copy of the last server
 * response when MyUtil.isFileFresh accepts the cache file; otherwise it fetches the orders by
 * nickname. Both paths parse the JSON into mOrderList and bind a new CustomAdapter, which reads
 * that shared field on every call. A successful fetch also rewrites the cache file, and the
 * progress dialog shown in onCreate is dismissed by whichever path runs.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.Orderii;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.ArrayList;
import java.util.List;

public class OrderiiActivity extends BaseActivity {

	private static final String TAG = "OrderiiActivity";
	
	private XListView mListView;
	private BaseAdapter mAdapter;
	private List<Orderii> mOrderList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderii);
		
		// The dialog must exist before init(), because both the cache path and the network
		// callbacks dismiss it.
		progressDialog = new ProgressDialog(OrderiiActivity.this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		
		initView();
		init();
	}
	
	private void initView() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView mTvTitle = (TextView) findViewById(R.id.body_titleii);
		mTvTitle.setText("订单");
		
		mListView = (XListView) findViewById(R.id.orderii_list);
		// Only pull-to-refresh is active, and onLoadMore is left empty.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				refreshData();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
	}
	
	private void initBottomMenu() {
		BottomFragment bottom = (BottomFragment) getFragmentManager().findFragmentById(R.id.frag_bottom);
		bottom.setImage(R.id.imageview_tab4, 3);
	}
	
	@Override
	protected void init() {
		// The file name matches the one written in onSuccess, so a response fetched on an earlier
		// visit can be reused here.
		if(MyUtil.isFileFresh(getFileStreamPath("OrderiiActivityorder"), 0.0F)) {
			String response = readFile("OrderiiActivityorder");
			progressDialog.dismiss();
			// If parsing gives null, no adapter is set and only the no-orders message appears.
			mOrderList = MyGson.getInstance().fromJson(response, new TypeToken<ArrayList<Orderii>>() {}.getType());
			if(mOrderList != null) {
				mAdapter = new CustomAdapter();
				mListView.setAdapter(mAdapter);
			}else {
				show("暂时没有订单！");
			}
		}else {
			refreshData();
		}
	}
	
	private void refreshData() {
		RequestParams params = new RequestParams();
		// The request carries only the member's nickname.
		params.put("nickname", getMemberName());
		MyAsyncHttp.get("http://www.orders.example/app0816menye/index.php?s=/java/javaGetPost", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				// Both stop calls reset the list's refresh state, whether the request came from a
				// pull or from init().
				mListView.stopRefresh();
				mListView.stopLoadMore();
				show("网络不给力，稍后再试");
			}
			
			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				progressDialog.dismiss();
				mOrderList = MyGson.getInstance().fromJson(response, new TypeToken<ArrayList<Orderii>>() {}.getType());
				if(mOrderList != null) {
					mAdapter = new CustomAdapter();
					mListView.setAdapter(mAdapter);
				}else {
					show("暂时没有订单！");
				}
				
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// The raw response is cached even when it parses to null, so a later init() may
				// read that same empty result.
				writeFile("OrderiiActivityorder", response);
			}
		});
	}
	
	class CustomAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returning 0 for a null list keeps the list empty instead of failing in getView.
			return mOrderList != null ? mOrderList.size() : 0;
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
			// A recycled view without a ViewHolder tag is inflated anew rather than reused.
			if(convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.orderii_item, null);
				vh = new ViewHolder();
				vh.tvOrderid = (TextView) convertView.findViewById(R.id.orderii_id);
				vh.tvTime = (TextView) convertView.findViewById(R.id.orderii_time);
				vh.tvIsfinished = (TextView) convertView.findViewById(R.id.isfinished);
				vh.tvTitle = (TextView) convertView.findViewById(R.id.orderii_title);
				vh.tvPrices = (TextView) convertView.findViewById(R.id.orderii_prices);
				vh.tvpost_id = (TextView) convertView.findViewById(R.id.post_id);
				
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			vh.tvOrderid.setText("订单编号：" + mOrderList.get(position).getTradeno());
			vh.tvTime.setText(mOrderList.get(position).getAddtime());
			
			// 已发货
			if(mOrderList.get(position).getIsfinished() == 1) {
				vh.tvIsfinished.setText("已发货");
				vh.tvpost_id.setText(mOrderList.get(position).getOrderid());
				vh.tvIsfinished.setBackgroundColor(Color.rgb(80, 168, 47));
				vh.tvIsfinished.setTextColor(Color.rgb(255, 255, 255));
			}else {
				vh.tvIsfinished.setText("未发货");
				vh.tvpost_id.setText("");
				vh.tvIsfinished.setBackgroundColor(Color.rgb(149, 149, 149));
				vh.tvIsfinished.setTextColor(Color.rgb(255, 255, 255));
			}
			
			// Semicolons split the title into lines, e.g. "Tea;Cake" becomes "\n Tea\nCake".
			vh.tvTitle.setText("\n " + mOrderList.get(position).getTitle().replace(";", "\n"));
			vh.tvPrices.setText("合计：" + mOrderList.get(position).getPrice());
			
			return convertView;
		}
	}
	
	/**
	 * Holds a row's views in its tag, so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {
		TextView tvOrderid;
		TextView tvTime;
		TextView tvIsfinished;
		TextView tvTitle;
		TextView tvPrices;
		
		TextView tvpost_id;
	}
}
