package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendStub;

public class NRegQiyeActivityTest extends AppTestBase {

	/**
	 * Sets the title and phone; address and description are fixed.
	 */
	private static void fill(NRegQiyeActivity a, String title, String tel) {
		((EditText) a.findViewById(R.id.fatie_title)).setText(title);
		((EditText) a.findViewById(R.id.fatie_tel)).setText(tel);
		((EditText) a.findViewById(R.id.fatie_comefrom)).setText("温州市鹿城区测试路1号");
		((EditText) a.findViewById(R.id.fatie_desc)).setText("测试用的企业简介");
	}

	/**
	 * Logs in through the form and returns the member data stored once it finishes.
	 */
	private static String logIn(String mname) throws Exception {
		SMSLogActivity login = SMSLogActivityTest.logIn(mname, "123456");
		waitFor(() -> login.isFinishing());
		return prefs("memberData");
	}

	@Test
	public void memberRegistersCompanyWithLogoAndItShowsInLoginAndList() throws Exception {
		logIn("13700000010");
		NRegQiyeActivity a = start(NRegQiyeActivity.class, new Intent());
		Button submit = (Button) a.findViewById(R.id.fatie_submit);
		assertEquals("提交", submit.getText().toString());

		// the logo, picked from the gallery
		File png = File.createTempFile("logo", ".png");
		// A real 8×8 PNG is written so the upload has a file to send.
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		GongQiuReleaseActivityTest.pickPicture(a, png.getPath());
		// Submit stays disabled while the logo uploads and comes back once it ends.
		assertFalse(submit.isEnabled());
		waitFor(() -> submit.isEnabled());
		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());

		// The nanoTime suffix keeps the title from matching a company saved by an earlier run.
		String title = "测试企业" + System.nanoTime();
		fill(a, title, "0577-12345678");
		submit.performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("提交成功，等待审核=-=", ShadowToast.getTextOfLatestToast());

		// Logging in again fetches member data that now holds the new company.
		String member = logIn("13700000010");
		assertTrue(member.contains("\"title\":\"" + title + "\""));
		// Pulls out a name like "upload_123.png"; with no match the whole text is kept and the
		// file check fails.
		String logo = member.replaceFirst(".*\"logo\":\"(upload_[0-9]+\\.png)\".*", "$1");
		assertTrue(new File("stubs/public/images/" + logo).isFile());

		NQiyeActivity companies = start(NQiyeActivity.class, new Intent());
		ListView list = (ListView) companies.findViewById(R.id.main_list);
		waitFor(() -> rows(list) == 5);
		companies.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 10);
		companies.findViewById(R.id.xlistview_footer_content).performClick();
		// Counted after registering, so the new company is the last row.
		int all = BackendStub.data().getAsJsonArray("qiye").size();
		waitFor(() -> rows(list) == all);
		assertEquals(title, text(row(list, all - 1), R.id.qiye_title));
	}

	@Test
	public void memberEditsOwnCompany() throws Exception {
		logIn("13700000011");
		NRegQiyeActivity a = start(NRegQiyeActivity.class, new Intent());
		assertEquals("杭州永达五金工具厂", ((EditText) a.findViewById(R.id.fatie_title)).getText().toString());
		assertEquals("杭州市余杭区良渚路11号", ((EditText) a.findViewById(R.id.fatie_comefrom)).getText().toString());
		assertEquals("提交修改", ((Button) a.findViewById(R.id.fatie_submit)).getText().toString());

		// The remainder keeps at most 8 digits, e.g. 123456789012 gives "0571-56789012".
		String tel = "0571-" + (System.nanoTime() % 100000000);
		((EditText) a.findViewById(R.id.fatie_tel)).setText(tel);
		a.findViewById(R.id.fatie_submit).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功=-=", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn("13700000011").contains("\"tel\":\"" + tel + "\""));
	}

	@Test
	public void missingFieldLogoPathOrFailedUploadIsTold() throws Exception {
		NRegQiyeActivity a = start(NRegQiyeActivity.class, new Intent());
		fill(a, "", "0577-12345678");
		a.findViewById(R.id.fatie_submit).performClick();
		assertEquals("标题不能为空-=！", ShadowToast.getTextOfLatestToast());
		// An empty title stops the submit and keeps the form open.
		assertFalse(a.isFinishing());

		// a logo without a file path is told; a failed upload leaves the form to be sent without it
		GongQiuReleaseActivityTest.pickPicture(a, null);
		assertEquals("获取图片路径失败！", ShadowToast.getTextOfLatestToast());
		// With the backend down, the upload fails, submit is enabled again and no image tip
		// appears.
		BackendStub.down(true);
		GongQiuReleaseActivityTest.pickPicture(a, "stubs/public/images/gongqiu_1.png");
		waitFor(() -> a.findViewById(R.id.fatie_submit).isEnabled());
		assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.images_tip).getVisibility());
	}
}
