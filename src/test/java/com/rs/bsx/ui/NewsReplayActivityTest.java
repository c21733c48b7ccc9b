package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

public class NewsReplayActivityTest extends AppTestBase {

	@Test
	public void listsRepliesWithFloorsPagesAndRefreshes() throws Exception {
		NewsReplayActivity a = start(NewsReplayActivity.class, new Intent().putExtra("aid", 2));
		LinearLayout replys = (LinearLayout) a.findViewById(R.id.jishu_detail_replys);
		// The first page holds ten replies, newest first.
		waitFor(() -> replys.getChildCount() == 10);
		assertEquals("12/评论", text(a.getWindow().getDecorView(), R.id.jishu_detail_reply_num));
		View newest = replys.getChildAt(0);
		assertEquals("13900139000", text(newest, R.id.jishu_reply_author));
		// Floors count down from the total of 12, so row i shows floor 12 - i.
		assertEquals("2024-05-20 10:12    12楼", text(newest, R.id.jishu_reply_time));
		assertEquals("最新一条评论", text(newest, R.id.jishu_reply_content));
		// The tenth row, index 9, is floor 12 - 9 = 3.
		assertEquals("2024-05-20 10:03    3楼", text(replys.getChildAt(9), R.id.jishu_reply_time));

		TextView load = (TextView) a.findViewById(R.id.jishu_detail_reply_load);
		load.performClick();
		// The second page adds the last two replies, so the list ends at floor 1.
		waitFor(() -> replys.getChildCount() == 12);
		assertEquals("第一条评论", text(replys.getChildAt(11), R.id.jishu_reply_content));
		assertEquals("2024-05-20 10:01    1楼", text(replys.getChildAt(11), R.id.jishu_reply_time));
		load.performClick();
		// Clicking past the last page changes the label at once, with no request to wait for.
		assertEquals("没有更多了", load.getText().toString());

		pull(a.findViewById(R.id.elastic_scroll), 100, 500);
		// A refresh goes back to the first page's ten rows and enables the load button again.
		waitFor(() -> replys.getChildCount() == 10 && load.isEnabled());
		assertEquals("最新一条评论", text(replys.getChildAt(0), R.id.jishu_reply_content));
	}

	@Test
	public void articleWithoutRepliesSaysSo() throws Exception {
		NewsReplayActivity a = start(NewsReplayActivity.class, new Intent().putExtra("aid", 10));
		TextView num = (TextView) a.findViewById(R.id.jishu_detail_reply_num);
		waitFor(() -> "该文档暂时没有评论".equals(num.getText().toString()));
		assertEquals(View.GONE, a.findViewById(R.id.jishu_detail_reply_load).getVisibility());
	}

	@Test
	public void failedLoadAndRefreshEndTheirProgress() throws Exception {
		BackendStub.down(true);
		NewsReplayActivity a = start(NewsReplayActivity.class, new Intent().putExtra("aid", 2));
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		// A failed first load must still close its loading dialog.
		assertFalse(dialogLeft());
		pull(a.findViewById(R.id.elastic_scroll), 100, 500);
		// The header progress bar is visible before the failed refresh answers, and hidden after
		// it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.head_progressBar).getVisibility());
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.head_progressBar).getVisibility());
	}
}
