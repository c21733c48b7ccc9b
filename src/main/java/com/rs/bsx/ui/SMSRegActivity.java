package com.rs.bsx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.loopj.android.http.RequestParams;
import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 注册：手机号、密码和短信验证码
 */
public class SMSRegActivity extends BaseActivity {
	private EditText reg_tel, reg_pass, reg_code;
	private Button reg_code_btn, reg_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_reg);
		initHeader();
		init();
	}

	@Override
	protected void init() {
		reg_tel = (EditText) findViewById(R.id.reg_tel);
		reg_pass = (EditText) findViewById(R.id.reg_pass);
		reg_code = (EditText) findViewById(R.id.reg_code);
		reg_code_btn = (Button) findViewById(R.id.reg_code_btn);
		reg_code_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A phone number is required before a code is requested, trimmed as in check.
				if (reg_tel.getText().toString().trim().length() <= 0) {
					show("请输入手机号");
				} else {
					SMSSDK.sendCode(reg_tel.getText().toString().trim());
					// Shown as soon as sendCode returns.
					show("验证码已发送");
				}
			}
		});

		reg_submit = (Button) findViewById(R.id.reg_submit);
		reg_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					doSubmit();
				}
			}
		});
	}

	private void doSubmit() {
		RequestParams params = new RequestParams();
		// The trimmed phone number serves as the member name.
		params.put("mname", reg_tel.getText().toString().trim());
		// The password is sent untrimmed. check only requires it to be non-blank after trimming,
		// so surrounding spaces are kept.
		params.put("mpass", reg_pass.getText().toString());
		submitForm(M_REG, params, "注册中……");
	}

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		// The back title closes this screen.
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.body_titleii)).setText("注册");
	}

	public boolean check() {
		if (reg_tel.getText().toString().trim().length() <= 0
				|| reg_pass.getText().toString().trim().length() <= 0
				|| reg_code.getText().toString().trim().length() <= 0) {
			show("必填项不能为空-=！");
			return false;
		} else if (!SMSSDK.checkCode(reg_tel.getText().toString().trim(), reg_code.getText().toString().trim())) {
			show("验证码不正确");
			return false;
		}
		return true;
	}
}
