package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import backend.BackendStub;

public class GongQiuDetailInfoActivityTest extends AppTestBase {

	private static GongQiuDetailInfoActivity open(int aid) {
		return start(GongQiuDetailInfoActivity.class, new Intent().putExtra("aid", aid));
	}

	@Test
	public void showsPostAndItsImageOpensTheViewer() throws Exception {
		GongQiuDetailInfoActivity a = open(200);
		waitFor(() -> "求购二手数控车床".equals(text(a, R.id.pro_info_title)));
		assertEquals("供求详情", text(a, R.id.titleii));
		assertEquals("2024-05-16 10:00:00", text(a, R.id.pro_info_time));
		assertEquals("王经理 13700137021", text(a, R.id.pro_info_author));
		assertEquals("温州市龙湾区永强大道21号", text(a, R.id.pro_info_lx));
		assertTrue(text(a, R.id.pro_info_description).startsWith("求购二手数控车床两台"));
		// A loaded post is cached under its aid followed by "_gongqiu".
		assertTrue(a.readFile("200_gongqiu").contains("\"aid\":200"));

		a.findViewById(R.id.pro_info_image).performClick();
		Intent viewer = nextStarted();
		assertEquals(ImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the image name as the post stores it.
		assertEquals("gongqiu_1.png", viewer.getStringExtra("imageUrl"));

		GongQiuDetailInfoActivity job = open(201);
		waitFor(() -> "招聘轴承装配工".equals(text(job, R.id.pro_info_title)));
		// A post without an image hides the image view.
		assertEquals(View.GONE, job.findViewById(R.id.pro_info_image).getVisibility());
	}

	@Test
	public void readsItsCacheAndTitleTapRefreshes() throws Exception {
		// The cache is seeded before the screen opens, so the first display comes from it without
		// waiting on the backend.
		cache("200_gongqiu", "{\"aid\":200,\"title\":\"缓存的供求\",\"imgurl\":\"\"}");
		GongQiuDetailInfoActivity a = open(200);
		assertEquals("缓存的供求", text(a, R.id.pro_info_title));

		TextView title = (TextView) a.findViewById(R.id.titleii);
		// While it reloads, the title reads "refreshing". Afterwards it is restored and enabled
		// again.
		title.performClick();
		assertEquals("刷新中...", title.getText().toString());
		waitFor(() -> "求购二手数控车床".equals(text(a, R.id.pro_info_title)));
		assertEquals("供求详情", title.getText().toString());
		assertEquals("刷新成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(title.isEnabled());
	}

	@Test
	public void failedLoadOrRefreshIsToldAndEnds() throws Exception {
		BackendStub.down(true);
		GongQiuDetailInfoActivity a = open(200);
		waitFor(() -> "获取失败，请查看网络是否连接好？".equals(ShadowToast.getTextOfLatestToast()));
		// A failed first load still closes the progress dialog.
		assertFalse(a.progressDialog.isShowing());

		ShadowToast.reset();
		TextView title = (TextView) a.findViewById(R.id.titleii);
		title.performClick();
		// A failed refresh also ends: the title is re-enabled and restored.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(title.isEnabled());
		assertEquals("供求详情", title.getText().toString());
	}
}
