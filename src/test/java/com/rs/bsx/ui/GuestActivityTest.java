package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GuestActivityTest extends AppTestBase {

	private static GuestActivity post(String author, String contact, String content) {
		GuestActivity a = start(GuestActivity.class, new Intent());
		((EditText) a.findViewById(R.id.guest_author)).setText(author);
		((EditText) a.findViewById(R.id.guest_contact)).setText(contact);
		((EditText) a.findViewById(R.id.guest_content)).setText(content);
		a.findViewById(R.id.guest_submit).performClick();
		return a;
	}

	@Test
	public void messageIsPostedAndStored() throws Exception {
		// The nanoTime suffix keeps the content unique, so stored() finds this message.
		String content = "希望增加更多五金类商家" + System.nanoTime();
		GuestActivity a = post("王先生", "13700000099", content);
		// The screen finishes only after a successful post.
		waitFor(a::isFinishing);
		assertEquals("留言成功，感谢您的反馈=-=", ShadowToast.getTextOfLatestToast());
		JsonObject stored = stored("guestbook", "content", content);
		assertEquals("王先生", stored.get("author").getAsString());
		assertEquals("13700000099", stored.get("contact").getAsString());
	}

	@Test
	public void emptyFieldIsRefused() throws Exception {
		// A contact of a single space counts as empty.
		GuestActivity a = post("王先生", " ", "留言内容");
		assertEquals("必填项不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}
}
