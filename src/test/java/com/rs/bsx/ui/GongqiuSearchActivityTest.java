package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GongqiuSearchActivityTest extends AppTestBase {

	private static GongqiuSearchActivity search(String keyword) {
		GongqiuSearchActivity a = start(GongqiuSearchActivity.class, new Intent());
		((EditText) a.findViewById(R.id.pro_keywords)).setText(keyword);
		a.findViewById(R.id.pro_search).performClick();
		return a;
	}

	@Test
	public void listsMatchingPostsAndOpensOne() throws Exception {
		GongqiuSearchActivity a = search("数控车床");
		ListView list = (ListView) a.findViewById(R.id.pro_list);
		// The adapter is set only when an answer arrives, so it stays null until then.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("求购二手数控车床", text(row, R.id.gongqiu_title));
		assertEquals("温州新锐五金商行", text(row, R.id.gongqiu_ren));
		// The list shows the date without the time.
		assertEquals("2024-05-10", text(row, R.id.gongqiu_time));

		list.performItemClick(null, 0, 0);
		Intent post = nextStarted();
		assertEquals(NGongqiuDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(109, post.getIntExtra("id", 0));
		// The description is passed on as raw HTML.
		assertEquals("<p>床身一米以上，八成新以上。</p>", post.getStringExtra("desc"));
		assertEquals("public/pictrues/pic_1.png", post.getStringExtra("pic"));
	}

	@Test
	public void noMatchSaysSoAndEmptyKeywordIsRefused() throws Exception {
		GongqiuSearchActivity a = search("没有这种东西");
		ListView list = (ListView) a.findViewById(R.id.pro_list);
		waitFor(() -> list.getAdapter() != null);
		// No match still sets an empty adapter and also toasts.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("很抱歉没有您要搜索的内容，换个关键词试试", ShadowToast.getTextOfLatestToast());
		// the slash is part of the keyword, not a new part of the path
		ListView slash = (ListView) search("轴承/电缆").findViewById(R.id.pro_list);
		waitFor(() -> slash.getAdapter() != null);
		// The slashed keyword finds nothing and raises no error.
		assertEquals(0, slash.getAdapter().getCount());

		ShadowDialog.reset();
		// A keyword of only spaces is refused before any dialog opens.
		search("  ");
		assertEquals("关键词不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
