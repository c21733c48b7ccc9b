package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

public class NGongqiuDetailActivityTest extends AppTestBase {

	/**
	 * Builds the intent the post list would send; only the id varies, and hits 4 is the value
	 * shown if the backend gives none.
	 */
	private static NGongqiuDetailActivity open(int id) {
		Intent intent = new Intent().putExtra("id", id).putExtra("cover", "public/pictrues/pic_cover_2.png")
				.putExtra("name", "温州新锐五金商行").putExtra("logo", "qiye_logo_51.png").putExtra("title", "求购不锈钢板材")
				.putExtra("time", "2024-05-08 09:00:00").putExtra("hits", 4).putExtra("desc", "<p>求购304不锈钢板材，厚度2毫米。</p>")
				.putExtra("tel", "0577-86005151").putExtra("pic", "public/pictrues/pic_2.png");
		return start(NGongqiuDetailActivity.class, intent);
	}

	/**
	 * Reads the view count the backend has stored for that post.
	 */
	private static int hits(int id) {
		return stored("gongqiu", "id", id).get("hits").getAsInt();
	}

	@Test
	public void showsPostCountsViewAndOpensGalleryCallAndComments() throws Exception {
		// Read before opening, because opening the post adds one view.
		int before = hits(107);
		NGongqiuDetailActivity a = open(107);
		assertEquals("温州新锐五金商行", text(a, R.id.gongqiu_name));
		assertEquals("求购不锈钢板材", text(a, R.id.gongqiu_title));
		assertEquals("发布时间：2024-05-08 09:00:00", text(a, R.id.gongqiu_time));
		assertEquals("求购304不锈钢板材，厚度2毫米。", text(a, R.id.gongqiu_desc).trim());
		// The count text is set only once the backend answers, so wait until it is filled in.
		waitFor(() -> text(a, R.id.gongqiu_hits).length() > 0);
		assertEquals(before + 1, hits(107));
		assertEquals("浏览次数：" + (before + 1), text(a, R.id.gongqiu_hits));

		a.findViewById(R.id.gongiu_pic).performClick();
		Intent gallery = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(107, gallery.getIntExtra("id", 0));
		assertEquals("public/pictrues/pic_2.png", gallery.getStringExtra("pic"));
		assertEquals("求购不锈钢板材", gallery.getStringExtra("title"));

		a.findViewById(R.id.gongqiu_tel).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0577-86005151", call.getDataString());

		a.findViewById(R.id.body_titleiii).performClick();
		Intent comments = nextStarted();
		assertEquals(NewsReplayActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(107, comments.getIntExtra("aid", 0));
	}

	@Test
	public void commentIconOpensReplyForMemberElseLogin() throws Exception {
		NGongqiuDetailActivity a = open(107);
		// The same icon leads to login while no memberData is stored, and to the reply form once
		// it is.
		View guest = a.findViewById(R.id.gongqiu_guest);
		guest.performClick();
		assertEquals(SMSLogActivity.class.getName(), nextStarted().getComponent().getClassName());

		putPrefs("memberData", TechnicalReplyActivityTest.MEMBER_DATA);
		guest.performClick();
		Intent reply = nextStarted();
		assertEquals(TechnicalReplyActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(107, reply.getIntExtra("aid", 0));
	}

	@Test
	public void viewCountFallsBackToListValueWhenTheBackendFails() throws Exception {
		// For post 199 the backend call fails, so the count falls back to the hits extra passed by
		// open (4).
		NGongqiuDetailActivity a = open(199);
		waitFor(() -> text(a, R.id.gongqiu_hits).length() > 0);
		assertEquals("浏览次数：4", text(a, R.id.gongqiu_hits));
	}
}
