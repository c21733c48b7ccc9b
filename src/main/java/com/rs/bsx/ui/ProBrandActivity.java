/*
 * Loads and shows one brand's product list. onCreate shows the progress dialog and calls init,
 * which reads the brand id, wires the title bar and starts bodyDataByAsync. That method takes the
 * first page from the cache file or over HTTP, and both paths end in bodyInit. bodyInit parses the
 * JSON into ProTypeList and sets up the XListView, its adapter and its listeners. Refresh and
 * load-more then share the proList, totalPage and currentPage fields and the request parameters
 * built by setRefreshAndLoadParams. CustomAdapter draws each row in one of three layouts, and
 * ViewHolder caches the row's views.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.ProTypeList;
import com.rs.bsx.entity.Product;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.Date;
import java.util.List;

/**
 * Lists the products of one brand, taken from the "brandid" intent extra, with pull-to-refresh and
 * paged load-more. A cached response file named brand id + TAG is shown instead of a request when
 * MyUtil.isFileFresh(file, 8) returns true.
 */
public class ProBrandActivity extends BaseActivity {
	
	//日志
	private static final String TAG = "ProBrandActivity";

	//数据
	private List<Product> proList;

	//适配器
	private BaseAdapter mAdapter;

	//控件
	private XListView listView;

	/**
	 * Last page fetched. A refresh sets it back to 1, and onLoadMore increments it only while it
	 * is below totalPage, so it never passes totalPage through load-more.
	 */
	private int currentPage = 1;
	/**
	 * Page count reported by the server (getPageSize). It is set in bodyInit and again by each
	 * refresh.
	 */
	private int totalPage;
	/**
	 * Carries only brandid and never a "p" value, so every refresh asks for the same first
	 * response.
	 */
	private RequestParams refreshRP;
	/**
	 * Starts with only brandid; onLoadMore puts "p" into it before each request, overwriting the
	 * page number from the previous request.
	 */
	private RequestParams loadRP;
	/**
	 * Brand id from the intent, 0 when the extra is absent; it also names the cache file that a
	 * successful refresh overwrites.
	 */
	private int currentBrandID;

	/**
	 * The dialog is shown before init because bodyDataByAsync dismisses it on the cached, success
	 * and failure paths alike.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_typei);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		
		init();
	}

	@Override
	protected void init() {
		currentBrandID = getIntent().getIntExtra("brandid", 0);
		
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
        // The left title view acts as the back button and just finishes this screen.
        findViewById(R.id.body_titlei).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                    	finish();
                    }
                });
        
        TextView title = (TextView) findViewById(R.id.body_titleii);
        title.setText(getIntent().getStringExtra("brandname"));
		
		bodyDataByAsync(currentBrandID);
		// Building the parameters after the first load starts is enough, because only the refresh
		// and load-more listeners read them, and those run later on user gestures.
		setRefreshAndLoadParams(currentBrandID);
	}
	
	/**
	 * Two separate objects keep the "p" that load-more adds out of refresh requests.
	 */
	private void setRefreshAndLoadParams(int brandid){
		refreshRP = new RequestParams();
		refreshRP.put("brandid", brandid + "");
		
		loadRP = new RequestParams();
		loadRP.put("brandid", brandid + "");
	}
	
	protected void bodyDataByAsync(final int brandid){
		
		// When this returns true the cached file is parsed. The dialog is dismissed on every path,
		// a network failure included.
		if(MyUtil.isFileFresh(this.getFileStreamPath(brandid +TAG), 8)){
			
			progressDialog.dismiss();
			
			// The cached path parses at once on the calling thread, so the list is built before
			// onCreate returns.
			bodyInit(readFile(brandid +TAG));
		}else{
			
			RequestParams rp = new RequestParams();
			
			rp.put("brandid", brandid + "");
			
			MyAsyncHttp.get("http://www.shop-backend.example/app0816menye/index.php?s=/java/javaPro", rp, new AsyncHttpResponseHandler() {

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
					
					// The cache is written after bodyInit, so a response that throws while being
					// parsed is never stored.
					writeFile(brandid + TAG, response);
				}
	        });
		}
	}
	
	/**
	 * Called once per screen for the first page. It sets totalPage and proList from the response,
	 * then configures the list view.
	 */
	protected void bodyInit(String json){
		
		ProTypeList data = MyGson.getInstance().fromJson(json, ProTypeList.class);
		
		// The server's page count, which onLoadMore compares with currentPage to decide whether
		// another request is made.
		totalPage = data.getPageSize();
		proList = data.getProductList();
		
		//查找控件ID
		listView = (XListView) findViewById(R.id.pro_type_list);
		
		//设置上拉加载更多
		listView.setPullLoadEnable(true);
		
		//设置数据适配器
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		
		// With no product list the adapter reports zero rows, and pull-to-load is switched off.
		if(proList == null){

			show(R.string.listview_null);

			listView.setPullLoadEnable(false);
		}
		
		//设置监听
		//----点击条目监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(
				    			  ProBrandActivity.this,
				    			  ProductDetailInfoActivity.class);
				    
				// The click position is one higher than the proList index; the first product
				// arrives as position 1 and is read at index 0.
				intent.putExtra("id", proList.get(position - 1).getId());
				intent.putExtra("cover", proList.get(position - 1).getCover());
				intent.putExtra("tel", proList.get(position - 1).getTel());
                	    
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
                		  R.anim.push_left_out);
			}
		});
		//下拉刷新，上拉加载监听
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// On success the old list is cleared and replaced by the parsed one. totalPage,
				// currentPage and the footer text are reset so load-more starts again from page 2,
				// and the cache file is overwritten.
				MyAsyncHttp.get(
						"http://www.shop-backend.example/app0816menye/index.php?s=/java/javaPro", 
						refreshRP, 
						new AsyncHttpResponseHandler() {
	
			            public void onFailure(Throwable error, String content) {
			            	
			            	Log.i(TAG, "onFailure");
			            	
			            	listView.stopRefresh();
			            	listView.stopLoadMore();
			            	show("获取失败，网络不给力");
			            }
	
						@Override
						public void onSuccess(String response) {
							
							if(proList != null){
								
								proList.clear();
								
							}else{
								show(R.string.listview_null);
							}
							ProTypeList data = MyGson.getInstance().fromJson(response, ProTypeList.class);
							
							totalPage = data.getPageSize();
							// The adapter reads the proList field on every call, so assigning a
							// new list and then notifying is enough to redraw.
							proList = data.getProductList();
							
							mAdapter.notifyDataSetChanged();
							
							listView.stopRefresh();
							listView.stopLoadMore();
							listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));

							currentPage = 1;
							
							// Restores the footer text that the last-page branch of onLoadMore
							// replaces.
							listView.setLoadText("获取更多");
							
							writeFile(currentBrandID + TAG, response);
						}
			        });
			}

			@Override
			public void onLoadMore() {
				// With totalPage 3, two load-more gestures request pages 2 and 3. The third finds
				// currentPage equal to totalPage and only stops the footer and changes its text.
				if(currentPage < totalPage){
					currentPage++;
					
					loadRP.put("p", currentPage + "");
					MyAsyncHttp.get(
							"http://www.shop-backend.example/app0816menye/index.php?s=/java/javaPro", 
							loadRP, 
							new AsyncHttpResponseHandler() {
		
				            public void onFailure(Throwable error, String content) {
				            	
				            	Log.i(TAG, "onFailure");
				            	
				            	listView.stopRefresh();
				            	listView.stopLoadMore();
				            	show("获取失败，请查看网络是否连接？");
				            }
		
							@Override
							public void onSuccess(String response) {
								
								ProTypeList data = MyGson.getInstance().fromJson(response, ProTypeList.class);
								
								// A page without products, or a list emptied by a refresh, adds
								// nothing.
								if(proList != null && data.getProductList() != null){
									proList.addAll(data.getProductList());
								}
								
								mAdapter.notifyDataSetChanged();
								
								listView.stopRefresh();
								listView.stopLoadMore();
							}
				        });
				}else{
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}
            	
		});
	}

    /**
     * Picks a row layout by product style: 1 is cover and title, 2 is up to three pictures from
     * getPic, and anything else is cover, title, description and price. Each style is its own view
     * type, so a recycled view always carries a holder of its own style.
     */
    class CustomAdapter extends BaseAdapter{

		@Override
		public int getViewTypeCount() {
			// Android requires each getItemViewType result to lie below this count; the results
			// used here are 0, 1 and 2.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			int style = proList.get(position).getStyle();
			// Style 1 maps to type 1, style 2 to type 2, and any other style (for example 5) to
			// type 0.
			return style == 1 || style == 2 ? style : 0;
		}

		@Override
		public int getCount() {
			return proList != null ? proList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Rows read products straight from proList, so getItem and getItemId are not used for
			// binding.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Any exception while binding a row shows a generic message, and convertView is still
			// returned in whatever state it reached.
			try {
				if(proList.get(position).getStyle() == 1){
					
					ViewHolder vh = null;
					
					if(convertView == null || convertView.getTag() == null){
						convertView = LayoutInflater
								.from(getApplicationContext()).inflate(
										R.layout.pro_item_ii, null);
						
						vh = new ViewHolder();
						
						vh.ivCover = (ImageView) convertView.findViewById(R.id.pro_itemii_cover);
						vh.tvTitle = (TextView)convertView.findViewById(R.id.pro_itemii_title);
						
						convertView.setTag(vh);
					}else{
						vh = (ViewHolder) convertView.getTag();
					}
					// Cover paths from the server are relative and get the shop's base address
					// prefixed.
					MyXbitmap.getInstance(ProBrandActivity.this).display(vh.ivCover, "http://www.shop-backend.example/app0816menye/" + proList.get(position).getCover());
					vh.tvTitle.setText(proList.get(position).getTitle());
					
				}else if (proList.get(position).getStyle() == 2) {
					
					ViewHolder vh = null;
					
					if (convertView == null || convertView.getTag() == null) {
						convertView = LayoutInflater
								.from(getApplicationContext()).inflate(
										R.layout.pro_item_iii, null);

						vh = new ViewHolder();

						vh.ivCover = (ImageView) convertView
								.findViewById(R.id.pro_itemiii_cover_i);
						vh.ivCoverii = (ImageView) convertView
								.findViewById(R.id.pro_itemiii_cover_ii);
						vh.ivCoveriii = (ImageView) convertView
								.findViewById(R.id.pro_itemiii_cover_iii);
						vh.tvTitle = (TextView) convertView
								.findViewById(R.id.pro_itemiii_title);
						
						convertView.setTag(vh);
					} else {
						vh = (ViewHolder) convertView.getTag();
					}
					// Pictures are '#'-separated. Empty entries are skipped, and only the first
					// three indexes have an image view. For example, "a.jpg##c.jpg" fills views 1
					// and 3 and leaves view 2 empty, whatever the recycled view held.
					vh.ivCover.setImageDrawable(null);
					vh.ivCoverii.setImageDrawable(null);
					vh.ivCoveriii.setImageDrawable(null);
					// String.split drops trailing empty strings, so "a.jpg#" yields one entry; a
					// null picture string throws and ends in the catch below.
					String[] pics = proList.get(position).getPic().split("#");
					for(int i = 0; i < pics.length; i++){
						if(!pics[i].equals("")){
							switch (i) {
							case 0:
								MyXbitmap.getInstance(ProBrandActivity.this).display(vh.ivCover, "http://www.shop-backend.example/app0816menye/" + pics[i]);
								break;
							case 1:
								MyXbitmap.getInstance(ProBrandActivity.this).display(vh.ivCoverii, "http://www.shop-backend.example/app0816menye/" + pics[i]);
								break;
							case 2:
								MyXbitmap.getInstance(ProBrandActivity.this).display(vh.ivCoveriii, "http://www.shop-backend.example/app0816menye/" + pics[i]);
								break;
							// Entries after the third have no image view and are ignored.
							default:
								break;
							}
						}
					}
					
					vh.tvTitle.setText(proList.get(position).getTitle());	
				}else{
					ViewHolder vh = null;
					
					if (convertView == null || convertView.getTag() == null) {
						convertView = LayoutInflater
								.from(getApplicationContext()).inflate(
										R.layout.pro_item, null);

						vh = new ViewHolder();

						vh.ivCover = (ImageView) convertView
								.findViewById(R.id.pro_item_cover);
						vh.tvTitle = (TextView) convertView
								.findViewById(R.id.pro_item_title);
						vh.tvpro_desc = (TextView) convertView
								.findViewById(R.id.pro_item_desc);
						vh.tvpro_price = (TextView) convertView
								.findViewById(R.id.pro_item_price);
						convertView.setTag(vh);
					} else {
						vh = (ViewHolder) convertView.getTag();
					}
					vh.tvpro_desc.setText(proList.get(position).getDescription());					
					// A price of 0 shows a fixed text instead of the number.
					vh.tvpro_price.setText(proList.get(position).getPrice() == 0 ? "面议" : proList.get(position).getPrice() + "");					
					MyXbitmap.getInstance(ProBrandActivity.this).display(vh.ivCover, "http://www.shop-backend.example/app0816menye/" + proList.get(position).getCover());
					vh.tvTitle.setText(proList.get(position).getTitle());	
				}	
			} catch (Exception e) {
				show("发生未知错误");
			}

			return convertView;
		}
    }

	/**
	 * One holder class serves all three layouts. Style 1 fills only ivCover and tvTitle, style 2
	 * adds the two extra images, and the default style adds the description and price.
	 */
	static class ViewHolder {
		ImageView ivCover;
		ImageView ivCoverii;
		ImageView ivCoveriii;
		TextView tvTitle;
		TextView tvpro_desc;
		TextView tvpro_price;
	}
}
