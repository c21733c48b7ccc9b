package com.rs.bsx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 修改资料：会员手机号，新密码输入两次
 */
public class SMSRegEditActivity extends BaseActivity {
	private TextView reg_bo_tel;
	private EditText reg_pass1, reg_pass2;
	private Button reg_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_reg_edit);
		initRight();
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		mainTitle.setText("修改资料");
		init();
	}

	@Override
	protected void init() {
		reg_bo_tel = (TextView) findViewById(R.id.reg_bo_tel);
		// The member name is shown in a TextView, so it cannot be edited here.
		reg_bo_tel.setText(getMemberName());
		reg_pass1 = (EditText) findViewById(R.id.reg_pass1);
		reg_pass2 = (EditText) findViewById(R.id.reg_pass2);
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
		// The member id is sent as a string parameter.
		params.put("mid", String.valueOf(getMemberId()));
		// reg_pass1 is sent untrimmed; check has already confirmed that reg_pass2 is identical.
		params.put("mpass", reg_pass1.getText().toString());
		submitForm(M_REG_EDIT, params, "提交中……");
	}

	public boolean check() {
		if (reg_pass1.getText().toString().trim().length() <= 0
				|| reg_pass2.getText().toString().trim().length() <= 0) {
			show("必填项不能为空-=！");
			return false;
		} else if (!reg_pass1.getText().toString().equals(reg_pass2.getText().toString())) {
			show("两次输入的密码不一致");
			return false;
		}
		return true;
	}
}
