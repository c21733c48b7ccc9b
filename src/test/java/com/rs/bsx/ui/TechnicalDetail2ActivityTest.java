package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

public class TechnicalDetail2ActivityTest extends AppTestBase {

	@Test
	public void showsPostWithImageAndRepliesRefreshesAndOpensImageAndReplyForm() throws Exception {
		TechnicalDetail2Activity a = start(TechnicalDetail2Activity.class, new Intent().putExtra("aid", 301));
		View page = a.getWindow().getDecorView();
		LinearLayout replys = (LinearLayout) a.findViewById(R.id.jishu_detail_replys);
		// Post and replies load by separate requests (two failure toasts when the backend is
		// down), so the wait covers both.
		waitFor(() -> replys.getChildCount() == 1 && !text(page, R.id.jishu_detail_title).isEmpty());
		assertEquals("加工中心换刀时卡刀", text(page, R.id.jishu_detail_title));
		assertEquals("作者：13900139000", text(page, R.id.jishu_detail_author));
		assertEquals("时间：2024-05-13 14:20:00", text(page, R.id.jishu_detail_time));
		assertEquals("刀库换刀到一半卡住，附图。", text(page, R.id.jishu_detail_content).trim());
		assertEquals("1/评论", text(page, R.id.jishu_detail_reply_num));
		assertEquals("刀套定位不准", text(replys.getChildAt(0), R.id.jishu_reply_content));
		// Reply time and floor number are separated by four spaces.
		assertEquals("2024-05-13 15:00    1楼", text(replys.getChildAt(0), R.id.jishu_reply_time));
		ImageView image = (ImageView) a.findViewById(R.id.jishu_detail_image);
		// Waiting on the bitmap's width means a placeholder drawable cannot satisfy the wait; only
		// the post's loaded picture does.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 24);

		// Pulling the elastic scroll refreshes. Replies are cleared at once, then reloaded.
		pull(a.findViewById(R.id.elastic_scroll), 100, 500);
		assertEquals(0, replys.getChildCount());
		waitFor(() -> replys.getChildCount() == 1);

		image.performClick();
		Intent full = nextStarted();
		assertEquals(ImageDetailActivity.class.getName(), full.getComponent().getClassName());
		// The full-screen intent gets only the picture's file name.
		assertEquals("jishu_1.png", full.getStringExtra("imageUrl"));

		// The title button opens the reply form for this same post.
		a.findViewById(R.id.titleiv).performClick();
		Intent reply = nextStarted();
		assertEquals(TechnicalReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(301, reply.getIntExtra("aid", 0));
	}

	@Test
	public void missingPostIsSaidAndPostWithoutRepliesSaysSo() throws Exception {
		TechnicalDetail2Activity a = start(TechnicalDetail2Activity.class, new Intent().putExtra("aid", 399));
		TextView num = (TextView) a.findViewById(R.id.jishu_detail_reply_num);
		// A missing post shows a toast and a "no comments" count, and the load-more row is hidden.
		waitFor(() -> "帖子不存在或已删除".equals(ShadowToast.getTextOfLatestToast()) && "该文章暂时没有评论".equals(num.getText().toString()));
		assertEquals(View.GONE, a.findViewById(R.id.jishu_detail_reply_load).getVisibility());
	}

	@Test
	public void failedRequestsCloseTheLoadingDialogAndEndTheRefresh() throws Exception {
		BackendStub.down(true);
		TechnicalDetail2Activity a = start(TechnicalDetail2Activity.class, new Intent().putExtra("aid", 301));
		// One toast per failed request, and the loading dialog must be closed after them.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertFalse(a.progressDialog.isShowing());

		View scroll = a.findViewById(R.id.elastic_scroll);
		// A failed refresh adds a third toast. The next pull, once the backend is back, must still
		// work, so the failed refresh has to end.
		pull(scroll, 100, 500);
		waitFor(() -> ShadowToast.shownToastCount() == 3);
		BackendStub.down(false);
		pull(scroll, 100, 500);
		LinearLayout replys = (LinearLayout) a.findViewById(R.id.jishu_detail_replys);
		waitFor(() -> replys.getChildCount() == 1);
	}
}
