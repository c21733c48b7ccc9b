package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

public class JobReleaseActivityTest extends AppTestBase {

	private static void type(JobReleaseActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void postsJobOfferAndJobWanted() throws Exception {
		JobReleaseActivity offer = start(JobReleaseActivity.class, new Intent());
		// The nanoTime suffix keeps the title unique, so stored() finds this post.
		String job = "数控车工" + System.nanoTime();
		type(offer, R.id.job_i_qiye, "南京精密轴承有限公司");
		type(offer, R.id.job_i_zhiwei, job);
		type(offer, R.id.job_i_address, "南京市江宁区");
		type(offer, R.id.job_i_info, "三年以上经验。");
		offer.findViewById(R.id.job_i_submit).performClick();
		waitFor(() -> offer.isFinishing());
		assertEquals("发布成功=-=", ShadowToast.getTextOfLatestToast());
		JsonObject a = stored("articles", "title", job);
		// An offer is stored as typeid 56, with the company as author and the address as copyfrom.
		assertEquals(56, a.get("typeid").getAsInt());
		assertEquals("南京精密轴承有限公司", a.get("author").getAsString());
		assertEquals("南京市江宁区", a.get("copyfrom").getAsString());
		assertEquals("三年以上经验。", a.get("description").getAsString());

		JobReleaseActivity wanted = start(JobReleaseActivity.class, new Intent());
		ViewPager pager = (ViewPager) wanted.findViewById(R.id.job_view_pager);
		// The second tab moves the pager to page 1.
		wanted.findViewById(R.id.job_ii).performClick();
		assertEquals(1, pager.getCurrentItem());
		String intention = "求职质检员" + System.nanoTime();
		type(wanted, R.id.job_ii_address, "温州市");
		type(wanted, R.id.job_ii_lx, "13700137099");
		type(wanted, R.id.job_ii_zhiwei, intention);
		type(wanted, R.id.job_ii_info, "熟悉量具。");
		wanted.findViewById(R.id.job_ii_submit).performClick();
		waitFor(() -> wanted.isFinishing());
		JsonObject b = stored("articles", "title", intention);
		// A wanted post is stored as typeid 57, with the phone as author.
		assertEquals(57, b.get("typeid").getAsInt());
		assertEquals("13700137099", b.get("author").getAsString());
		assertEquals("温州市", b.get("copyfrom").getAsString());
	}

	@Test
	public void emptyFieldIsRefusedAndFailedPostMayBeSentAgain() throws Exception {
		JobReleaseActivity a = start(JobReleaseActivity.class, new Intent());
		type(a, R.id.job_i_qiye, "南京精密轴承有限公司");
		type(a, R.id.job_i_zhiwei, "装配工");
		// An address of only spaces is refused, and the submit button stays enabled.
		type(a, R.id.job_i_address, "  ");
		type(a, R.id.job_i_info, "经验不限。");
		a.findViewById(R.id.job_i_submit).performClick();
		assertEquals("必填项不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.job_i_submit).isEnabled());
		assertFalse(a.isFinishing());

		// a failed post closes its dialog and may be sent again, on both pages
		BackendStub.down(true);
		type(a, R.id.job_i_address, "南京市江宁区");
		// Both pages live in the same pager, so the second page's fields can be filled without
		// switching.
		type(a, R.id.job_ii_address, "温州市");
		type(a, R.id.job_ii_lx, "13700137099");
		type(a, R.id.job_ii_zhiwei, "质检员");
		type(a, R.id.job_ii_info, "熟悉量具。");
		for (int id : new int[] { R.id.job_i_submit, R.id.job_ii_submit }) {
			a.findViewById(id).performClick();
			// Re-enabled submit marks the failed request as finished.
			waitFor(() -> a.findViewById(id).isEnabled());
			assertEquals("获取失败，请查看网络是否连接？", ShadowToast.getTextOfLatestToast());
			assertFalse(a.myDialog.isShowing());
		}
	}
}
