/*
 * Shows one product category as a paged, pull-to-refresh list and opens a detail screen for a
 * tapped row. init reads the category id and title from the launching intent. bodyDataByAsync then
 * either reuses a saved JSON response or downloads the first page, and bodyInit parses it into
 * proList and wires up the XListView. Refresh and load-more callbacks later replace or extend
 * proList and notify CustomAdapter, which reads proList directly for every row. currentPage and
 * totalPage are shared by these callbacks to decide whether another page exists.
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
import com.rs.bsx.widget.TimeView;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.Date;
import java.util.List;

public class ProTypeiActivity extends BaseActivity {
	
	private static final String TAG="ProTypeiActivity";
	private List<Product> proList;
	private XListView listView;
	private BaseAdapter mAdapter;
	/**
	 * Category id from the "protypeid" extra, or -1 when the extra is absent; it names the saved
	 * JSON file and goes into every request.
	 */
	private int currentTypeid;
	
	/**
	 * Last page shown. It starts at 1 because the first response is page 1, and a refresh resets
	 * it to 1.
	 */
	private int currentPage=1;
	private int totalPage;
	
	/**
	 * Built once per category by setRefreshAndLoadParams. The refresh set carries only protypeid,
	 * while the load set also carries a "p" page number that each load-more overwrites.
	 */
	private RequestParams refreshRP;
	private RequestParams loadRP;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_typei);
		// The dialog is shown before init and dismissed by bodyDataByAsync, either on the cached
		// path or when the request succeeds or fails.
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		init();
	}

	@Override
	protected void init() {
		currentTypeid=getIntent().getIntExtra("protypeid", -1);
		String _title=getIntent().getStringExtra("protypename");
		
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvSearch=(TextView) findViewById(R.id.body_titleiv);
		tvSearch.setVisibility(View.VISIBLE);
		tvSearch.setText("搜索");
		tvSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ProTypeiActivity.this,ProSearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		TextView tv=(TextView) findViewById(R.id.body_titleii);
		// A missing title extra becomes an empty string, so setText never receives null.
		_title=_title==null?"":_title;
		tv.setText(_title);
		bodyDataByAsync(currentTypeid);
		// The pull listeners read refreshRP and loadRP only when the user pulls, which happens
		// after init has returned on the UI thread, so building them after the first load still
		// has them ready in time.
		setRefreshAndLoadParams(currentTypeid);
	}

	private void setRefreshAndLoadParams(int _typeid){
		refreshRP=new RequestParams();
		refreshRP.put("protypeid", _typeid+"");
		
		loadRP=new RequestParams();
		loadRP.put("protypeid", _typeid+"");
	}
	
	protected void bodyDataByAsync(final int _typeid) {
		// When MyUtil.isFileFresh returns true for the file named after the type id, the saved
		// JSON is shown and no request is sent. Otherwise page 1 is fetched, and that file is
		// written once the fetch succeeds.
		if(MyUtil.isFileFresh(getFileStreamPath(_typeid+""),1)){
			progressDialog.dismiss();
			bodyInit(readFile(_typeid+""));
		}else{
			RequestParams rp=new RequestParams();
			rp.put("protypeid", _typeid+"");
			MyAsyncHttp.get("http://www.appserver.example/app0816menye/index.php?s=/java/javaPro", rp, new AsyncHttpResponseHandler() {   
			    @Override
	    	    public void onSuccess(String response) { 
			    	Log.i(TAG,response);
			    	progressDialog.dismiss();
			    	bodyInit(response);
			    	writeFile(_typeid+"", response);
	            }
			    @Override
			    public void onFailure(Throwable error, String content) {
			    	Log.i(TAG,"onFailure");
			    	progressDialog.dismiss();
			    	show("获取失败，网络不给力");
			    }
			});
		}
	}
	
	/**
	 * Parses a full page response and rebuilds the list state. Each run sets totalPage from
	 * getPageSize and replaces proList, the adapter and both listeners.
	 */
	protected void bodyInit(String _response){
		ProTypeList _datas=MyGson.getInstance().fromJson(_response, ProTypeList.class);
		totalPage=_datas.getPageSize();
		proList=_datas.getProductList();
		listView=(XListView) findViewById(R.id.pro_type_list);
		listView.setPullLoadEnable(true);
		mAdapter=new CustomAdapter();
		listView.setAdapter(mAdapter);
		// With no product list the adapter reports zero rows and load-more is turned off.
		if(proList==null){
			show(R.string.listview_null);
			listView.setPullLoadEnable(false);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header
				Intent intent=new Intent(ProTypeiActivity.this,ProductDetailInfoActivity.class);
				intent.putExtra("id", proList.get(position-1).getId());
				intent.putExtra("cover", proList.get(position-1).getCover());
				intent.putExtra("tel", proList.get(position-1).getTel());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Re-requests with refreshRP, which has no page number, and on success replaces
				// proList rather than merging into it.
				MyAsyncHttp.get("http://www.appserver.example/app0816menye/index.php?s=/java/javaPro", refreshRP, new AsyncHttpResponseHandler() {   
				    @Override
		    	    public void onSuccess(String _response) { 	
				    	if(proList!=null){
							proList.clear();
						}else{
							show(R.string.listview_null);
						}
						// The parsed list replaces proList, so the old list cleared above no
						// longer backs the adapter; totalPage is updated from the same response.
						ProTypeList _data=MyGson.getInstance().fromJson(_response, ProTypeList.class);
						totalPage=_data.getPageSize();
						proList=_data.getProductList();
						mAdapter.notifyDataSetChanged();
						listView.stopRefresh();
						listView.stopLoadMore();
						listView.setRefreshTime(MyUtil.get_Hm_Time(new Date()));
						// Resetting to 1 means the next load-more asks for p=2 again, even if
						// loadRP still holds a higher page from before the refresh. The load text
						// set at the end of paging is restored on the next line.
						currentPage=1;
						listView.setLoadText("获取更多");
						writeFile(currentTypeid+"", _response);	// 写入json文件
		            }
				    @Override
				    public void onFailure(Throwable error, String content) {
				    	Log.i(TAG,"onFailure");
				    	listView.stopRefresh();
						listView.stopLoadMore();
				    	show("获取失败，网络不给力");
				    }
				});
			}
			
			@Override
			public void onLoadMore() {
				// totalPage comes from getPageSize() in the first response or the last refresh.
				// With totalPage 3, load-more requests p=2 and then p=3. After that it only stops
				// the spinners and shows the end text.
				if(currentPage<totalPage){
					currentPage+=1;
					// put replaces the previous "p" value, so loadRP holds one page number at a
					// time.
					loadRP.put("p", currentPage+"");
					MyAsyncHttp.get("http://www.appserver.example/app0816menye/index.php?s=/java/javaPro", loadRP, new AsyncHttpResponseHandler() {   
					    @Override
			    	    public void onSuccess(String _response) { 	
							ProTypeList _data=MyGson.getInstance().fromJson(_response, ProTypeList.class);
							// Appends the next page to the rows already shown. Positions of
							// earlier rows stay the same. A page without products, or a list
							// emptied by a refresh, adds nothing.
							if(proList!=null&&_data.getProductList()!=null){
								proList.addAll(_data.getProductList());
							}
							mAdapter.notifyDataSetChanged();
							listView.stopRefresh();
							listView.stopLoadMore();
			            }
					    @Override
					    public void onFailure(Throwable error, String content) {
					    	Log.i(TAG,"onFailure");
					    	
					    	listView.stopRefresh();
							listView.stopLoadMore();
					    	show("获取失败，网络不给力");
					    }
					});
				}else{
					// Reached when currentPage equals totalPage, or when totalPage is 0 or
					// negative. No request is sent and the footer shows the end-of-list text.
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setLoadText("精彩待续");
				}
			}
		});
	}
	
	/**
	 * Binds proList rows to the pro_item layout. getItem and getItemId return placeholders, so
	 * callers index proList by position instead, as onItemClick does.
	 */
	class CustomAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reports zero rows while proList is null, so the list can be attached before any data
			// arrives.
			return proList==null?0:proList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh=null;
			try {
				// A recycled view without a tag is inflated anew. Otherwise its ViewHolder from
				// setTag is reused, so findViewById runs only once per row view.
				if(convertView==null||convertView.getTag()==null){
					convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.pro_item, null);
					vh=new ViewHolder();
					
					vh.ivCover=(ImageView) convertView.findViewById(R.id.pro_item_cover);
					
					vh.tvTitle=(TextView) convertView.findViewById(R.id.pro_item_title);
					vh.tvpro_desc=(TextView) convertView.findViewById(R.id.pro_item_desc);
					vh.tvpro_from=(TextView) convertView.findViewById(R.id.pro_item_from);
					
					convertView.setTag(vh);
				}else{
					vh=(ViewHolder) convertView.getTag();
				}						
				// Cover values are relative paths appended to the server base, and display is
				// handed the ImageView together with the full URL.
				MyXbitmap.getInstance(ProTypeiActivity.this).display(vh.ivCover,"http://www.appserver.example/app0816menye/"+proList.get(position).getCover());
				
				vh.tvTitle.setText(proList.get(position).getTitle());
				vh.tvpro_desc.setText(proList.get(position).getDescription());
				vh.tvpro_from.setText(proList.get(position).getQname());
			}catch (Exception e) {
				// Any exception while binding a row is logged and reported through show, and the
				// view is still returned, possibly only partly filled.
				Log.i(TAG, e.getMessage());
				show("发生未知错误");
			}
			return convertView;
		}
	
	}
	
	/**
	 * Caches a row's child views as the convertView tag. getView fills tvTitle, ivCover,
	 * tvpro_desc and tvpro_from from a product's title, cover, description and qname.
	 */
	static class ViewHolder{
		TextView tvTitle;
		ImageView ivCover;	// 宝贝封面
		TextView tvpro_from;// 从来自
		
		TextView tvpro_desc;// 描述
		
		RelativeLayout style;
		RelativeLayout style_;
		
		ImageView ivCover_;
		TextView tvTitle_;
		
		ImageView ivCover_icon;
		TimeView tvpro_huodong;
		TextView tvpro_price_full;
		
		TextView tvpro_price_agio;
		TextView tvpro_price;
	}

}
