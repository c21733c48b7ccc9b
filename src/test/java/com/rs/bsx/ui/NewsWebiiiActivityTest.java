package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

public class NewsWebiiiActivityTest extends AppTestBase {

	@Test
	public void showsArticlePageInLayoutBFromItsExtras() throws Exception {
		NewsWebiiiActivity a = start(NewsWebiiiActivity.class,
				new Intent().putExtra("aid", 111).putExtra("url", "http://www.merchant-host.example/"));
		String url = QiyeWebActivityTest.loaded(a, R.id.news_web);
		// This screen asks for layout b, while the screen from the merchant list asks for layout
		// a.
		assertTrue(url.endsWith("index.php?s=/java/javaNewsView/aid/111/layout/b"));
		assertTrue(QiyeWebActivityTest.page(url).contains("<h3>海天重工直营店</h3>"));
		// The redirect rule holds here too.
		NewsWebivActivityTest.redirect(a);
		a.findViewById(R.id.news_go).performClick();
		// The go button opens the "url" extra in FreeWebActivity.
		assertEquals(FreeWebActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
