package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import baidu.Places;

public class LocationListTest extends AppTestBase {

	/**
	 * Starts the list for a keyword at the device position, passed as the "a" and "b" extras, and
	 * blocks until exactly that many result rows show.
	 */
	private static LocationList search(String keytext, int rows) throws Exception {
		LatLng device = Places.device();
		LocationList a = start(LocationList.class, new Intent().putExtra("keytext", keytext)
				.putExtra("a", device.latitude).putExtra("b", device.longitude));
		ListView list = (ListView) a.findViewById(R.id.loc_list);
		waitFor(() -> rows(list) == rows);
		return a;
	}

	/**
	 * The paging buttons sit in the view just after the last result row, so position rows(list)
	 * reaches them.
	 */
	private static void page(LocationList a, int button) {
		ListView list = (ListView) a.findViewById(R.id.loc_list);
		list.getAdapter().getView(rows(list), null, list).findViewById(button).performClick();
	}

	@Test
	public void banksWithin500mByPagesOnTheMap() throws Exception {
		LocationList a = search("银行", 10);
		assertEquals("银行", text(a, R.id.titleii));
		ListView list = (ListView) a.findViewById(R.id.loc_list);
		View first = row(list, 0);
		assertEquals("1.", text(first, R.id.item_key));
		assertEquals("中国银行体育场路支行", text(first, R.id.item_title));
		assertEquals("50m", text(first, R.id.item_distance));
		assertEquals("杭州市下城区体育场路218号", text(first, R.id.item_address));
		assertEquals("电话：0571-85100101", text(first, R.id.item_phone));
		// Distances are parsed from text like "50m", so each row must stay within 500 m and never
		// be nearer than the row above it.
		for (int i = 1; i < 10; i++) {
			int d = Integer.parseInt(text(row(list, i), R.id.item_distance).replace("m", ""));
			assertTrue(d <= 500 && d >= Integer.parseInt(text(row(list, i - 1), R.id.item_distance).replace("m", "")));
		}
		// On the first page, going back only raises a toast and reloads nothing.
		page(a, R.id.loc_pre);
		assertEquals("::到顶了::", ShadowToast.getTextOfLatestToast());
		page(a, R.id.loc_next);
		// The second page of banks holds just 2 rows, and the footer with the paging buttons
		// stays.
		waitFor(() -> rows(list) == 2);
		assertEquals("兴业银行西湖文化广场支行", text(row(list, 1), R.id.item_title));
		assertEquals(1, list.getFooterViewsCount());

		a.findViewById(R.id.titleiv).performClick();
		Intent map = nextStarted();
		// After one step forward, the map is handed page number 1.
		assertEquals(1, map.getIntExtra("currentPageNum", 0));
		LocationBaidu b = start(LocationBaidu.class, map);
		List<MarkerOptions> markers = ((MapView) b.findViewById(R.id.bmapView)).getMap().getMarkers();
		// The map marks only the current page, so its two markers match the two rows.
		waitFor(() -> markers.size() == 2);
		assertEquals("中信银行武林广场支行", markers.get(0).getTitle());
		assertEquals("兴业银行西湖文化广场支行", markers.get(1).getTitle());
	}

	@Test
	public void lastFullPageSaysBottom() throws Exception {
		// These results fill exactly one page of 10, so going forward says the bottom is reached.
		LocationList a = search("支行", 10);
		page(a, R.id.loc_next);
		assertEquals("::到低了::", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowShowsDetailsWithPriceOnlyAboveOne() throws Exception {
		LocationList a = search("咖啡", 2);
		ListView list = (ListView) a.findViewById(R.id.loc_list);
		// Kept so the wait can tell when the detail dialog has replaced the loading one.
		Dialog loading = ShadowDialog.getLatestDialog();
		list.performItemClick(row(list, 0), 0, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != loading);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("星巴克(武林银泰店)", text(d.getWindow().getDecorView(), R.id.loc_title));
		assertEquals("大众评分4.5/5.0分", text(d.getWindow().getDecorView(), R.id.loc_ping));
		assertEquals("消费￥35.0起", text(d.getWindow().getDecorView(), R.id.loc_price));
		d.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(d.isShowing());

		LocationList banks = search("银行", 10);
		Dialog loadingBanks = ShadowDialog.getLatestDialog();
		ListView bankList = (ListView) banks.findViewById(R.id.loc_list);
		bankList.performItemClick(row(bankList, 0), 0, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != loadingBanks);
		// The first bank carries no price above one, so its price line is gone.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.loc_price).getVisibility());
	}

	@Test
	public void nothingNearbySaysSo() throws Exception {
		LatLng device = Places.device();
		start(LocationList.class, new Intent().putExtra("keytext", "加油站").putExtra("a", device.latitude).putExtra("b", device.longitude));
		waitFor(() -> "没找到您要的数据".equals(ShadowToast.getTextOfLatestToast()));

		LocationList a = search("银行", 10);
		ListView list = (ListView) a.findViewById(R.id.loc_list);
		// Page index 2 of the banks is empty: a second toast appears and the list is left with a
		// single entry.
		a.poiNearby("银行", 2, a.mCurrentLocation);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(1, list.getCount());
		waitFor(() -> list.getChildCount() == 1);
	}
}
