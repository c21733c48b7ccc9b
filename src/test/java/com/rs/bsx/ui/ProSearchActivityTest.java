package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProSearchActivityTest extends AppTestBase {
	private ProSearchActivity search;

	@Before
	public void openSearch() {
		search = start(ProSearchActivity.class, new Intent());
	}

	private void searchFor(String keyword) {
		((EditText) search.findViewById(R.id.pro_keywords)).setText(keyword);
		search.findViewById(R.id.pro_search).performClick();
	}

	@Test
	public void findsProductsAndOpensOne() throws Exception {
		searchFor("扳手");
		ListView list = (ListView) search.findViewById(R.id.pro_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.pro_item_title);
		assertEquals("锂电冲击扳手", title.getText());

		list.performItemClick(null, 0, 0);
		Intent intent = nextStarted();
		assertEquals(ProductDetailInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(8, intent.getIntExtra("id", 0));
		// The search row passes its cover and tel on to the detail screen.
		assertEquals("public/pictrues/pic_cover_2.png", intent.getStringExtra("cover"));
		assertEquals("0574-87002002", intent.getStringExtra("tel"));
	}

	@Test
	public void keywordWithASlashIsSearchedWhole() throws Exception {
		// The slash stays part of the keyword: the whole string matches nothing, so the list is
		// set but empty.
		searchFor("扳手/电池");
		ListView list = (ListView) search.findViewById(R.id.pro_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void blankKeywordIsRefusedBeforeAnyRequest() {
		// A whitespace-only keyword counts as blank; it is refused with a toast and no dialog is
		// ever shown.
		searchFor("   ");
		assertEquals("关键词不能为空-=！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noMatchSaysSo() throws Exception {
		searchFor("不存在的产品");
		// An empty result is reported by toast after the request, so it is polled.
		waitFor(() -> "很抱歉没有您要搜索的内容，换个关键词试试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
