package com.rs.bsx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.Articleii;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.MyUtil;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

/**
 * 交流问答：一个类别的帖子和回复数
 */
public class TechnicalListActivity extends BaseActivity{

	private static final String TAG = "TechnicalListActivity";
	private int typeid;
	private ListView listView;
	private List<Articleii> articleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technical_list);
		init();
	}

	@Override
	protected void init() {
		initRight();
		mainTitle.setText(getIntent().getStringExtra("typeTitle"));
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		typeid = getIntent().getIntExtra("typeid", 0);

		listView = (ListView) findViewById(R.id.news_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TechnicalListActivity.this, TechnicalDetail2Activity.class);
				intent.putExtra("aid", articleList.get(position).getAid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		asyncData();
	}

	private void asyncData(){
		RequestParams params = new RequestParams();
		params.put("typeid", typeid + "");
		MyAsyncHttp.get(NEWSII, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				show("获取失败，请查看网络是否连接好？");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				articleList = MyGson.getInstance().fromJson(response, new TypeToken<List<Articleii>>(){}.getType());
				listView.setAdapter(new TechnicalAdapter());
			}
		});
	}

	class TechnicalAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return articleList.size();
		}

		@Override
		public Object getItem(int position) {
			return articleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(TechnicalListActivity.this).inflate(R.layout.news_itemiii, null);
			}
			Articleii a = articleList.get(position);
			((TextView) convertView.findViewById(R.id.jishu_list_title)).setText(a.getTitle());
			((TextView) convertView.findViewById(R.id.jishu_list_reply)).setText(a.getReplycount() + "回复");
			((TextView) convertView.findViewById(R.id.jishu_list_time)).setText(MyUtil.getCustomTime(a.getAddtime()));
			((TextView) convertView.findViewById(R.id.jishu_list_author)).setText(a.getAuthor());
			return convertView;
		}
	}
}
