package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.rs.bsx.AppTestBase;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GongQiuReleaseActivityTest extends AppTestBase {

	/** Logs the member in through the login screen, then opens the form. */
	private static GongQiuReleaseActivity openAs(String mname, String mpass) throws Exception {
		SMSLogActivity login = SMSLogActivityTest.logIn(mname, mpass);
		// The login has to finish so the member is saved before the form reads it.
		waitFor(() -> login.isFinishing());
		GongQiuReleaseActivity a = start(GongQiuReleaseActivity.class, new Intent());
		// The style spinner gets its tag only once the member's company is known, so a tag means
		// the form is ready.
		waitFor(() -> a.findViewById(R.id.fatie_style).getTag() != null);
		return a;
	}

	private static void fill(Activity a, String title, String desc) {
		((EditText) a.findViewById(R.id.fatie_title)).setText(title);
		((EditText) a.findViewById(R.id.fatie_desc)).setText(desc);
	}

	/** Picks a picture through the form's popup and the gallery, which hands back the file at path. */
	static void pickPicture(Activity a, final String path) {
		// The image button opens a popup, and this entry asks the gallery for a picture.
		a.findViewById(R.id.jishu_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_camerai).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// a picture the gallery app hands back
		Uri picked = Uri.parse("content://gallery.example/images/7");
		// The resolver answers the picked URI with this cursor, whose only column holds path.
		shadowOf(a.getContentResolver()).setCursor(picked, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}
			// without a path, a provider that has no file path column
			public int getColumnIndex(String column) {
				return path == null ? -1 : 0;
			}
			// Throwing here behaves like a provider that lacks the requested column.
			public int getColumnIndexOrThrow(String column) {
				if (path == null) throw new IllegalArgumentException(column);
				return 0;
			}
			public String getString(int column) {
				return path;
			}
			public void close() {
			}
		});
		// The result is delivered as the gallery's answer to the form's request.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void verifiedCompanyPostsSupplyWithPictureThatShowsInTheList() throws Exception {
		GongQiuReleaseActivity a = openAs("13700137020", "gq5050");
		assertEquals("南京精密轴承有限公司", text(a.getWindow().getDecorView(), R.id.fatie_comefrom));
		Spinner style = (Spinner) a.findViewById(R.id.fatie_style);
		// A verified company gets both modes, and supply is preselected.
		assertEquals(2, style.getAdapter().getCount());
		assertEquals("供应模式", style.getTag());

		pickPicture(a, "stubs/public/images/gongqiu_1.png");
		View tip = a.findViewById(R.id.images_tip);
		// The tip hides once the upload succeeds.
		waitFor(() -> tip.getVisibility() == View.GONE);
		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());

		// The nanoTime suffix keeps the title unique, so stored() finds this post and not one from
		// an earlier run.
		String title = "供应滚针轴承" + System.nanoTime();
		fill(a, title, "滚针轴承现货。");
		a.findViewById(R.id.fatie_submit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("发布成功=-=", ShadowToast.getTextOfLatestToast());
		JsonObject stored = stored("gongqiu", "title", title);
		// Supply is stored as style 1.
		assertEquals(1, stored.get("style").getAsInt());
		assertEquals("南京精密轴承有限公司", stored.get("qname").getAsString());
		String pic = stored.get("pic").getAsString();
		assertTrue(pic.startsWith("Public/pictrues/upload_"));
		// substring(16) drops "Public/pictrues/" (7 + 9 characters), leaving the uploaded file
		// name inside the lower-case stub folder.
		assertTrue(new File("stubs/public/pictrues/" + pic.substring(16)).length() > 0);

		NGongqiuActivity tab = start(NGongqiuActivity.class, new Intent());
		XListView supply = (XListView) tab.findViewById(R.id.gongqiu_list1);
		waitFor(() -> rows(supply) > 0);
		// The new post is first in the supply list.
		assertEquals(0, NGongqiuActivityTest.find(supply, title));
	}

	@Test
	public void unverifiedCompanyMayOnlyAskToBuy() throws Exception {
		GongQiuReleaseActivity a = openAs("13700137021", "gq5151");
		Spinner style = (Spinner) a.findViewById(R.id.fatie_style);
		// An unverified company gets only the ask-to-buy mode, which is stored as style 2.
		assertEquals(1, style.getAdapter().getCount());
		assertEquals("求购模式", style.getTag());

		String title = "求购扳手" + System.nanoTime();
		fill(a, title, "求购活动扳手五百把。");
		a.findViewById(R.id.fatie_submit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(2, stored("gongqiu", "title", title).get("style").getAsInt());
		assertEquals(51, stored("gongqiu", "title", title).get("comefrom").getAsInt());
	}

	@Test
	public void emptyTitleOrContentOrPictureWithoutPathIsRefused() throws Exception {
		GongQiuReleaseActivity a = openAs("13700137020", "gq5050");
		// Dialogs are reset so that any dialog seen afterwards comes from these refused submits.
		ShadowDialog.reset();
		// A title of only a space counts as empty.
		fill(a, " ", "内容");
		a.findViewById(R.id.fatie_submit).performClick();
		assertEquals("标题不能为空-=！", ShadowToast.getTextOfLatestToast());
		fill(a, "标题", "");
		a.findViewById(R.id.fatie_submit).performClick();
		assertEquals("内容不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());

		// a picture the gallery gives no file path for is told, not uploaded
		pickPicture(a, null);
		assertEquals("获取图片路径失败！", ShadowToast.getTextOfLatestToast());
		// The submit button stays enabled after the failed pick.
		assertTrue(a.findViewById(R.id.fatie_submit).isEnabled());
	}
}
