/*
 * Collects an appointment request from a form and posts it to the POSTTOEMAIL endpoint. Four text
 * fields are required, a spinner picks the type, and the remark is optional. On submit, check()
 * must pass first, then login status decides whether to open the SMS login screen or send the
 * request. The spinner listener stores the chosen label as the spinner's tag, and the submit
 * handler reads it back from there. The server's JSON reply, parsed into JsonTip, decides whether
 * this screen closes.
 */
package com.rs.bsx.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.JsonTip;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.apache.http.Header;

/**
 * 预约
 */
public class YuyueOrderActivity extends BaseActivity {
	private static final String TAG = YuyueOrderActivity.class.getSimpleName();
	
	/**
	 * The first four are the required fields; remark is optional and is sent as HTML.
	 */
	private EditText sname,stel,saddress,ssize,remark;
	private Spinner stype;
	private Button submit;
	/**
	 * Holds the most recent parsed server reply and is only assigned in the success callback.
	 */
	private JsonTip tip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_yue_order);
		initHeader();
		init();
	}
	/**
	 * Hides two of the three header title views and uses the middle one for the page title.
	 */
	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		((TextView)findViewById(R.id.body_titleii)).setText("预约");
	}
	@Override
	protected void init() {
		sname = (EditText) findViewById(R.id.s_name);
		stel = (EditText) findViewById(R.id.s_tel);
		saddress = (EditText) findViewById(R.id.s_address);
		ssize = (EditText) findViewById(R.id.s_size);
		stype = (Spinner) findViewById(R.id.s_type);
		remark = (EditText) findViewById(R.id.s_remark);
		submit = (Button) findViewById(R.id.submit);
		
		// Each required field warns when it loses focus while blank; this is only a hint, and
		// sending is still gated by check().
		sname.setOnFocusChangeListener(new EditListener());
		stel.setOnFocusChangeListener(new EditListener());
		saddress.setOnFocusChangeListener(new EditListener());
		ssize.setOnFocusChangeListener(new EditListener());
		
		// The spinner position is used as an index into this array, so the array needs at least as
		// many entries as the spinner shows.
		final String[] strs = getResources().getStringArray(R.array.type_spinner);
		stype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the label rather than the position, so selecting position 1 sends strs[1]
				// as stype.
				stype.setTag(strs[position]);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 验证输入框内容
				if (check()) {
					// 判断是否登录
					if (!isMember()) {
						// 打开登录界面
						Intent intent = new Intent(YuyueOrderActivity.this, SMSLogActivity.class);
						// This activity is not finished here, so after logging in the user comes
						// back to the filled form and taps submit again.
						startActivity(intent);
						overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
					} else {
						// Stays visible until one of the callbacks dismisses it; making it
						// cancelable lets the user close it without stopping the request.
						myDialog = new AlertDialog.Builder(YuyueOrderActivity.this).setMessage("提交预约中……").create();
						myDialog.show();
						myDialog.setCancelable(true);
						RequestParams params = new RequestParams();
						// The publisher name comes from the logged-in member, which is why the
						// login check comes first.
						params.put("nickname", getMemberName()); // 发布者
						params.put("sname", sname.getText().toString()); // 名称
						params.put("stel", stel.getText().toString());
						params.put("saddress", saddress.getText().toString());
						params.put("ssize", ssize.getText().toString());
						params.put("stype", stype.getTag().toString());
						// Converts the styled text into an HTML string, so the server receives
						// markup rather than plain text.
						params.put("remark", Html.toHtml(remark.getText()));
						MyAsyncHttp.post(Constant.POSTTOEMAIL,params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers,byte[] response) {
								myDialog.dismiss();
								tip = MyGson.getInstance().fromJson(new String(response),JsonTip.class);
								// Status 1 means success: the message goes both to show() and to a
								// long toast, because finish() then closes this screen. Any other
								// status keeps the form open and shows the server's message.
								if (tip.getStatus() == 1) {
									show(tip.getMessage());
									Toast.makeText(YuyueOrderActivity.this, tip.getMessage(), Toast.LENGTH_LONG).show();
									finish();
								} else {
									show(tip.getMessage());
								}
							}
							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] response, Throwable error) {
								// Reached on network errors and non-2xx responses; both show the
								// same generic message.
								myDialog.dismiss();
								show("网络不给力");
							}
						});
					}
				}
			}
		});
	}
	/**
	 * Returns true only when all four required fields contain non-whitespace text, so a name of "
	 * " fails after trim. The remark and the type are not checked.
	 */
	public boolean check() {
		boolean flag = false;
		if (sname.getText().toString().trim().length() > 0
				&& stel.getText().toString().trim().length() > 0
				&& saddress.getText().toString().trim().length() > 0
				&& ssize.getText().toString().trim().length() > 0) {
			flag =  true;
		} else {
			show("必填项不能为空-=！");
		}
		return flag;
	}
   /**
    * Shares its message with check(), so a blank field can trigger the warning twice: once on
    * focus loss and again on submit.
    */
   class EditListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus && ((EditText) v).getText().toString().trim().length() == 0) {
				 show("必填项不能为空-=！");
			}
		}
	}
}
