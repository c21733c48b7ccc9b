package com.rs.bsx.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rs.bsx.entity.pMenu;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.fragment.ViewPagerFragment;
import com.rs.bsx.manager.pMenuManager;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.net.MyXhttp;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.ChildGridView;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class NHomeActivity extends BaseActivity {
	private Context mContext = NHomeActivity.this;
	private static final String TAG = "NHomeActivity";
	private static final String TITLE = "首页";
	public static final int VALUE_text = 0;
	public static final int VALUE_text_grid = 1;
	@ViewInject(R.id.main_list)
	private ListView listView;		
	private BaseAdapter mAdapter;
	private BaseAdapter mAdapter1;	
	private List<pMenu> menuDataList;
	private List<pMenu> menuDataList1;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nhome);
		ViewUtils.inject(this);
		initHeader();
		init();
		initBottomMenu();
		setRequst();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void init() {
		//设置listview头部的banner
		try {
			RelativeLayout layout = new RelativeLayout(this);
			layout.setId(123456789);
			FragmentManager fm = getFragmentManager();
			ViewPagerFragment vpf = new ViewPagerFragment();
			fm.beginTransaction().replace(123456789, vpf).commit();
			listView.addHeaderView(layout, null, false);
		} catch (Exception e) {			
			;
		}		
		
		bodyDataByAsync();		
	}
	private void initHeader(){
		//左右
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		//中间
		((TextView)findViewById(R.id.body_titleii)).setText(TITLE);	
		//搜索
		TextView r = (TextView)findViewById(R.id.body_titleiv);
		r.setVisibility(View.VISIBLE);
		r.setText("搜索");
		r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NHomeActivity.this,ProSearchActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);		
			}
		});
	}
	/**
	 * 初始化底部fragment的按钮状态，当前为首页
	 */
	private void initBottomMenu(){
		FragmentManager fm = getFragmentManager();
		BottomFragment bottom =(BottomFragment) fm.findFragmentById(R.id.frag_bottom);
		bottom.setImage(R.id.imageview_tab1, 0);//划第一个，其他不一样	
	}
	/**
	 * 首页向服务器报告手机，标识
	 */
	private void setRequst(){
		//有网了才请求
		if(MyUtil.isConnected(mContext)){
			//请求参数
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("tel", MyUtil.getTel(mContext));
			rp.addBodyParameter("ip", MyUtil.getTelIp(mContext));
			
			MyXhttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://www.catalog-host.example/app0816menye/index.php?s=/xun/setTel", rp, null);			
		}				
	}
	/**
	 * 首页主体数据
	 */
	@SuppressWarnings("unused")
	private void bodyDataByAsync(){
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String str = preferences.getString("pro_menuData", null);
		if(str != null){
			pMenuManager pManager = pMenuManager.getInstance(mContext);
			menuDataList = pManager.get_pMenu_by(0);
			bodyInit();
		}else{
			refreshData();			
		}	
	}
	/*
	 * 重新获取服务器主体数据
	 */
	private void refreshData(){
		MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.catalog-host.example/app0816menye/index.php?s=/java/javaProType", 
			new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("pro_menuData", responseInfo.result);
				editor.commit();
				pMenuManager pManager = pMenuManager.getInstance(mContext);
				menuDataList = pManager.get_pMenu_by(0);
				bodyInit();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				show("获取失败，网络不给力");				
			}
		});
	}	
	/**
	 * 初始化主体
	 */
	protected void bodyInit(){
		mAdapter = new NHomeAdapter();
		listView.setAdapter(mAdapter);
	}
	/**
	 * 子菜单网格数据
	 */
	@SuppressWarnings("unused")
	private void gridDataByAsync(int index,ChildGridView gird){
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
		String str = preferences.getString("pro_menuData", null);
		if(str != null){
			pMenuManager pManager = pMenuManager.getInstance(mContext);
			menuDataList1 = pManager.get_pMenu_by(index);
			bodyInit1(gird);
		}else{
			refreshData1(index);			
		}	
	}
	/*
	 * 重新获取服务器主体数据
	 */
	private void refreshData1(final int index){
		MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.catalog-host.example/app0816menye/index.php?s=/java/javaProType", 
			new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i(TAG, responseInfo.result);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("pro_menuData", responseInfo.result);
				editor.commit();
				pMenuManager pManager = pMenuManager.getInstance(mContext);
				menuDataList1 = pManager.get_pMenu_by(index);
				bodyInit();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				show("获取失败，网络不给力");				
			}
		});
	}

	/**
	 * 初始化子菜单网格
	 */
	protected void bodyInit1(ChildGridView gridView){
		// 每个网格用自己的子菜单列表
		final List<pMenu> menuDataList1 = this.menuDataList1;
		mAdapter1 = new CustomAdapter(menuDataList1);
		gridView.setAdapter(mAdapter1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				pMenuManager pManager = pMenuManager.getInstance(mContext);
				List<pMenu> subMenuList = pManager.get_pMenu_by(menuDataList1.get(position).getProtypeid());
				if(subMenuList.size() == 0){
					Intent intent = new Intent(mContext,ProTypeiActivity.class);
					intent.putExtra("protypeid", menuDataList1.get(position).getProtypeid());
					intent.putExtra("protypename", menuDataList1.get(position).getProtypename());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
				}else{
					Intent subIntent = new Intent(mContext,ProMenuSubActivity.class);
					subIntent.putExtra("pid", menuDataList1.get(position).getProtypeid());
					subIntent.putExtra("name", menuDataList1.get(position).getProtypename());
					startActivity(subIntent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}				
			}
		});
	}

	
	
	private long exitTime = 0;	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
            if((System.currentTimeMillis() - exitTime) > 2000){
                show("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
            	ExitApplication.getInstance().AppExit(this);
                
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
	}

	class CustomAdapter extends BaseAdapter{
		private List<pMenu> menuDataList1;

		public CustomAdapter(List<pMenu> menuDataList1) {
			this.menuDataList1 = menuDataList1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			GridHolder vh;
			if(view == null || view.getTag() == null){
				view = LayoutInflater.from(mContext).inflate(R.layout.nprotype_grid_frag_item, null);
				vh = new GridHolder();
				vh.tv = (TextView)view.findViewById(R.id.pro_title);
				vh.iv = (ImageView)view.findViewById(R.id.pro_pic);
				view.setTag(vh);
			}else{
				vh = (GridHolder)view.getTag();
			}
			if(menuDataList1 != null){
				vh.tv.setText(menuDataList1.get(position).getProtypename());
				int w = (MyUtil.getWidthPixels((Activity) mContext) - MyUtil.dip2px(mContext, 20))/3;
				vh.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				vh.iv.setLayoutParams(new RelativeLayout.LayoutParams(w,w));
				if(menuDataList1.get(position).getProtypelogo().length() > 10 ){					
					MyXbitmap.getInstance(mContext).display(vh.iv,
							"http://www.catalog-host.example/app0816menye/public/pictrues/"+menuDataList1.get(position).getProtypelogo());
				}else{
					vh.iv.setImageResource(R.drawable.defaultpic);
				}
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return menuDataList1 != null ? menuDataList1.size() : 0;
		}		
	}
	static class GridHolder{
		TextView tv;
		ImageView iv;
	}
	class NHomeAdapter extends BaseAdapter{
		private FragmentManager fm; 
		public NHomeAdapter() {
			fm = getFragmentManager();
		}

		@Override
		public int getCount() {			
			return menuDataList != null? menuDataList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public int getItemViewType(int position) {
			int proTypeID = menuDataList.get(position).getProtypeid();
			pMenuManager pManager = pMenuManager.getInstance(mContext);
			final List<pMenu> subMenuList = pManager.get_pMenu_by(proTypeID);
			return subMenuList.size() == 0 ? VALUE_text : VALUE_text_grid;
		}
		@Override
		public int getViewTypeCount() {			
			return super.getViewTypeCount()+1;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder vh;
			final String proString = menuDataList.get(position).getProtypename();
			final int proTypeID = menuDataList.get(position).getProtypeid();
			pMenuManager pManager = pMenuManager.getInstance(mContext);
			final List<pMenu> subMenuList = pManager.get_pMenu_by(proTypeID);
			int indexType = getItemViewType(position);
			
			switch(indexType){
			case VALUE_text:				
				if(view == null || view.getTag() == null){
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.nprotype_grid_frag, null);
					vh = new ViewHolder();
					vh.title = (TextView)view.findViewById(R.id.gridTitle);
					view.setTag(vh);
				}else{
					vh = (ViewHolder)view.getTag();
				}
				vh.title.setText(menuDataList.get(position).getProtypename());
				vh.title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if(subMenuList.size() == 0){
							Intent intent = new Intent(mContext,ProTypeiActivity.class);
							intent.putExtra("protypeid", proTypeID);
							intent.putExtra("protypename", proString);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
						}else{
							Intent subIntent = new Intent(mContext,ProMenuSubActivity.class);
							subIntent.putExtra("pid", proTypeID);
							subIntent.putExtra("name", proString);
							startActivity(subIntent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}			
					}
				});				
				break;
			case VALUE_text_grid:
				if(view == null || view.getTag() == null){
					view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.nprotype_grid_frag, null);
					vh = new ViewHolder();
					vh.title = (TextView)view.findViewById(R.id.gridTitle);
					vh.gird = (ChildGridView)view.findViewById(R.id.gridView);
					view.setTag(vh);
				}else{
					vh = (ViewHolder)view.getTag();
				}
				
				vh.title.setText(menuDataList.get(position).getProtypename());
				vh.title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if(subMenuList.size() == 0){
							Intent intent = new Intent(mContext,ProTypeiActivity.class);
							intent.putExtra("protypeid", proTypeID);
							intent.putExtra("protypename", proString);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
						}else{
							Intent subIntent = new Intent(mContext,ProMenuSubActivity.class);
							subIntent.putExtra("pid", proTypeID);
							subIntent.putExtra("name", proString);
							startActivity(subIntent);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}			
					}
				});
				gridDataByAsync(proTypeID,vh.gird);

				break;
			}		
			return view;
		}		
	}
	static class ViewHolder{
		TextView title;
		ChildGridView gird;
	}
	
}
