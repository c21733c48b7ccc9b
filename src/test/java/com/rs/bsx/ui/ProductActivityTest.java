package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

public class ProductActivityTest extends AppTestBase {

	/**
	 * Cases are spread over two columns, so only the sum of both gives the total.
	 */
	private static int cells(ProductActivity a) {
		return ((LinearLayout) a.findViewById(R.id.first_column)).getChildCount()
				+ ((LinearLayout) a.findViewById(R.id.second_column)).getChildCount();
	}

	@Test
	public void showsCasesInTwoColumnsPagesAndOpensTheGallery() throws Exception {
		ProductActivity a = start(ProductActivity.class, new Intent());
		waitFor(() -> cells(a) == 5);
		assertEquals("案例", text(a.getWindow().getDecorView(), R.id.body_titleii));
		assertTrue(a.findViewById(R.id.textview_tab4).isSelected());
		LinearLayout first = (LinearLayout) a.findViewById(R.id.first_column);
		LinearLayout second = (LinearLayout) a.findViewById(R.id.second_column);
		assertEquals("数控车间改造", text(first.getChildAt(0), R.id.pro_title));
		assertEquals("包装流水线", text(second.getChildAt(0), R.id.pro_title));
		View picture = second.getChildAt(0).findViewById(R.id.pro_pic);
		// The picture's click listener is attached later, so the test waits for it before
		// clicking.
		waitFor(picture::hasOnClickListeners);
		picture.performClick();
		Intent intent = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("id", 0));
		assertEquals("包装流水线", intent.getStringExtra("title"));
		// All of the case's pictures are passed as one string joined by '#'.
		assertEquals("public/pictrues/pic_2.png#public/pictrues/pic_3.png", intent.getStringExtra("pic"));

		a.findViewById(R.id.pro_load).performClick();
		waitFor(() -> cells(a) == 7);
		// Past the last page the button switches to its end text at once.
		a.findViewById(R.id.pro_load).performClick();
		assertEquals("精彩待续", text(a.getWindow().getDecorView(), R.id.pro_load));

		// Pulling the refresh view reloads only the first page, back to five cells.
		pull(a.findViewById(R.id.refresh), 100, 600);
		waitFor(() -> cells(a) == 5);
	}
}
