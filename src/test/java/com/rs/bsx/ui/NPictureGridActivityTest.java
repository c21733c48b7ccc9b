package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

public class NPictureGridActivityTest extends AppTestBase {

	@Test
	public void showsPictureSetsRefreshesAndOpensTheGalleryWithTheirPictures() throws Exception {
		NPictureGridActivity a = start(NPictureGridActivity.class, new Intent());
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		assertEquals("应用", text(a.getWindow().getDecorView(), R.id.body_titleii));
		assertTrue(a.findViewById(R.id.textview_tab4).isSelected());
		// Scrolls until 7 items are loaded, so position 6 exists.
		ProductGridActivityTest.scrollUntil(grid, 7);
		assertEquals("电缆敷设工程", text(grid.getAdapter().getView(6, null, grid), R.id.pro_title));

		ListAdapter before = grid.getAdapter();
		// Pulling refreshes only from the top of the grid.
		grid.setSelection(0);
		pull(a.findViewById(R.id.refresh), 100, 600);
		// A refresh installs a new adapter, so identity shows it happened.
		waitFor(() -> grid.getAdapter() != before);

		grid.performItemClick(null, 0, 0);
		Intent intent = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("id", 0));
		assertEquals("数控车间改造", intent.getStringExtra("title"));
		// The pictures of a set are joined with '#' into one "pic" extra.
		assertEquals("public/pictrues/pic_1.png#public/pictrues/pic_2.png#public/pictrues/pic_3.png", intent.getStringExtra("pic"));
	}
}
