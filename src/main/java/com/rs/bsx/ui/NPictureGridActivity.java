/*
 * Shows a paged grid of pictures fetched from a server and opens a detail screen when one is
 * tapped. init() requests page 1 while the swipe spinner is showing; asyncData() replaces picList
 * and builds the adapter, and loadData() appends later pages and notifies the adapter. The shared
 * currentPage counter names the next page to fetch and advances on each successful page. The
 * spinner's refreshing state also serves as a guard, so scroll-triggered loads never overlap.
 * Pull-to-refresh resets currentPage to 1 and rebuilds the grid.
 */
package com.rs.bsx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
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
import com.rs.bsx.entity.PicTypeList;
import com.rs.bsx.entity.Picture;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class NPictureGridActivity extends BaseActivity {
	private static final String TITLE = "应用";
	private static final String TAG = "NPictureGridActivity";
	private Context mContext = this;
	/**
	 * Null until the first successful response; GridAdapter reports zero items until then.
	 */
	private List<Picture> picList;
	private GridView gridView;
	GridAdapter adapter;
	private int currentPage = 1;
	private int total;
	/**
	 * Used in onScroll as the highest page number to request, so scroll loading stops once
	 * currentPage passes it.
	 */
	private int pageSize;
	private long exitTime = 0;
	private SwipeRefreshLayout mRefresh;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.product_grid);
		initHeader();
		init();
		initBottomMenu();
	}

	private void initHeader() {
		this.findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		this.findViewById(R.id.body_titlei).setVisibility(View.GONE);
		((TextView) this.findViewById(R.id.body_titleii)).setText(TITLE);
	}

	private void initBottomMenu() {
		BottomFragment bottomFragment = (BottomFragment) getFragmentManager()
				.findFragmentById(R.id.frag_bottom);
		bottomFragment.setImage(R.id.imageview_tab4, 3);
	}

	@Override
	protected void init() {
		gridView = (GridView)findViewById(R.id.gridView);
		mRefresh = (SwipeRefreshLayout)findViewById(R.id.refresh);
        mRefresh.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Going back to page 1 means the reply is handled by asyncData, which replaces
				// picList and rebuilds the adapter instead of appending.
				mRefresh.setRefreshing(true);
				currentPage = 1;
				asyncData(currentPage);
			}
		});
        // The spinner shown for the first load also blocks scroll-triggered loads until that reply
        // arrives.
        mRefresh.setRefreshing(true);
        asyncData(currentPage);

	}
	
	private void asyncData(int p){
		RequestParams params = new RequestParams();
		// The page number is sent as the string query parameter "p".
		params.put("p", p+"");
		MyAsyncHttp.get("http://www.sample-host.example/app0816menye/index.php?s=/java/javaPicture", params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d(TAG, "onFailure");
				mRefresh.setRefreshing(false);
				NPictureGridActivity.this.show(R.string.netfail);
			}

			@Override
			public void onSuccess(String content) {
				Log.d(TAG, content);
				mRefresh.setRefreshing(false);
				PicTypeList list = MyGson.getInstance().fromJson(content, PicTypeList.class);
				total = list.getCount();
				pageSize = list.getPageSize();
				// A null picture list closes the screen with a message instead of showing an empty
				// grid.
				if(list.getPictureList() != null){
					picList = list.getPictureList();
					// After the first load currentPage becomes 2, the page the scroll listener
					// asks for next.
					currentPage ++;
					// initData() creates a new adapter and new listeners each time, so a refresh
					// binds the grid to the replaced list.
					initData();
				}else{
					show("该项没有数据！");
					finish();
				}
				
			
			}
			
		});
	}
	
	private void loadData(int p){
		RequestParams params = new RequestParams();
		params.put("p", p+"");
		MyAsyncHttp.get("http://www.sample-host.example/app0816menye/index.php?s=/java/javaPicture", params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d(TAG, "onFailure");
				mRefresh.setRefreshing(false);
				NPictureGridActivity.this.show(R.string.netfail);
			}

			@Override
			public void onSuccess(String content) {
				Log.d(TAG, content);
				mRefresh.setRefreshing(false);
				PicTypeList list = MyGson.getInstance().fromJson(content, PicTypeList.class);
					// Advances even when the reply carries no pictures, so the scroll loader still
					// moves on toward pageSize.
					currentPage++;
					if (list.getPictureList() != null) {
						picList.addAll(list.getPictureList());
					}
					// The adapter already exists here, because loadData is only called from the
					// scroll listener that initData sets up after creating it.
					adapter.notifyDataSetChanged();
			}
			
		});
	}

	private void initData() {
		adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				// The detail screen receives the tapped picture's id, pics and title as extras.
				intent.putExtra("id", picList.get(position).getId());
				intent.putExtra("pic", picList.get(position).getPics());
				intent.putExtra("title", picList.get(position).getTitle());
				startActivity(intent);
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
				if(firstVisibleItem+visibleItemCount >= totalItemCount-1){
					// With pageSize 3, pages 2 and 3 are fetched as the user scrolls; once page 3
					// succeeds currentPage is 4 and no further requests go out.
					if(currentPage <= pageSize){
						// An in-flight request keeps the spinner on, so repeated onScroll calls do
						// not send duplicate requests for the same page.
						if(!mRefresh.isRefreshing()){
							mRefresh.setRefreshing(true);
							Log.d(TAG, "currentPage"+currentPage);
							loadData(currentPage);
						}
					}
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same double-press rule as the profile screen: a second back press within 2000 ms of the
		// prompt exits through ExitApplication.
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN ){  
            if(System.currentTimeMillis() - exitTime > 2000){  
            	show("再按一次退出程序");  
                exitTime = System.currentTimeMillis();  
            }else {  
                ExitApplication.getInstance().AppExit(this);  
            }  
            return true;  
        }
		return super.onKeyDown(keyCode, event);
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null-safe so the grid can be laid out before any data arrives.
			return picList == null ? 0 : picList.size();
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
			// A recycled view without a ViewHolder tag is inflated fresh rather than cast.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.product_item, null);
				vh = new ViewHolder();
				vh.tvTitle = (TextView) convertView.findViewById(R.id.pro_title);
				vh.ivCover = (ImageView) convertView.findViewById(R.id.pro_pic);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Two columns: screen width minus 15dp of spacing, halved, gives the side of a square
			// cell. For example, a 1080px width with 15dp converting to 45px gives 1035 / 2 =
			// 517px after integer division.
			int w = (get_widthPixels() - MyUtil.dip2px(mContext, 15)) / 2;
			vh.ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			vh.ivCover.setLayoutParams(new RelativeLayout.LayoutParams(w, w));
			vh.tvTitle.setText(picList.get(position).getTitle());
			// The cover path is appended to the server base URL and loaded into the cell by
			// MyXbitmap.
			MyXbitmap.getInstance(mContext).display(vh.ivCover,
					"http://www.sample-host.example/app0816menye/" + picList.get(position).getCover());
			return convertView;
		}

	}

	/**
	 * Holds a cell's two child views so that getView can skip findViewById when a view is reused.
	 */
	static class ViewHolder {
		TextView tvTitle;
		ImageView ivCover;
	}

}
