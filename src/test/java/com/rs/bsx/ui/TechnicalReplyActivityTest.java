package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TechnicalReplyActivityTest extends AppTestBase {
	/**
	 * This is a stored login response for member 2 with no company (mqiye null). The release test
	 * reuses it.
	 */
	static final String MEMBER_DATA = "{\"status\":1,\"message\":\"登录成功\",\"member\":{\"mid\":2,\"mname\":\"13900139000\"},\"mqiye\":null}";
	private TechnicalReplyActivity a;

	@Before
	public void openAsMember() {
		// Member data is written before start so the screen opens as that member.
		putPrefs("memberData", MEMBER_DATA);
		a = start(TechnicalReplyActivity.class, new Intent().putExtra("aid", 11));
	}

	@Test
	public void memberPostsReplyThatShowsInComments() throws Exception {
		String content = "回复" + System.nanoTime();
		((EditText) a.findViewById(R.id.reply_content)).setText(content);
		a.findViewById(R.id.reply_submit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("评论成功=-=", ShadowToast.getTextOfLatestToast());

		// Replies to post 11 are shown newest first, so the new one is at index 0, with the
		// member's name as author.
		NewsReplayActivity replies = start(NewsReplayActivity.class, new Intent().putExtra("aid", 11));
		LinearLayout list = (LinearLayout) replies.findViewById(R.id.jishu_detail_replys);
		waitFor(() -> list.getChildCount() > 0);
		View newest = list.getChildAt(0);
		assertEquals(content, text(newest, R.id.jishu_reply_content));
		assertEquals("13900139000", text(newest, R.id.jishu_reply_author));
		// A fresh reply's time starts with "just now". Only the part before the first space is
		// compared.
		assertEquals("刚刚", text(newest, R.id.jishu_reply_time).split(" ")[0]);
	}

	@Test
	public void emptyReplyIsRefused() throws Exception {
		((EditText) a.findViewById(R.id.reply_content)).setText("   ");
		a.findViewById(R.id.reply_submit).performClick();
		assertEquals("内容不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(a.isFinishing());
	}
}
