/*
 * Searches products by keyword and lists the results. The search button first runs check, then
 * shows a progress dialog and sends a GET request with the encoded keyword. The success callback
 * parses the JSON reply into proList and rebuilds the list. The progressDialog field is shared by
 * the click handler and both response callbacks. Tapping a result opens ProductDetailInfoActivity
 * with that product's id, cover and tel.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.Product;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.widget.TimeView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class ProSearchActivity extends BaseActivity {

	private static final String TAG = "ProSearchActivity" ;
	private EditText keywords ;
	private View search ;
	private List<Product> proList ;
	
	private ListView listView ;
	private BaseAdapter mAdapter ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_search);
		init() ;
	}

	@Override
	protected void init() {
		
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		((TextView)findViewById(R.id.body_titleii)).setText("搜索");
		
		this.keywords = (EditText) findViewById(R.id.pro_keywords) ;
		this.keywords.setOnFocusChangeListener(new EditListener());
		this.search = findViewById(R.id.pro_search) ;
		this.search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty or whitespace-only keyword stops the search here; check has already
				// shown the message.
				if( !check() )
					return ;
				
				// Each search creates a new dialog and stores it in the shared field that both
				// callbacks dismiss.
				progressDialog  = new ProgressDialog(ProSearchActivity.this);
				progressDialog.setMessage("加载中……");
				progressDialog.show();
				
				// The keyword is URL-encoded into one path segment, so spaces or slashes in it
				// don't change the path the server sees.
				MyAsyncHttp.get("http://www.catalog-service.example/app0816menye/index.php?s=/java/javaProSearch/keywords/"+Uri.encode(keywords.getText().toString()),null,
						new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error, String content) {
						Log.i(TAG, "onFailure");
						// On failure the dialog is closed and a network hint is shown, and the
						// current results stay on screen.
						progressDialog.dismiss() ;
						show("获取失败，请查看网络是否连接好？") ;
					}
					@Override
					public void onSuccess(String content) {
						Log.i(TAG, content) ;
						// bodyInit returns early on a parse error, but the dismiss that follows
						// still runs. The keyboard is then hidden using the search button's window
						// token.
						bodyInit(content) ;
						progressDialog.dismiss() ;
						InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(search.getWindowToken(), 0);
					}
				}) ;
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	protected void bodyInit(String content) {
		try {
			// If parsing throws, the method returns, so the previous proList and adapter stay in
			// place. A JSON null reply parses to a null proList.
			proList = MyGson.getInstance().fromJson(content, new TypeToken<List<Product>>(){}.getType());
		} catch (Exception e) {
			show("发生未知错误") ;
			return ;
		}
		
		listView = (ListView) findViewById(R.id.pro_list);
		// Each successful search attaches a new adapter, which replaces the old rows. A null
		// proList gives zero rows and the no-results toast, while an empty array gives zero rows
		// with no toast.
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		
		if( proList==null) 
			show("很抱歉没有您要搜索的内容，换个关键词试试") ; 
		
		// The listener reads proList when a row is tapped, so position always indexes the latest
		// results.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ProSearchActivity.this,ProductDetailInfoActivity.class);
				intent.putExtra("id", ProSearchActivity.this.proList.get(position).getId());
				intent.putExtra("cover", ProSearchActivity.this.proList.get(position).getCover());
				intent.putExtra("tel", ProSearchActivity.this.proList.get(position).getTel());
				startActivity(intent);
				overridePendingTransition( R.anim.push_left_in,R.anim.push_left_out ) ;
			}
		});
	}
	
	class CustomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ProSearchActivity.this.proList!=null?ProSearchActivity.this.proList.size():0;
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
			View view = convertView ;
			try {
				ViewHolder vh = null ;
				if( convertView==null || convertView.getTag()==null ) {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pro_item, null) ;
					vh = new ViewHolder() ;
					vh.ivCover = (ImageView) view.findViewById(R.id.pro_item_cover) ;
					vh.tvTitle = (TextView) view.findViewById(R.id.pro_item_title) ;
					vh.tvpro_desc = (TextView) view.findViewById(R.id.pro_item_desc); 
					vh.tvpro_from = (TextView) view.findViewById(R.id.pro_item_from);
					view.setTag(vh);
				} else {
					vh = (ViewHolder) view.getTag() ;
				}
				// The cover is stored as a path relative to the server base and is appended to it
				// here before MyXbitmap loads it into the image view.
				MyXbitmap.getInstance(ProSearchActivity.this).display(vh.ivCover,"http://www.catalog-service.example/app0816menye/" + ProSearchActivity.this.proList.get(position).getCover());
				vh.tvTitle.setText( ProSearchActivity.this.proList.get(position).getTitle() );
				vh.tvpro_desc.setText(ProSearchActivity.this.proList.get(position).getDescription());
				vh.tvpro_from.setText(ProSearchActivity.this.proList.get(position).getQname());
			} catch (Exception e) {
				// A binding error is logged and shown as a toast, and the row view is still
				// returned.
				Log.i(TAG, e.getMessage()) ;
				show("发生未知错误") ;
			}
			
			return view;
		}
	}
	
	/**
	 * When the keyword field loses focus, check runs again, so an empty keyword is flagged before
	 * the search is tapped; the result is ignored here.
	 */
	class EditListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocuse) {
			if( !hasFocuse ) 
				check() ;
		}
	}
	
	/**
	 * Returns false and shows a message when the trimmed keyword is empty; for example, "   "
	 * trims to length 0 and fails.
	 */
	public boolean check() {
		boolean bl = true ;
		if( keywords.getText().toString().trim().length()<=0 ) {
			bl = false ;
			show("关键词不能为空-=！") ;
		}
		return bl ;
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById. This adapter fills only
	 * ivCover, tvTitle, tvpro_desc and tvpro_from.
	 */
	static class ViewHolder {
		RelativeLayout style ;
		ImageView ivCover ;
		RelativeLayout style_ ;
		ImageView ivCover_icon ;
		ImageView ivCover_ ;
		TextView tvTitle ;
		TextView tvTitle_ ;
		TextView tvpro_desc;
		TextView tvpro_from;
		TextView tvpro_price ;
		TextView tvpro_price_full ;
		TextView tvpro_price_agio ;
		TimeView tvpro_huodong ;
	}
}
