/*
 * Searches supply-and-demand posts by keyword and shows the results in a list. Tapping a row opens
 * the detail screen with the row's fields passed as extras. The search click checks the keyword,
 * then fetches with the URL-encoded keyword appended as a path segment. bodyInit then parses the
 * reply into gongqiuListData, which GongqiuAdapter reads directly for each row and which the
 * item-click handler reads for the extras. The header's left button and the back key close the
 * screen with the same slide animation.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.Product;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXbitmap;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class GongqiuSearchActivity extends BaseActivity {
	private static final String TAG = "GongqiuSearchActivity";
	/**
	 * Captured at construction so the anonymous listeners and the adapter can use the activity as
	 * a Context.
	 */
	private Context mContext = this;
	private EditText keywords;
	private View search;
	private ListView listView;
	private BaseAdapter mAdapter;
	/**
	 * Shared by the adapter and the click handler; each search replaces it, and it is null when
	 * the reply parses to nothing.
	 */
	private List<Product> gongqiuListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_search);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.pop_bottom_in,
                        R.anim.pop_bottom_out);
			}
		});
		TextView title = (TextView) findViewById(R.id.body_titleii);
		title.setText("搜索");

		keywords = (EditText) findViewById(R.id.pro_keywords);
		keywords.setOnFocusChangeListener(new EditListener());
		search = findViewById(R.id.pro_search);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check()) {
					progressDialog = new ProgressDialog(mContext);
					progressDialog.setMessage("加载中……");
					progressDialog.show();

					// Uri.encode escapes the keyword, so spaces, slashes and non-ASCII text stay
					// inside one path segment.
					MyAsyncHttp.get("http://www.server.example/app0816menye/index.php?s=/java/javaGongqiuSearch" + "/keywords/" + Uri.encode(keywords.getText().toString()), null,
							new AsyncHttpResponseHandler() {

						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							show("获取失败，网络不给力");
						}

						public void onSuccess(String content) {
							Log.i(TAG, content);
							// The list is rebuilt before the dialog is dismissed and the keyboard
							// is hidden.
							bodyInit(content);

							progressDialog.dismiss();

							// 隐藏输入键盘
							InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
							imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
						}
					});
				}
			}
		});
	}

	/**
	 * Parses the JSON array into Product objects, then attaches a new adapter on every call. When
	 * parsing yields null, the adapter reports zero rows and a message suggests trying another
	 * keyword.
	 */
	protected void bodyInit(String json) {
		gongqiuListData = MyGson.getInstance().fromJson(json,
				new TypeToken<List<Product>>() {
				}.getType());
		listView = (ListView) findViewById(R.id.pro_list);
		mAdapter = new GongqiuAdapter();
		listView.setAdapter(mAdapter);
		if (gongqiuListData == null) {
			show("很抱歉没有您要搜索的内容，换个关键词试试");
		}

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(mContext,
						NGongqiuDetailActivity.class);
				// Subtracts the header count so the list position lines up with the data index.
				position -= listView.getHeaderViewsCount();
				intent.putExtra("id", gongqiuListData.get(position).getId());
				intent.putExtra("cover", gongqiuListData.get(position)
						.getCover());
				intent.putExtra("name", gongqiuListData.get(position).getQname());
				intent.putExtra("logo", gongqiuListData.get(position).getQlogo());
				intent.putExtra("title", gongqiuListData.get(position)
						.getTitle());
				intent.putExtra("time", gongqiuListData.get(position)
						.getAddtime());
				intent.putExtra("hits", gongqiuListData.get(position).getHits());
				intent.putExtra("desc", gongqiuListData.get(position)
						.getDescription());
				intent.putExtra("tel", gongqiuListData.get(position).getTel());
				intent.putExtra("pic", gongqiuListData.get(position).getPic());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	public boolean check() {
		boolean ok = true;
		if (keywords.getText().toString().trim().length() <= 0) {
			ok = false;
			show("关键词不能为空-=！");
		}
		return ok;
	}

	class EditListener implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				check();
			}
		}
	}

	/**
	 * getItem and getItemId return placeholders. Callers read gongqiuListData by position instead
	 * of asking the adapter.
	 */
	class GongqiuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gongqiuListData != null ? gongqiuListData.size() : 0;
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
			ViewHolder vh = null;
			// A new row view is inflated only when there is no recycled view or it carries no
			// holder. Otherwise the holder saved in the tag is reused, which avoids repeated
			// findViewById calls.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ngongqiu_item, null);
				vh = new ViewHolder();
				vh.pic = (ImageView) convertView.findViewById(R.id.gongqiu_pic);
				vh.ren = (TextView) convertView.findViewById(R.id.gongqiu_ren);
				vh.title = (TextView) convertView
						.findViewById(R.id.gongqiu_title);
				vh.desc = (TextView) convertView.findViewById(R.id.gongqiu_desc);
				vh.time = (TextView) convertView.findViewById(R.id.gongqiu_time);
				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();
			if (gongqiuListData == null)
				return null;

			// The logo is loaded from the server's image folder by file name through the shared
			// bitmap loader.
			MyXbitmap.getInstance(mContext).display(
					vh.pic,
					"http://www.server.example/app0816menye/" + "public/images/"
							+ gongqiuListData.get(position).getQlogo());
			vh.ren.setText(gongqiuListData.get(position).getQname());
			vh.title.setText(gongqiuListData.get(position).getTitle());
			// The description is rendered as HTML, so markup in it is shown as formatted text.
			vh.desc.setText(Html.fromHtml(gongqiuListData.get(position)
					.getDescription()));
			// Keeps only the first 10 characters of the add time, for example the date part of a
			// date-and-time value. The value must be at least 10 characters long, or substring
			// throws.
			vh.time.setText(gongqiuListData.get(position).getAddtime()
					.substring(0, 10));
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView pic;
		TextView ren;
		TextView title;
		TextView desc;
		TextView time;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the key-down of back, closing with the same animation as the header button
		// and consuming the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.pop_bottom_in,
	                R.anim.pop_bottom_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
