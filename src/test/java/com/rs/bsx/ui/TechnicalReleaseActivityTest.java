package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

public class TechnicalReleaseActivityTest extends AppTestBase {

	/** The form of a member, with the categories the Q&A screen cached. */
	private static TechnicalReleaseActivity open() {
		// Member data and cached categories must be in place before start. Without "technicalData"
		// the form closes, as the last test shows.
		putPrefs("memberData", TechnicalReplyActivityTest.MEMBER_DATA);
		putPrefs("technicalData", BackendStub.data().get("jishutypes").toString());
		return start(TechnicalReleaseActivity.class, new Intent());
	}

	private static void fill(Activity a, String title, String content) {
		((EditText) a.findViewById(R.id.jishu_title)).setText(title);
		((EditText) a.findViewById(R.id.jishu_content)).setText(content);
	}

	@Test
	public void memberPostsWithPictureUnderOwnNameAndThePostShowsInItsCategory() throws Exception {
		TechnicalReleaseActivity a = open();
		Spinner type = (Spinner) a.findViewById(R.id.jishu_type);
		// The spinner holds the four cached categories. Index 1 is the one stored later as typeid
		// 71.
		assertEquals(4, type.getAdapter().getCount());
		type.setSelection(1);
		// Running the main looper lets the spinner's selection callback happen before submitting.
		shadowOf(Looper.getMainLooper()).idle();

		GongQiuReleaseActivityTest.pickPicture(a, "stubs/public/images/gongqiu_1.png");
		waitFor(() -> a.findViewById(R.id.images_tip).getVisibility() == View.GONE);
		// This clears the picture picker's intents, so the next started activity after submit is
		// the category screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// A unique title lets stored() find exactly this post.
		String title = "伺服电机编码器报警" + System.nanoTime();
		fill(a, title, "上电就报编码器故障。");
		a.findViewById(R.id.jishu_submit).performClick();
		assertEquals(TechnicalTypeActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("发布成功=-=", ShadowToast.getTextOfLatestToast());
		JsonObject stored = stored("articles", "title", title);
		assertEquals(71, stored.get("typeid").getAsInt());
		assertEquals("13900139000", stored.get("author").getAsString());

		// The new post must be the newest in category 71.
		ListView list = TechnicalListActivityTest.open(71, "电气维修");
		assertEquals(title, text(row(list, 0), R.id.jishu_list_title));
		TechnicalDetail2Activity detail = start(TechnicalDetail2Activity.class, new Intent().putExtra("aid", stored.get("aid").getAsInt()));
		ImageView image = (ImageView) detail.findViewById(R.id.jishu_detail_image);
		// The wait on width checks that the picture shown is the uploaded one.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 32);
		assertEquals("上电就报编码器故障。", text(detail.getWindow().getDecorView(), R.id.jishu_detail_content).trim());
	}

	@Test
	public void pictureWithoutPathOrFailedUploadLeavesTheFormUsable() throws Exception {
		TechnicalReleaseActivity a = open();
		// A picked picture without a path is refused with a toast.
		GongQiuReleaseActivityTest.pickPicture(a, null);
		assertEquals("获取图片路径失败！", ShadowToast.getTextOfLatestToast());
		BackendStub.down(true);
		GongQiuReleaseActivityTest.pickPicture(a, "stubs/public/images/gongqiu_1.png");
		waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed upload must not leave submit disabled.
		assertTrue(a.findViewById(R.id.jishu_submit).isEnabled());
	}

	@Test
	public void emptyTitleOrContentIsRefused() throws Exception {
		TechnicalReleaseActivity a = open();
		// A title of one space counts as empty. Both checks refuse before any dialog opens.
		fill(a, " ", "内容");
		a.findViewById(R.id.jishu_submit).performClick();
		assertEquals("标题不能为空-=！", ShadowToast.getTextOfLatestToast());
		fill(a, "标题", "");
		a.findViewById(R.id.jishu_submit).performClick();
		assertEquals("内容不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(a.isFinishing());
	}

	@Test
	public void withoutCachedCategoriesTheFormCloses() {
		// With no cached categories the form shows a toast and closes at once.
		TechnicalReleaseActivity a = start(TechnicalReleaseActivity.class, new Intent());
		assertEquals("类别获取失败", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}
}
