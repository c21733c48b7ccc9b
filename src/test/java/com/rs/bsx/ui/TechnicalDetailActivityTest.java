package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

public class TechnicalDetailActivityTest extends AppTestBase {

	@Test
	public void showsPostPagesRepliesAndReloadsThemFromTheCount() throws Exception {
		TechnicalDetailActivity a = start(TechnicalDetailActivity.class, new Intent().putExtra("aid", 300));
		View page = a.getWindow().getDecorView();
		LinearLayout replys = (LinearLayout) a.findViewById(R.id.jishu_detail_replys);
		// The first page holds 10 of the 11 replies, newest first, so floor 11 is on top.
		waitFor(() -> replys.getChildCount() == 10 && !text(page, R.id.jishu_detail_title).isEmpty());
		assertEquals("数控车床主轴高速异响怎么处理", text(page, R.id.jishu_detail_title));
		assertEquals("作者：13800138000", text(page, R.id.jishu_detail_author));
		assertEquals("<p>主轴转速超过两千转就有<b>异响</b>，请教原因。</p>", text(page, R.id.jishu_detail_content));
		assertEquals(View.GONE, a.findViewById(R.id.jishu_detail_image).getVisibility());
		assertEquals("11/评论", text(page, R.id.jishu_detail_reply_num));
		assertEquals("2024-05-11 20:00    11楼", text(replys.getChildAt(0), R.id.jishu_reply_time));

		TextView load = (TextView) a.findViewById(R.id.jishu_detail_reply_load);
		// Load more appends the remaining oldest reply, floor 1, at the bottom.
		load.performClick();
		waitFor(() -> replys.getChildCount() == 11);
		assertEquals("检查主轴轴承", text(replys.getChildAt(10), R.id.jishu_reply_content));
		assertEquals("2024-05-11 10:00    1楼", text(replys.getChildAt(10), R.id.jishu_reply_time));
		// With nothing left, the label changes at once to "no more".
		load.performClick();
		assertEquals("没有更多了", load.getText().toString());

		TextView num = (TextView) a.findViewById(R.id.jishu_detail_reply_num);
		// Clicking the count refreshes: the label reads "refreshing", the list empties, then the
		// first page and the count come back.
		num.performClick();
		assertEquals("刷新评论中...", num.getText().toString());
		assertEquals(0, replys.getChildCount());
		waitFor(() -> replys.getChildCount() == 10);
		assertEquals("11/评论", num.getText().toString());
	}

	@Test
	public void failedRequestsCloseTheLoadingDialogAndLeaveLoadMoreUsable() throws Exception {
		BackendStub.down(true);
		TechnicalDetailActivity a = start(TechnicalDetailActivity.class, new Intent().putExtra("aid", 300));
		// Post and replies fail separately, hence two toasts.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(a.progressDialog.isShowing());

		BackendStub.down(false);
		LinearLayout replys = (LinearLayout) a.findViewById(R.id.jishu_detail_replys);
		// After a failed start, clicking the count acts as a retry.
		a.findViewById(R.id.jishu_detail_reply_num).performClick();
		waitFor(() -> replys.getChildCount() == 10);
		BackendStub.down(true);
		TextView load = (TextView) a.findViewById(R.id.jishu_detail_reply_load);
		// A failed load-more must leave the button enabled so it can be tried again.
		load.performClick();
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertTrue(load.isEnabled());
	}
}
