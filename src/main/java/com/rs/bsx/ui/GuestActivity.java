package com.rs.bsx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.aldedex.zsbeng.hong.menye0816.R;

/**
 * 留言板：称呼、联系方式和留言内容
 */
public class GuestActivity extends BaseActivity {
	private EditText guest_author, guest_contact, guest_content;
	private Button guest_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_guestbook);
		initRight();
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		mainTitle.setText("留言");
		init();
	}

	@Override
	protected void init() {
		guest_author = (EditText) findViewById(R.id.guest_author);
		guest_contact = (EditText) findViewById(R.id.guest_contact);
		guest_content = (EditText) findViewById(R.id.guest_content);
		guest_submit = (Button) findViewById(R.id.guest_submit);
		guest_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless check passes.
				if (check()) {
					doSubmit();
				}
			}
		});
	}

	private void doSubmit() {
		RequestParams params = new RequestParams();
		// Trimmed the same way check tests the fields, so the values that passed are the values
		// sent.
		params.put("author", guest_author.getText().toString().trim());
		params.put("contact", guest_contact.getText().toString().trim());
		params.put("content", guest_content.getText().toString().trim());
		submitForm(M_GUEST, params, "提交中……");
	}

	/**
	 * Each field must be non-empty after trimming, so input made only of whitespace fails.
	 */
	public boolean check() {
		if (guest_author.getText().toString().trim().length() <= 0
				|| guest_contact.getText().toString().trim().length() <= 0
				|| guest_content.getText().toString().trim().length() <= 0) {
			show("必填项不能为空-=！");
			return false;
		}
		return true;
	}
}
