package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.widget.XListView;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;

import backend.BackendStub;

public class BrandTypeActivityTest extends AppTestBase {

	@Test
	public void pagesBrandPostersAndOpensTheBrandsProducts() throws Exception {
		BrandTypeActivity a = start(BrandTypeActivity.class, new Intent());
		XListView list = (XListView) a.findViewById(R.id.pro_type_list);
		// The first page holds five brands.
		waitFor(() -> rows(list) == 5);
		assertEquals("品牌", text(a.getWindow().getDecorView(), R.id.body_titleii));
		assertTrue(a.findViewById(R.id.textview_tab3).isSelected());
		View first = row(list, 0);
		assertEquals("精工机床", text(first, R.id.brand_item_title));
		// brand_logo_320_120_1.png: the poster keeps the logo's 320:120 over the screen width less 20dp
		int width = MyUtil.getWidthPixels(a) - MyUtil.dip2px(a, 20);
		assertEquals(width * 120 / 320, first.findViewById(R.id.brand_item_poster).getLayoutParams().height);

		View footer = a.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		// A footer tap loads the next page, which brings the list to seven rows.
		waitFor(() -> rows(list) == 7);
		View noLogo = row(list, 6);
		assertEquals("万通电缆", text(noLogo, R.id.brand_item_title));
		ImageView poster = (ImageView) noLogo.findViewById(R.id.brand_item_poster);
		// A brand without a logo shows the default picture.
		assertEquals(R.drawable.defaultpic, shadowOf(poster.getDrawable()).getCreatedFromResId());
		// Once the last page has loaded, a further tap shows the end hint and loads nothing.
		footer.performClick();
		assertEquals("精彩待续", text(footer, R.id.xlistview_footer_hint_textview));

		// Pulling down reloads from the first page, so the list drops back to five rows.
		pull(list, 100, 500);
		waitFor(() -> rows(list) == 5);
		// Positions count the list header, as in the cart list, so position 2 is the second brand.
		list.performItemClick(null, 2, 0);
		Intent intent = nextStarted();
		assertEquals(ProTypeiiActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("brandid", -1));
		assertEquals("海天重工", intent.getStringExtra("protypename"));
	}

	@Test
	public void failedFirstLoadClosesTheLoadingDialog() throws Exception {
		// The backend is down before the screen starts, so the very first load fails.
		BackendStub.down(true);
		start(BrandTypeActivity.class, new Intent());
		failedWithoutDialog("获取失败，网络不给力");
	}
}
