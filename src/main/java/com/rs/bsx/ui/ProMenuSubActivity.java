/*
 * Shows the child entries of one menu entry as a tappable list. init reads the entry id and title
 * from the launching intent, sets up the title bar, and loads the child list through pMenuManager
 * into subList. Only after that does bodyInit attach CustomAdapter, which reads subList on every
 * call. Tapping a row opens ProTypeiActivity with that row's protypeid and protypename.
 */
package com.rs.bsx.ui;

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
import android.widget.ListView;
import android.widget.TextView;

import com.rs.bsx.entity.pMenu;
import com.rs.bsx.manager.pMenuManager;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class ProMenuSubActivity extends BaseActivity {

	private static final String TAG = "ProMenuSubActivity" ;
	/**
	 * Set when the activity is constructed, so it refers to this activity; it is used both for the
	 * manager lookup and as the intent source.
	 */
	private Context mContext = this ;
	private pMenuManager pManager ;
	private List<pMenu> subList ;
	private int pid ;
	
	private ListView listView ;
	private BaseAdapter mAdapter ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_sub_menu);
		init() ;
	}

	@Override
	protected void init() {
		
		// When the "pid" extra is absent, -1 is used and handed to get_pMenu_by as is.
		this.pid = getIntent().getIntExtra("pid", -1) ;
		String strTitle = getIntent().getStringExtra("name") ;
		
		// The first title view works as a back button, the third is hidden, and the second shows
		// the name extra, or an empty string when it is missing.
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		((TextView)findViewById(R.id.body_titleii)).setText( strTitle!=null?strTitle:"" );
		
		this.pManager = pMenuManager.getInstance(mContext) ;
		// This must run before bodyInit because the adapter reads subList; a null result shows
		// zero rows through getCount.
		this.subList = this.pManager.get_pMenu_by(this.pid) ;
		bodyInit() ;
	}
	
	protected void bodyInit() {
		this.listView = (ListView) findViewById(R.id.pro_type_list);
		mAdapter = new CustomAdapter();
		listView.setAdapter(mAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext,ProTypeiActivity.class);
				// position indexes subList directly because the adapter draws the rows in list
				// order.
				intent.putExtra("protypeid", ProMenuSubActivity.this.subList.get(position).getProtypeid()) ;
				intent.putExtra("protypename", ProMenuSubActivity.this.subList.get(position).getProtypename()) ;
				startActivity(intent);
				overridePendingTransition( R.anim.push_left_in,R.anim.push_left_out ) ;
			}
		});
	}
	
	class CustomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ProMenuSubActivity.this.subList!=null?ProMenuSubActivity.this.subList.size():0;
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
				// A recycled row is reused only if it carries a ViewHolder tag; otherwise
				// pro_menu_item_sub is inflated and tagged.
				if( convertView==null || convertView.getTag()==null ) {
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pro_menu_item_sub, null) ;
					vh = new ViewHolder() ;
					vh.tvTitle = (TextView) view.findViewById(R.id.protype_title) ;
					view.setTag(vh);
				} else {
					vh = (ViewHolder) view.getTag() ;
				}
				vh.tvTitle.setText( ProMenuSubActivity.this.subList.get(position).getProtypename() );
			} catch (Exception e) {
				Log.i(TAG, e.getMessage()) ;
				show("发生未知错误") ;
			}
			
			return view;
		}
	}
	
	static class ViewHolder {
		ImageView ivCover ;
		TextView tvTitle ;
	}
}
