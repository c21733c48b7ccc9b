package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import backend.BackendStub;

public class ProBrandActivityTest extends AppTestBase {

	/**
	 * Opens brand 1 and loads its second page: the first page shows five rows, the footer click
	 * adds the sixth.
	 */
	private static XListView open() throws Exception {
		Intent intent = new Intent().putExtra("brandid", 1).putExtra("brandname", "精工机床");
		XListView list = (XListView) start(ProBrandActivity.class, intent).findViewById(R.id.pro_type_list);
		waitFor(() -> rows(list) == 5);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 6);
		return list;
	}

	@Test
	public void listsBrandProductsInTheirRowStylesAndOpensOneWithItsTel() throws Exception {
		XListView list = open();
		View picture = row(list, 0);
		assertNotNull(picture.findViewById(R.id.pro_itemii_cover));
		assertEquals("立式加工中心VMC850", text(picture, R.id.pro_itemii_title));
		assertEquals("立式加工中心VMC1060", text(row(list, 1), R.id.pro_itemiii_title));
		View plain = row(list, 3);
		assertEquals("小型加工中心VMC650", text(plain, R.id.pro_item_title));
		assertEquals("经济型立式加工中心，占地小。", text(plain, R.id.pro_item_desc));
		assertEquals("98000.0", text(plain, R.id.pro_item_price));
		assertEquals("数控车床CK6140", text(row(list, 5), R.id.pro_itemii_title));

		// Position 4 counts the refresh header, so this is data row 3, the plain row checked
		// above.
		list.performItemClick(null, 4, 0);
		Intent intent = nextStarted();
		assertEquals(ProductDetailInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra("id", 0));
		assertEquals("0571-88001001", intent.getStringExtra("tel"));
	}

	@Test
	public void scrolledRowsAreRecycledOnlyIntoTheirOwnStyle() throws Exception {
		XListView list = open();
		int[] titles = { R.id.pro_item_title, R.id.pro_itemii_title, R.id.pro_itemiii_title };
		// Six steps down then six back up, so recycled views reach every row style in both
		// directions.
		for (int step = 0; step < 12; step++) {
			list.scrollListBy(step < 6 ? 150 : -150);
			for (int i = 0; i < list.getChildCount(); i++) {
				// Child positions include the refresh header, hence the minus one; header and
				// footer fall outside 0 to 5 and are skipped.
				int position = list.getFirstVisiblePosition() + i - 1;
				if (position >= 0 && position < 6) {
					View fresh = row(list, position);
					for (int title : titles) {
						// A recycled child must hold exactly the title views a freshly built row
						// at that position holds.
						assertEquals(fresh.findViewById(title) == null, list.getChildAt(i).findViewById(title) == null);
					}
				}
			}
		}
		// Binding recycled rows must never end in the unknown-error toast.
		assertNotEquals("发生未知错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recycledPictureRowsAndEmptiedPagesKeepNothingOld() throws Exception {
		XListView list = open();
		// row 1 has two pictures, row 2 one: the recycled second picture is cleared
		View two = row(list, 1);
		waitFor(() -> ((ImageView) two.findViewById(R.id.pro_itemiii_cover_ii)).getDrawable() != null);
		// Row 2 is built into row 1's view, as the list does when it recycles.
		View one = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(2, two, list);
		assertNull(((ImageView) one.findViewById(R.id.pro_itemiii_cover_ii)).getDrawable());

		BackendStub.down(true);
		// With the backend down, the failure toast must show and the loading dialog must close.
		start(ProBrandActivity.class, new Intent().putExtra("brandid", 2));
		failedWithoutDialog("获取失败，网络不给力");
		BackendStub.down(false);

		// brand 6 had products when it was cached; the server has none now
		cache("6ProBrandActivity", "{\"pageSize\":3,\"productList\":[{\"id\":12,\"style\":1,\"title\":\"缓存的产品\"}]}");
		ProBrandActivity a = start(ProBrandActivity.class, new Intent().putExtra("brandid", 6));
		XListView cached = (XListView) a.findViewById(R.id.pro_type_list);
		View hint = a.findViewById(R.id.xlistview_footer_hint_textview);
		// Loading more from the now empty server must end by showing the footer hint and keep the
		// one cached row.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(1, rows(cached));
	}
}
