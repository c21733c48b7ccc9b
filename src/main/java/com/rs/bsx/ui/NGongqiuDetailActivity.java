package com.rs.bsx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rs.bsx.entity.Login;
import com.rs.bsx.entity.Qiye;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.rs.bsx.net.MyXhttp;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.Map;

public class NGongqiuDetailActivity extends BaseActivity  {
	private Context mContext = NGongqiuDetailActivity.this;
	private static final String TAG = "NGongqiuDetailActivity";
	private int id;
	private static final float EXPIRE = 24;
	@ViewInject(R.id.gongqiu_name)
	private TextView name;	
	@ViewInject(R.id.gongqiu_title)
	private TextView title;	
	@ViewInject(R.id.gongqiu_time)
	private TextView time;	
	@ViewInject(R.id.gongqiu_desc)
	private TextView desc;
	@ViewInject(R.id.gongqiu_hits)
	private TextView hits;
	@ViewInject(R.id.gongqiu_icon)
	private ImageView icon;
	@ViewInject(R.id.gongqiu_tel)
	private ImageView tel;
	@ViewInject(R.id.gongqiu_guest)
	private ImageView guest;
	@ViewInject(R.id.gongiu_pic)
	private ImageView pic;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ngongqiu_detail);
		ViewUtils.inject(this);
		initHeader();
		init();
	}

	@Override
	protected void init() {		
				
		id = getIntent().getIntExtra("id", 0);
		//名企logo
		MyXbitmap.getInstance(mContext).display(icon, "http://www.catalog-host.example/app0816menye/public/images/"+getIntent().getStringExtra("logo"));	
		name.setText(getIntent().getStringExtra("name"));
		title.setText(getIntent().getStringExtra("title"));
		time.setText("发布时间："+getIntent().getStringExtra("time"));
		desc.setText(Html.fromHtml(getIntent().getStringExtra("desc") ) );
		//关注
		guest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关注 需要先登陆
				if(isMember()){
					Intent intent = new Intent(mContext,TechnicalReplyActivity.class);
					intent.putExtra("aid", id);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);		
									
				}else{
					Intent intent = new Intent(mContext,SMSLogActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);		
					
				}
			}
		});
		//打电话
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyUtil.call(mContext, getIntent().getStringExtra("tel"));
			}
		});
		//详情图
		MyXbitmap.getInstance(mContext).display(pic, "http://www.catalog-host.example/app0816menye/"+getIntent().getStringExtra("cover"));
		pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,ProductDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("pic", getIntent().getStringExtra("pic"));
				intent.putExtra("title", title.getText().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);							
			}
		});
		asyncData();
	}
	/**
	 * 浏览量
	 */
	private void asyncData(){
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("id", id+"");
		MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, "http://www.catalog-host.example/app0816menye/index.php?s=/java/javaGongqiuHits/", rp,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Map<Object,String> maps = MyGson.getInstance().fromJson(responseInfo.result, new TypeToken<Map<Object,String>>(){}.getType());
						hits.setText("浏览次数："+maps.get("hits"));
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						hits.setText("浏览次数："+getIntent().getIntExtra("hits", 1));
					}
				});
	
	}

	
	/**
	 * ----------------标题栏----------------------
	 */
	private void initHeader(){
		//返回
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		//标题
		((TextView)findViewById(R.id.body_titleii)).setText("");
		//提问
		findViewById(R.id.body_titleiii).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,NewsReplayActivity.class);
				intent.putExtra("aid", id);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);			
			}
		});
	}
	/**
	 * 检查当前登录用户状态，已经审核 为 1
	 */
	@SuppressWarnings("unused")
	private void checkMemberStatus(){
		Login login;
		Qiye qiye;
		int status;
		preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);		
		String memberData = preferences.getString("memberData", null);			
		if(memberData != null){
			login = MyGson.getInstance().fromJson(memberData, Login.class);
			status = login.getStatus();
			if(status == 1){
				qiye = login.getMqiye();
				if(qiye != null){
					status = qiye.getStatus();					
				}				
			}
		}		
	}
}
