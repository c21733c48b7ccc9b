package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SMSRegEditActivityTest extends AppTestBase {

	private static SMSRegEditActivity submit(String pass1, String pass2) {
		SMSRegEditActivity a = start(SMSRegEditActivity.class, new Intent());
		((EditText) a.findViewById(R.id.reg_pass1)).setText(pass1);
		((EditText) a.findViewById(R.id.reg_pass2)).setText(pass2);
		a.findViewById(R.id.reg_submit).performClick();
		return a;
	}

	@Test
	public void passwordIsChangedAndOnlyTheNewOneLogsIn() throws Exception {
		// The edit screen works on the logged-in member, so login must finish first. That member's
		// phone is what reg_bo_tel shows.
		SMSLogActivity login = SMSLogActivityTest.logIn("13700000030", "123456");
		waitFor(login::isFinishing);
		// A new password each run makes the change observable.
		String pass = "np" + System.nanoTime();
		SMSRegEditActivity a = submit(pass, pass);
		assertEquals("13700000030", text(a, R.id.reg_bo_tel));
		waitFor(a::isFinishing);
		assertEquals("修改成功=-=", ShadowToast.getTextOfLatestToast());

		// The old password must now fail and the new one must succeed.
		SMSLogActivity old = SMSLogActivityTest.logIn("13700000030", "123456");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(old.isFinishing());
		SMSLogActivity again = SMSLogActivityTest.logIn("13700000030", pass);
		waitFor(again::isFinishing);
		assertEquals("登录成功=-=", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyOrDifferentPasswordsAreRefused() throws Exception {
		// An empty second field is refused before the two entries are compared.
		SMSRegEditActivity a = submit("abc123", "");
		assertEquals("必填项不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		SMSRegEditActivity b = submit("abc123", "abc124");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(b.isFinishing());
	}
}
