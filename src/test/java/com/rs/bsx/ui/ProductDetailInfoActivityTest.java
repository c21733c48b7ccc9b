package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.ProCarManager;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendStub;

public class ProductDetailInfoActivityTest extends AppTestBase {

	private static ProductDetailInfoActivity open() {
		Intent intent = new Intent().putExtra("id", 1).putExtra("cover", "public/pictrues/pic_cover_1.png")
				.putExtra("tel", "0571-88001001");
		return start(ProductDetailInfoActivity.class, intent);
	}

	@Test
	public void showsProductKeepsFavouriteAndCallsSeller() throws Exception {
		ProductDetailInfoActivity a = open();
		waitFor(() -> "立式加工中心VMC850".equals(text(a, R.id.pro_info_title)));
		assertEquals("1/2", text(a, R.id.pro_info_cover_num));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.pro_info_web)).getLastLoadedUrl().endsWith("index.php?s=/product/view/id/1"));
		// The loaded detail is cached in a file named pro_ plus the product id.
		assertTrue(a.getFileStreamPath("pro_1").exists());

		// The first tap adds to favourites; the second adds the same product again, so one entry
		// holds count 2.
		a.findViewById(R.id.pro_info_shou).performClick();
		assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.pro_info_shou).performClick();
		List<ProductCar> car = ProCarManager.getInstance(a).getList();
		assertEquals(1, car.size());
		assertEquals(1, car.get(0).getId());
		assertEquals(2, car.get(0).getNum());
		// The entry keeps the unit price; it is not multiplied by the count.
		assertEquals(168000, car.get(0).getPrice(), 0.001);

		a.findViewById(R.id.pro_info_tel).performClick();
		Intent call = nextStarted();
		// The tel passed in the intent is dialled directly with ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88001001", call.getDataString());

		a.findViewById(R.id.pro_info_cover).performClick();
		Intent gallery = nextStarted();
		assertEquals(ProductDetailActivity.class.getName(), gallery.getComponent().getClassName());
		// The gallery gets every picture of the detail, joined by '#'.
		assertEquals("public/pictrues/pic_1.png#public/pictrues/pic_2.png", gallery.getStringExtra("pic"));
		assertEquals("立式加工中心VMC850", gallery.getStringExtra("title"));
	}

	@Test
	public void cachedDetailIsShownAndTitleTapRefreshes() throws Exception {
		// The cached pic string has three parts, so the counter reads 1/3 before any fetch.
		cache("pro_1", "{\"id\":1,\"title\":\"缓存的标题\",\"pic\":\"a#b#c\"}");
		ProductDetailInfoActivity a = open();
		assertEquals("缓存的标题", text(a, R.id.pro_info_title));
		assertEquals("1/3", text(a, R.id.pro_info_cover_num));

		// Tapping the title fetches again; afterwards the title shows its normal text.
		a.findViewById(R.id.titleii).performClick();
		waitFor(() -> "立式加工中心VMC850".equals(text(a, R.id.pro_info_title)));
		assertEquals("刷新成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("产品详情", text(a, R.id.titleii));
	}

	@Test
	public void coverTappedBeforeTheDetailLoadsOpensNoGallery() throws Exception {
		BackendStub.down(true);
		ProductDetailInfoActivity a = open();
		waitFor(() -> "获取失败，网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		// The detail never loaded, so a cover tap opens no gallery.
		a.findViewById(R.id.pro_info_cover).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
