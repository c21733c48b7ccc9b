/*
 * Shows the product categories as a two-level expandable list. Groups are the categories
 * get_pMenu_by(0) returns, and each group's children are what get_pMenu_by returns for that
 * group's protypeid. onCreate runs initHeader (which shows the progress dialog), then init, then
 * initBottomMenu. init checks only whether "pro_menuData" is stored: if so it builds the list from
 * pMenuManager at once, and otherwise refreshData fetches, stores the response and then builds it.
 * Picking a leaf category opens ProTypeiActivity with its id and name.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.pMenu;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.manager.pMenuManager;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.util.ExitApplication;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

//产品种类
public class ProMenuActivity extends BaseActivity{

	private static final String TAG = "ProMenuActivity";

	private ExpandableListView list;

	/**
	 * Assigned only once data exists, from the cache check or a fresh fetch; the listeners and the
	 * adapter query it for every row, so initii must run after it is set.
	 */
	private pMenuManager pManager;

	/**
	 * Top-level categories; group positions index this list.
	 */
	private List<pMenu> pro_type_data;
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_menu);

		// initHeader must run before init, because init may dismiss the dialog that initHeader
		// creates.
		initHeader();
		init();
		initBottomMenu();
	}
	
	private void initHeader(){
		
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
        findViewById(R.id.body_titlei).setVisibility(View.GONE);
        
        TextView title = (TextView) findViewById(R.id.body_titleii);
        title.setText("类别");
        title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the title fetches the categories again and rebuilds the list through
				// refreshData.
				refreshData();
			}
		});
        
		TextView next = (TextView) findViewById(R.id.body_titleiv);
		next.setVisibility(View.VISIBLE);
		next.setText("新品");
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The second title button opens ProTypeiActivity without a protypeid extra.
				Intent intent = new Intent(ProMenuActivity.this, ProTypeiActivity.class);
				startActivity(intent);
		     	overridePendingTransition(R.anim.push_left_in,
	                  R.anim.push_left_out);
			}

		});
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		
	}

	private void initBottomMenu() {
		BottomFragment fragment = (BottomFragment) getFragmentManager().findFragmentById(R.id.frag_bottom);
		fragment.setImage(R.id.imageview_tab3, 2);
	}
	
	protected void init(){

		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);

		String menuData = preferences.getString("pro_menuData", null);

		// Any stored value takes the cached path; only a missing key triggers a network fetch.
		if(menuData != null){
			pManager = pMenuManager.getInstance(this);
			pro_type_data = pManager.get_pMenu_by(0);
			initii();
			progressDialog.dismiss();
		}else{
			refreshData();
		}

	}

	/**
	 * Each call installs new listeners and a new adapter, so a refresh replaces the earlier ones.
	 */
	private void initii(){
		//查找控件ID
		list = (ExpandableListView) findViewById(R.id.pro_type_listii);

		list.setGroupIndicator(null);
		//设置监听
		//---子项目点击监听
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(ProMenuActivity.this, ProTypeiActivity.class);

				// Repeats the query used by getChildrenCount, so childPosition indexes the same
				// list the rows were drawn from.
				List<pMenu> pm = pManager.get_pMenu_by(pro_type_data.get(groupPosition).getProtypeid());

				intent.putExtra("protypeid", pm.get(childPosition).getProtypeid());
				intent.putExtra("protypename", pm.get(childPosition).getProtypename());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				return false;
			}
		});
		//---父项目点击监听
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

        	@Override
        	public boolean onGroupClick(ExpandableListView parent, View v,
        			int groupPosition, long id) {
        		
        		List<pMenu> pm = pManager.get_pMenu_by(pro_type_data.get(groupPosition).getProtypeid());
        		
        		// A group without children opens its product list directly. Returning false in
        		// both cases leaves the list's default expand and collapse handling in place.
        		if(pm.size() == 0){
        			Intent intent = new Intent(ProMenuActivity.this, ProTypeiActivity.class);

    				intent.putExtra("protypeid", pro_type_data.get(groupPosition).getProtypeid());
    				intent.putExtra("protypename", pro_type_data.get(groupPosition).getProtypename());
    				startActivity(intent);
    				overridePendingTransition(R.anim.push_left_in,
    						R.anim.push_left_out);
        		}
        			
        		return false;
        	}
        });
		//设置适配器
		list.setAdapter(new BaseExpandableListAdapter() {

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				

				ViewHolder vh = null;
				
				if (convertView == null || convertView.getTag() == null) {
					convertView = LayoutInflater
							.from(getApplicationContext()).inflate(
									R.layout.pro_menu_item, null);

					vh = new ViewHolder();

					vh.tvTitle = (TextView) convertView
							.findViewById(R.id.protype_title);
					vh.ivIcon = (ImageView) convertView
							.findViewById(R.id.protype_icon);
					convertView.setTag(vh);
				} else {
					vh = (ViewHolder) convertView.getTag();
				}

				vh.tvTitle.setText(pro_type_data.get(groupPosition).getProtypename());	
				
				// A logo file name is loaded from the server's picture folder; without one the
				// launcher icon is shown.
				if(pro_type_data.get(groupPosition).getProtypelogo() != null && !pro_type_data.get(groupPosition).getProtypelogo().equals("")){
					vh.ivIcon.setVisibility(View.VISIBLE);
					MyXbitmap.getInstance(ProMenuActivity.this).display(vh.ivIcon, "http://www.shop-backend.example/app0816menye/public/pictrues/" + pro_type_data.get(groupPosition).getProtypelogo());
				}else{
					vh.ivIcon.setImageResource(R.drawable.ic_launcher);
				}
        	
				return convertView;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				

				ViewHolderii vh = null;

				if (convertView == null || convertView.getTag() == null) {
					convertView = LayoutInflater
							.from(getApplicationContext()).inflate(
									R.layout.pro_menu_item_sub, null);

					vh = new ViewHolderii();
					
					vh.tvTitleii = (TextView) convertView
							.findViewById(R.id.protype_title);
					
					convertView.setTag(vh);
				} else {
					vh = (ViewHolderii) convertView.getTag();
				}

				// Each child row queries the manager again rather than caching the children of its
				// group.
				List<pMenu> pm = pManager.get_pMenu_by(pro_type_data.get(groupPosition).getProtypeid());
				vh.tvTitleii.setText(pm.get(childPosition).getProtypename());	
	        	
				return convertView;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public Object getGroup(int groupPosition) {
				return pro_type_data.get(groupPosition);
			}

			@Override
			public int getGroupCount() {
				// Returns 0 while no categories are loaded, for example before the first fetch
				// succeeds.
				return pro_type_data != null && pro_type_data.size() != 0 ? pro_type_data.size() : 0;
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				List<pMenu> pm = pManager.get_pMenu_by(pro_type_data.get(groupPosition).getProtypeid());
				return pm == null || pm.size() == 0 ? 0 : pm.size();
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				List<pMenu> pm = pManager.get_pMenu_by(pro_type_data.get(groupPosition).getProtypeid());
				return pm == null ? null : pm.get(childPosition);
			}
		});

	}
	
	/**
	 * Sends the request without parameters. On failure it only dismisses the dialog and shows a
	 * message, leaving any earlier list in place.
	 */
	private void refreshData(){
		
		MyAsyncHttp.get("http://www.shop-backend.example/app0816menye/index.php?s=/java/javaProType", null, new AsyncHttpResponseHandler() {

            public void onFailure(Throwable error, String content) {
            	progressDialog.dismiss();
            	show("获取失败，网络不给力");
            }

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();

				editor.remove("pro_menuData");
				// The raw response is stored before the manager is asked for data, and commit
				// writes it synchronously.
				editor.putString("pro_menuData", response);
				editor.commit();

				pManager = pMenuManager.getInstance(ProMenuActivity.this);
				pro_type_data = pManager.get_pMenu_by(0);
				initii();
				
				progressDialog.dismiss();
			}
        });
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK
				 && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Presses at 0 s and 1.5 s exit the app, while presses at 0 s and 3 s show the hint
			// twice.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				 show("再按一次退出程序");
	                exitTime = System.currentTimeMillis();
			}else {
				 ExitApplication.getInstance().AppExit(this);
	        }
			// Returning true consumes the back key, so this screen is not finished by default
			// handling.
			return true;
		 }
		 return super.onKeyDown(keyCode, event);
	}

	/**
	 * Caches the title and icon views of a group row.
	 */
	static class ViewHolder {
		TextView tvTitle;
		ImageView ivIcon;
	}

	static class ViewHolderii {
		TextView tvTitleii;
		ImageView ivIconii;
	}
}
