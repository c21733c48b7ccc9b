/*
 * Searches a remote list by keyword and shows the results in a list, with each row opening
 * NQiyeDetailActivity. init wires the header back action and a focus listener that validates the
 * keyword when the field loses focus. It also wires the search button: if check passes, it shows a
 * progress dialog and issues a GET with the URL-encoded keyword appended to the path. On success,
 * bodyInit parses the JSON array, rebuilds the adapter and hides the keyboard. The header button
 * and the back key both finish with the same slide-down animation.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.adapter.NQiyeAdapter;
import com.rs.bsx.entity.Qiye;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.aldedex.zsbeng.hong.menye0816.R;

import java.util.List;

public class QiyeSearchActivity extends BaseActivity {
	private final static String TAG = "QiyeSearchActivity";
	private Context mContext = this;
	private ListView listView;
	private View search;
	private BaseAdapter mAdapter;
	private EditText keywords;
	/**
	 * Replaced on every successful search; it is null when the response parses to null.
	 */
	private List<Qiye> qiyeListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_search);
		init();
	}

	@Override
	protected void init() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.pop_bottom_in,
								R.anim.pop_bottom_out);
					}
				});
		((TextView) findViewById(R.id.body_titleii)).setText("搜索");

		keywords = (EditText) findViewById(R.id.pro_keywords);
		// Validation on focus loss only shows a message; it does not block typing or searching.
		keywords.setOnFocusChangeListener(new EditListener());

		search = findViewById(R.id.pro_search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					// A new dialog is created for each search and dismissed in both callbacks.
					progressDialog = new ProgressDialog(QiyeSearchActivity.this);
					progressDialog.setMessage("加载中……");
					progressDialog.show();

					// Uri.encode escapes the keyword so spaces or slashes stay inside the single
					// path segment.
					String url = "http://www.backend.example/app0816menye/index.php?s=/java/javaQiyeSearch/keywords/"
							+ Uri.encode(keywords.getText().toString());
					MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							Log.i(TAG, "onFailure");
							progressDialog.dismiss();
							show("获取失败，网络不给力");
						}

						@Override
						public void onSuccess(String response) {
							Log.i(TAG, response);
							// 加载成功后布局
							bodyInit(response);
							progressDialog.dismiss();
							// The keyboard is hidden only after results are laid out, using the
							// search button's window token.
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(search.getWindowToken(),
									0);
						}
					});
				}
			}
		});
	}

	/**
	 * 初始化搜索结果展示
	 * @param response
	 */
	protected void bodyInit(String response) {
		// The TypeToken supplies the full List<Qiye> type that erasure would otherwise lose. The
		// adapter receives the list even when it is null, and a no-results message is shown in
		// that case.
		qiyeListData = MyGson.getInstance().fromJson(response,
				new TypeToken<List<Qiye>>() {}.getType());

		listView = (ListView) findViewById(R.id.pro_list);
		mAdapter = new NQiyeAdapter(mContext, qiyeListData);
		listView.setAdapter(mAdapter);
		if (qiyeListData == null) {
			show("很抱歉没有您要搜索的内容，换个关键词试试");
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(mContext, NQiyeDetailActivity.class);
				// Subtracts header views so pos indexes qiyeListData; with no headers, pos equals
				// position.
				int pos = position - listView.getHeaderViewsCount();
				mIntent.putExtra("logo", qiyeListData.get(pos).getLogo());
				mIntent.putExtra("title", qiyeListData.get(pos).getTitle());
				mIntent.putExtra("desc", qiyeListData.get(pos).getContent());
				mIntent.putExtra("tel", qiyeListData.get(pos).getTel());
				mIntent.putExtra("qid", qiyeListData.get(pos).getQid());
				mIntent.putExtra("url", qiyeListData.get(pos).getUrl());
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	// 搜索关键字不能为空！
	public boolean check() {
		// Trims before testing, so a keyword of only spaces counts as empty and returns false.
		boolean flag = true;
		if (keywords.getText().toString().trim().length() <= 0) {
			show("关键词不能为空-=！");
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Runs check when the field loses focus, purely for the warning message.
	 */
	class EditListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == false) {
				check();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on ACTION_DOWN only: the activity finishes with the header's animation
		// and the event is consumed. Every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				overridePendingTransition(R.anim.pop_bottom_in,
						R.anim.pop_bottom_out);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
