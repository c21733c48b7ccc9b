package com.rs.bsx.ui;

import static com.rs.bsx.ui.OrderActivityTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

public class YuyueOrderActivityTest extends AppTestBase {

	/**
	 * Fills every required field, so each test varies only the size.
	 */
	private static YuyueOrderActivity open(String size) {
		YuyueOrderActivity a = start(YuyueOrderActivity.class, new Intent());
		((EditText) a.findViewById(R.id.s_name)).setText("王女士");
		((EditText) a.findViewById(R.id.s_tel)).setText("13700000001");
		((EditText) a.findViewById(R.id.s_address)).setText("杭州市滨江区长河路1号");
		((EditText) a.findViewById(R.id.s_size)).setText(size);
		return a;
	}

	@Test
	public void memberSendsTheRequest() throws Exception {
		// The same name is looked up below as the stored appointment's nickname.
		member("yuyue_request");
		YuyueOrderActivity a = open("90");
		assertEquals("预约", text(a, R.id.body_titleii));
		((Spinner) a.findViewById(R.id.s_type)).setSelection(2);
		// The wait ends only once the spinner's tag shows the chosen type, which is the value
		// later checked as stype.
		waitFor(() -> "新居开荒".equals(a.findViewById(R.id.s_type).getTag()));
		((EditText) a.findViewById(R.id.s_remark)).setText("周末上门");
		a.findViewById(R.id.submit).performClick();
		// The activity finishing is taken as the sign that the request went through.
		waitFor(a::isFinishing);
		assertEquals("预约已提交，客服会尽快与您联系", ShadowToast.getTextOfLatestToast());

		// Keeps the last match, so earlier appointments under the same nickname don't count; with
		// no match r stays null and the next line throws.
		JsonObject r = null;
		for (JsonElement e : BackendStub.data().getAsJsonArray("appointments")) {
			if ("yuyue_request".equals(e.getAsJsonObject().get("nickname").getAsString())) {
				r = e.getAsJsonObject();
			}
		}
		assertEquals("王女士", r.get("sname").getAsString());
		assertEquals("13700000001", r.get("stel").getAsString());
		assertEquals("杭州市滨江区长河路1号", r.get("saddress").getAsString());
		assertEquals("90", r.get("ssize").getAsString());
		assertEquals("新居开荒", r.get("stype").getAsString());
		// Html.fromHtml and trim let this pass whether the remark is sent as plain text or wrapped
		// in markup.
		assertEquals("周末上门", Html.fromHtml(r.get("remark").getAsString()).toString().trim());
	}

	@Test
	public void emptyFieldIsRefusedAndGuestIsSentToLogin() throws Exception {
		// A blank size is refused like an empty one, before anything else happens.
		YuyueOrderActivity a = open(" ");
		a.findViewById(R.id.submit).performClick();
		assertEquals("必填项不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		((EditText) a.findViewById(R.id.s_size)).setText("120");
		a.findViewById(R.id.submit).performClick();
		// With every field filled but no member logged in, the guest is sent to the login screen
		// and the form stays open.
		assertEquals(SMSLogActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(a.isFinishing());
	}
}
