package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SMSLogActivityTest extends AppTestBase {

	/** Logs in through the screen and returns it, finished or not. */
	static SMSLogActivity logIn(String mname, String mpass) throws Exception {
		SMSLogActivity a = start(SMSLogActivity.class, new Intent());
		((EditText) a.findViewById(R.id.reg_tel)).setText(mname);
		((EditText) a.findViewById(R.id.reg_pass)).setText(mpass);
		a.findViewById(R.id.login_submit).performClick();
		return a;
	}

	@Test
	public void memberLogsInAndNamesGoBack() throws Exception {
		SMSLogActivity a = logIn("13800138000", "123456");
		// Login answers asynchronously, and the screen finishing is the sign of success.
		waitFor(() -> a.isFinishing());
		assertEquals("登录成功=-=", ShadowToast.getTextOfLatestToast());
		// On success the screen returns result code 20 with mName, mId and qName as extras.
		assertEquals(20, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("13800138000", result.getStringExtra("mName"));
		assertEquals(1, result.getIntExtra("mId", 0));
		assertEquals("杭州精工机床有限公司", result.getStringExtra("qName"));
		// The backend's login response is stored under "memberData", and isMember, getMemberName
		// and getQiyeId read it back.
		assertTrue(prefs("memberData").contains("\"mname\":\"13800138000\""));
		assertTrue(a.isMember());
		assertEquals("13800138000", a.getMemberName());
		assertEquals(1, a.getQiyeId());
	}

	@Test
	public void wrongPasswordShowsBackendMessage() throws Exception {
		SMSLogActivity a = logIn("13800138000", "wrong");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// A refused login stores nothing, so the member state stays empty.
		assertNull(prefs("memberData"));
		assertFalse(a.isMember());
	}

	@Test
	public void emptyFieldIsRefusedAndRegisterLinkOpensRegistration() throws Exception {
		SMSLogActivity a = logIn("13800138000", "");
		// An empty password is refused at once: the toast is read without waiting and the screen
		// stays open.
		assertEquals("必填项不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.reg_submit).performClick();
		assertEquals(SMSRegActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
