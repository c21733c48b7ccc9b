/*
 * Shows the technical Q&A categories as titles spread across three columns, with an ad image and a
 * post button in the header. The category list comes from the SharedPreferences entry
 * "technicalData" if one is stored. Otherwise it is fetched over HTTP, and the raw response is
 * saved before display. initData inflates one item per Menu and asks findColumnToAdd for the
 * least-filled column. Tapping a title opens TechnicalListActivity for that category.
 */
package com.rs.bsx.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.Menu;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.manager.ConfigInfoManager;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class TechnicalTypeActivity extends BaseActivity{

	private Context mContext=this;
	private static final String TAG="TechnicalTypeActivity";
	private TextView title;
	private View view;
	private ImageView option_ad;
	private LinearLayout i_column,ii_column,iii_column;
	/**
	 * Item counts per column, not pixel heights; findColumnToAdd is the only method that changes
	 * them.
	 */
	private int iColumnHeight,iiColumnHeight,iiiColumnHeight;
	private List<Menu> technicalList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_type);
		// 初始化头部
		initHeader();
		
		
		// 初始化
		init();
		
	}
	private void initHeader(){
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		
		TextView titleView=(TextView)findViewById(R.id.body_titleii);
		titleView.setText("交流问答");
		
		TextView right=(TextView)findViewById(R.id.body_titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("发帖");
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				// 跳转至发布  
				Intent intent=new Intent(TechnicalTypeActivity.this,TechnicalReleaseActivity.class);
				startActivity(intent);
				
			}
		});
		
		option_ad=(ImageView) findViewById(R.id.option_ad);
		//---从config中获取广告信息
		String path=ConfigInfoManager.getInstance(mContext).getConfig().getListAd().get(0).getImage();
		BitmapUtils bu=new BitmapUtils(mContext);
		// 3*24*3600*1000 = 259,200,000 ms, which still fits in an int.
		bu.configDefaultCacheExpiry(3*24*3600*1000);//缓存时间3天
		bu.configDefaultLoadingImage(R.drawable.ad);
		bu.configDefaultLoadFailedImage(R.drawable.ad);
		 
		
		bu.display(option_ad, "http://www.app-host.example/app0816menye/public/upload/ad/"+path,new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				// The completion callback sets the bitmap on the view itself.
				option_ad.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {
				
			}
		});
	
		
	}
	private void initBottomMenu(){
		BottomFragment mBottomFragment=(BottomFragment) getFragmentManager().findFragmentById(R.id.frag_bottom);
		mBottomFragment.setImage(R.id.imageview_tab4, 3);
	}
	@Override
	protected void init() {
		
		i_column=(LinearLayout) findViewById(R.id.i_column);
		ii_column=(LinearLayout) findViewById(R.id.ii_column);
		iii_column=(LinearLayout) findViewById(R.id.iii_column);
		// 加载数据
		asyncData();
	
		
	 
		
	}

	private void asyncData(){
		preferences=getSharedPreferences("mydatabase", MODE_PRIVATE);
		// A null result means nothing has been cached yet; once a response is stored, later
		// launches read it instead of fetching again.
		String data=preferences.getString("technicalData", null);
		if(data!=null){
			//读取
			Log.i(TAG,"preferences:"+data);
			// The cached value is the exact server response saved in onSuccess, so it parses the
			// same way.
			technicalList=MyGson.getInstance().fromJson(data, new TypeToken<List<Menu>>(){}.getType());
			// 处理
			initData();
		}else{
			//---异步加载数据
			String url="http://www.app-host.example/app0816menye/index.php?s=/java/javaJishuMenu";
			MyAsyncHttp.get(url, null,new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(Throwable error, String content) {
					Log.i(TAG,"onFailure");
	 
					// On failure technicalList stays unset and initData is not called, so no
					// columns are filled.
					TechnicalTypeActivity.this.show("获取失败，请查看网络是否连接好？");
				}
				@Override
				public void onSuccess(String response) {
					Log.i(TAG,"AsyncHttp:"+response);
					
					// 解析
					technicalList=MyGson.getInstance().fromJson(response, new TypeToken<List<Menu>>(){}.getType());
					
				 	//保存
					SharedPreferences.Editor editor=preferences.edit();
					editor.putString("technicalData", response);
					// commit() writes synchronously on the calling thread, so the cache is on disk
					// before the list is built.
					editor.commit();
					
					//处理
					initData();
				}			
			});
		}
	}
	private void initData(){
		for (final Menu m : technicalList) {
			  
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.technical_item, null);
		  
			title = (TextView) view.findViewById(R.id.jishu_type_title);
			  
			title.setTextSize(18);
			
			title.setText(m.getName());
			title.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// 跳转
					Intent intent=new Intent(TechnicalTypeActivity.this,TechnicalListActivity.class);
					// Passes the category id and name so the next screen can load and title that
					// category.
					intent.putExtra("typeid", m.getTypeid());
					intent.putExtra("typeTitle", m.getName());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					
				}
			});
			// Every item counts as height 1, so placement depends only on how many items each
			// column already holds.
			findColumnToAdd(view, 1).addView(view);
		}
		
	}
	private LinearLayout findColumnToAdd(View v,int height){
		LinearLayout column=null;
		// Ties go to the earlier column. From counts (0,0,0), items land in column i, ii, iii,
		// then i again, giving a round-robin order.
		if(iColumnHeight<=iiColumnHeight){
			if(iColumnHeight<=iiiColumnHeight){
				iColumnHeight=iColumnHeight+height;
				column=i_column;
			}else{
				iiiColumnHeight=iiiColumnHeight+height;
				column=iii_column;
			}
		}else{
			if(iiColumnHeight<=iiiColumnHeight){
				iiColumnHeight=iiColumnHeight+height;
				column=ii_column;
			}else{
				iiiColumnHeight=iiiColumnHeight+height;
				column=iii_column;
			}
		}
		 
		return column;
	}
}
