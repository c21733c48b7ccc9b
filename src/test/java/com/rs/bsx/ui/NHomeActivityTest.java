package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

public class NHomeActivityTest extends AppTestBase {
	private NHomeActivity home;
	private ListView list;
	private int telsBefore;

	@Before
	public void openHome() throws Exception {
		// Taken before the home screen starts, so the report it sends at start shows up as one
		// more entry.
		telsBefore = BackendStub.data().getAsJsonArray("tels").size();
		putPrefs("configData", BackendStub.data().get("config").toString());
		home = start(NHomeActivity.class, new Intent());
		list = (ListView) home.findViewById(R.id.main_list);
		// Position 0 is not a category row, so more than one entry means the categories have
		// arrived.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
	}

	/**
	 * Builds a fresh row view that is not attached to the list.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.gridTitle)).getText().toString();
	}

	@Test
	public void showsBannerAndTopCategoriesByRank() throws Exception {
		assertEquals("首页", ((TextView) home.findViewById(R.id.body_titleii)).getText());
		ListAdapter adapter = list.getAdapter();
		// One leading entry plus the three top categories.
		assertEquals(4, adapter.getCount());
		assertEquals("电子电工", title(row(1)));
		assertEquals("机械设备", title(row(2)));
		assertEquals("五金工具", title(row(3)));
		ViewPager banner = (ViewPager) home.findViewById(R.id.view_pageri);
		assertEquals(3, banner.getAdapter().getCount());
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.linearLayouti)).getChildCount());
	}

	@Test
	public void eachGridOpensItsOwnSubCategories() throws Exception {
		GridView first = (GridView) row(1).findViewById(R.id.gridView);
		GridView second = (GridView) row(2).findViewById(R.id.gridView);
		assertEquals(3, first.getAdapter().getCount());
		TextView cell = (TextView) first.getAdapter().getView(0, null, first).findViewById(R.id.pro_title);
		assertEquals("电线电缆", cell.getText());

		// The first grid's first cell has no children and opens its products (type 21); the second
		// grid's first cell opens its sub-categories (parent 11).
		first.performItemClick(null, 0, 0);
		Intent leaf = nextStarted();
		assertEquals(ProTypeiActivity.class.getName(), leaf.getComponent().getClassName());
		assertEquals(21, leaf.getIntExtra("protypeid", -1));
		assertEquals("电线电缆", leaf.getStringExtra("protypename"));

		second.performItemClick(null, 0, 0);
		Intent parent = nextStarted();
		assertEquals(ProMenuSubActivity.class.getName(), parent.getComponent().getClassName());
		assertEquals(11, parent.getIntExtra("pid", -1));
	}

	@Test
	public void categoryWithoutChildrenOpensItsProducts() throws Exception {
		// Category 3 has no children, so its title goes straight to its products.
		row(3).findViewById(R.id.gridTitle).performClick();
		Intent intent = nextStarted();
		assertEquals(ProTypeiActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("protypeid", -1));
	}

	@Test
	public void searchButtonOpensSearch() throws Exception {
		home.findViewById(R.id.body_titleiv).performClick();
		assertEquals(ProSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void bottomBarMarksHomeTabAndOpensHome() throws Exception {
		ImageView tab1 = (ImageView) home.findViewById(R.id.imageview_tab1);
		ImageView tab2 = (ImageView) home.findViewById(R.id.imageview_tab2);
		// Only the home tab shows its selected icon; the others show the normal one.
		assertEquals(R.drawable.i_1_sel, shadowOf(tab1.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.i_2_nor, shadowOf(tab2.getDrawable()).getCreatedFromResId());
		assertTrue(home.findViewById(R.id.textview_tab1).isSelected());
		home.findViewById(R.id.main_tab1).performClick();
		assertEquals(NHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void savingAPictureWhereNoFileCanBeMadeFails() throws Exception {
		// Storage is marked mounted so saving gets past that check and fails only when the file is
		// made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// neither /sdcard nor mnt/sdcard under the working folder is there
		assertNull(home.saveBitmap(b, "a.jpg"));
		// The one-argument form reports the failure by toast instead of returning null.
		home.saveBitmap(b);
		assertEquals("哦保存失败了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reportsPhoneAndIp() throws Exception {
		// Passes only once the backend has stored a new phone entry from the home screen.
		waitFor(() -> BackendStub.data().getAsJsonArray("tels").size() > telsBefore);
	}
}
