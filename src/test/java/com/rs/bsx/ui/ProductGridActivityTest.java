package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

import backend.BackendStub;

public class ProductGridActivityTest extends AppTestBase {

	/** Scrolls the grid to its end until it holds n cells (each end reached loads the next page). */
	static void scrollUntil(GridView grid, int n) throws Exception {
		// Polling repeats the scroll until the count matches. The adapter can still be null before
		// the first page arrives, so both the scroll and the count check guard against it.
		waitFor(() -> {
			if (grid.getAdapter() != null) {
				grid.setSelection(grid.getAdapter().getCount() - 1);
			}
			// The count must equal the backend's product total exactly, so a page appended twice
			// fails the wait instead of passing.
			return grid.getAdapter() != null && grid.getAdapter().getCount() == n;
		});
	}

	@Test
	public void showsAllProductsLoadingPagesAtTheEndAndOpensTheGallery() throws Exception {
		ProductGridActivity a = start(ProductGridActivity.class, new Intent());
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		assertEquals("成功案例", text(a.getWindow().getDecorView(), R.id.body_titleii));
		scrollUntil(grid, BackendStub.data().getAsJsonArray("products").size());
		assertEquals("立式加工中心VMC850", text(grid.getAdapter().getView(0, null, grid), R.id.pro_title));

		// Position 1 is the second product. Its extras carry id 2 and its two picture paths joined
		// by '#'.
		grid.performItemClick(null, 1, 0);
		Intent intent = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("id", 0));
		assertEquals("立式加工中心VMC1060", intent.getStringExtra("title"));
		assertEquals("public/pictrues/pic_2.png#public/pictrues/pic_3.png", intent.getStringExtra("pic"));
	}
}
