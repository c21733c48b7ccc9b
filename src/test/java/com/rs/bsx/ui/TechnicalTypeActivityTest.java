package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Before;
import org.junit.Test;

import backend.BackendStub;

public class TechnicalTypeActivityTest extends AppTestBase {

	@Before
	public void storeConfig() {
		// The cached config must be there before start. The ad image is checked later in the test.
		putPrefs("configData", BackendStub.data().get("config").toString());
	}

	private static String column(TechnicalTypeActivity a, int column, int row) {
		return text(((LinearLayout) a.findViewById(column)).getChildAt(row), R.id.jishu_type_title);
	}

	@Test
	public void showsAdAndCategoriesInThreeColumnsThatOpenTheirListsAndThePostForm() throws Exception {
		TechnicalTypeActivity a = start(TechnicalTypeActivity.class, new Intent());
		LinearLayout first = (LinearLayout) a.findViewById(R.id.i_column);
		// Categories are dealt across three columns in turn. Four categories put two in the first
		// column and one in each of the others.
		waitFor(() -> first.getChildCount() == 2);
		assertEquals("机床加工", column(a, R.id.i_column, 0));
		assertEquals("电气维修", column(a, R.id.ii_column, 0));
		assertEquals("五金工具", column(a, R.id.iii_column, 0));
		assertEquals("采购经验", column(a, R.id.i_column, 1));
		// Fetched categories are cached unchanged under "technicalData", where the release form
		// reads them.
		assertEquals(BackendStub.data().get("jishutypes").toString(), prefs("technicalData"));
		ImageView ad = (ImageView) a.findViewById(R.id.option_ad);
		waitFor(() -> ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 300);

		((LinearLayout) a.findViewById(R.id.ii_column)).getChildAt(0).findViewById(R.id.jishu_type_title).performClick();
		Intent list = nextStarted();
		assertEquals(TechnicalListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(71, list.getIntExtra("typeid", 0));
		assertEquals("电气维修", list.getStringExtra("typeTitle"));

		a.findViewById(R.id.body_titleiv).performClick();
		assertEquals(TechnicalReleaseActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void cachedCategoriesAreShownWithoutAsking() throws Exception {
		// Cached categories are shown without waiting. A single cached one leaves the second
		// column empty.
		putPrefs("technicalData", "[{\"typeid\":79,\"name\":\"缓存类别\"}]");
		TechnicalTypeActivity a = start(TechnicalTypeActivity.class, new Intent());
		assertEquals("缓存类别", column(a, R.id.i_column, 0));
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.ii_column)).getChildCount());
	}
}
