package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class QiyeSearchActivityTest extends AppTestBase {

	/**
	 * Each keyword gets a fresh screen, so every search starts from an empty list.
	 */
	private static QiyeSearchActivity search(String keyword) {
		QiyeSearchActivity a = start(QiyeSearchActivity.class, new Intent());
		((EditText) a.findViewById(R.id.pro_keywords)).setText(keyword);
		a.findViewById(R.id.pro_search).performClick();
		return a;
	}

	@Test
	public void listsMatchesAndOpensOne() throws Exception {
		QiyeSearchActivity a = search("宁波");
		ListView list = (ListView) a.findViewById(R.id.pro_list);
		waitFor(() -> rows(list) == 3);
		assertEquals("宁波甬兴模具有限公司", text(row(list, 0), R.id.qiye_title));
		assertEquals("宁波海天重工有限公司", text(row(list, 2), R.id.qiye_title));

		// Position 1 is the middle of the three matches. Its qid 13 and title come from that row,
		// not the first.
		list.performItemClick(null, 1, 0);
		Intent detail = nextStarted();
		assertEquals(NQiyeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(13, detail.getIntExtra("qid", 0));
		assertEquals("宁波华泰轴承有限公司", detail.getStringExtra("title"));
	}

	@Test
	public void noMatchAndEmptyKeywordAreToldAndListStaysEmpty() throws Exception {
		QiyeSearchActivity a = search("没有这家公司");
		waitFor(() -> "很抱歉没有您要搜索的内容，换个关键词试试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows((ListView) a.findViewById(R.id.pro_list)));
		// the slash is part of the keyword, not a new part of the path
		ListView slash = (ListView) search("宁波/苏州").findViewById(R.id.pro_list);
		waitFor(() -> rows(slash) >= 0);
		assertEquals(0, rows(slash));

		// A keyword of only spaces counts as empty. The toast is checked without waiting, and no
		// loading dialog may be left open; progressDialog can be null if it was never created.
		QiyeSearchActivity empty = search("  ");
		assertEquals("关键词不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertFalse(empty.progressDialog != null && empty.progressDialog.isShowing());
	}
}
