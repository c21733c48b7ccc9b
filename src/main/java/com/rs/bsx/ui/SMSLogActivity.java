/*
 * Logs a member in with phone number and password and, on success, hands the caller the member's
 * name and id plus the title of the Qiye attached to the login. init wires the login and register
 * buttons, and initHeader wires the back action. check guards doSubmit, which posts mname and
 * mpass and parses the reply into a Login. A status of 1 saves the raw JSON under memberData in
 * private preferences, sets result code 20 and finishes. Any other status only shows the server
 * message.
 */
package com.rs.bsx.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rs.bsx.entity.Login;
import com.rs.bsx.entity.Member;
import com.rs.bsx.entity.Qiye;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.aldedex.zsbeng.hong.menye0816.R;

@SuppressLint("HandlerLeak")
public class SMSLogActivity extends BaseActivity {
	private static final String TAG = SMSLogActivity.class.getName();
	private EditText reg_tel,reg_pass;
	private Button login_submit, reg_submit;
	/**
	 * Holds the most recently parsed login reply.
	 */
	private Login login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_login);
		initHeader();
		init();
	}
	
	@Override
	protected void init() {
		reg_tel = (EditText) findViewById(R.id.reg_tel);
		reg_pass = (EditText) findViewById(R.id.reg_pass);
		login_submit = (Button) findViewById(R.id.login_submit);
		login_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					// The request is sent only when both fields pass check.
					doSubmit();
				}
			}
		});
		
		reg_submit = (Button) findViewById(R.id.reg_submit);
		reg_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration opens over this screen without finishing it.
				startActivity(new Intent(SMSLogActivity.this,
						SMSRegActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
	}

	private void doSubmit() {
		// A message dialog stays up while the request runs and is dismissed first in both
		// callbacks.
		myDialog = new AlertDialog.Builder(this).setMessage("登录中……").create();
		myDialog.show();
		RequestParams params = new RequestParams();
		// Fields are sent as typed; check trims them only to test for emptiness.
		params.put("mname", reg_tel.getText().toString());
		params.put("mpass", reg_pass.getText().toString());
		MyAsyncHttp.post("http://www.backend.example/app0816menye/index.php?s=/java/javaLogin", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Log.i(TAG, "onFailure");
				myDialog.dismiss();
				show("网络不给力，请稍后再试");
			}

			@Override
			public void onSuccess(String response) {
				Log.i(TAG, response);
				myDialog.dismiss();
				login = MyGson.getInstance().fromJson(response, Login.class);
				// Status 1 is the only value treated as success; any other value shows the
				// server's message.
				if (login.getStatus() == 1) {
					// @显示结果
					Member mMember = login.getMember();
					Qiye qiye = login.getMqiye();
					show(login.getMessage() + "=-=");
					
					// @存储用户信息
					preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// The whole raw response is stored, so later readers must parse it as a Login
					// again; commit writes synchronously.
					editor.remove("memberData");
					editor.putString("memberData", response);
					editor.commit();
					
					// @返回展示结果
					Intent data = new Intent();
					data.putExtra("mName", mMember.getMname());
					data.putExtra("mId", mMember.getMid());
					// When the login has no Qiye, the exception is caught and qName is sent as an
					// empty string.
					try {
						data.putExtra("qName", qiye.getTitle());
					} catch (Exception e) {
						data.putExtra("qName", "");
					}
					// The caller must check for result code 20 to read mName, mId and qName.
					setResult(20, data);
					finish();
				} else {
					show(login.getMessage());
				}
			}
		});		
	}

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.pop_bottom_in,
						R.anim.pop_bottom_out);
			}
		});
		((TextView) findViewById(R.id.body_titleii)).setText("登录");
	}

	public boolean check() {
		boolean flag = true;
		// The phone field is tested first and the password second; the first empty one, after
		// trimming, shows the message and makes the result false.
		if (reg_tel.getText().toString().trim().length() <= 0) {
			show("必填项不能为空-=！");
			flag = false;
		} else if (reg_pass.getText().toString().trim().length() <= 0) {
			show("必填项不能为空-=！");
			flag = false;
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on ACTION_DOWN finishes with the header's animation and consumes the event; other
		// keys go to super.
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
