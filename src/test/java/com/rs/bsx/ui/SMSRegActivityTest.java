package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SMSRegActivityTest extends AppTestBase {

	/** Fills the form, asking the SMS service for a code first, and returns the screen. */
	private static SMSRegActivity fill(String phone, String pass) {
		SMSRegActivity a = start(SMSRegActivity.class, new Intent());
		((EditText) a.findViewById(R.id.reg_tel)).setText(phone);
		// The code button is pressed before the password is typed. SMSSDK.sentCode later reads
		// back the code sent to that phone.
		a.findViewById(R.id.reg_code_btn).performClick();
		((EditText) a.findViewById(R.id.reg_pass)).setText(pass);
		return a;
	}

	private static void submit(SMSRegActivity a, String code) {
		((EditText) a.findViewById(R.id.reg_code)).setText(code);
		a.findViewById(R.id.reg_submit).performClick();
	}

	@Test
	public void newMemberRegistersWithSmsCodeAndLogsIn() throws Exception {
		// This is a fresh number per run, so the backend never answers "already registered".
		// floorMod keeps it non-negative; nanoTime 1234567890123 gives 13767890123.
		String phone = String.format("137%08d", Math.floorMod(System.nanoTime(), 100000000L));
		SMSRegActivity a = fill(phone, "pass123");
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		submit(a, SMSSDK.sentCode(phone));
		waitFor(() -> a.isFinishing());
		assertEquals("注册成功=-=", ShadowToast.getTextOfLatestToast());

		SMSLogActivity login = SMSLogActivityTest.logIn(phone, "pass123");
		waitFor(() -> login.isFinishing());
		assertEquals(20, shadowOf(login).getResultCode());
		assertEquals(phone, shadowOf(login).getResultIntent().getStringExtra("mName"));
		// A newly registered member has no company, so qName comes back empty rather than null.
		assertEquals("", shadowOf(login).getResultIntent().getStringExtra("qName"));
	}

	@Test
	public void wrongCodeOrEmptyFieldIsRefused() throws Exception {
		SMSRegActivity a = fill("13700000001", "pass123");
		// Appending a digit makes the code wrong while keeping its form.
		submit(a, SMSSDK.sentCode("13700000001") + "1");
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.reg_pass)).setText("");
		// With the right code, an empty password must still hit the empty-field check.
		submit(a, SMSSDK.sentCode("13700000001"));
		assertEquals("必填项不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void takenNameIsRefusedWithBackendMessage() throws Exception {
		// 13800138000 is the member the login tests use, so the backend rejects registering it
		// again.
		SMSRegActivity a = fill("13800138000", "other");
		submit(a, SMSSDK.sentCode("13800138000"));
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
