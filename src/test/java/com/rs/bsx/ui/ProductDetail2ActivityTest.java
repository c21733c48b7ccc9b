package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.List;

import backend.BackendStub;

public class ProductDetail2ActivityTest extends AppTestBase {

	private static ProductDetail2Activity open(int id) {
		return start(ProductDetail2Activity.class, new Intent().putExtra("id", id).putExtra("cover", "public/pictrues/pic_cover_2.png"));
	}

	@Test
	public void runningPromotionCountsDownAndBuysOnlyThisProduct() throws Exception {
		// Two other products are already in the cart; buying here must leave only product 8.
		ProCarManager earlier = ProCarManager.getInstance(RuntimeEnvironment.getApplication());
		earlier.addPro(CarActivityTest.product(10, "阻燃电线BV2.5", 168));
		earlier.addPro(CarActivityTest.product(11, "86型墙壁开关", 12.5));
		ProductDetail2Activity a = open(8);
		waitFor(() -> "锂电冲击扳手".equals(text(a, R.id.pro_info_title)));
		assertEquals("产品详情", text(a, R.id.body_titleii));
		assertEquals("￥399.0", text(a, R.id.pro_info_price));
		assertEquals("一口价￥499.0", text(a, R.id.pro_info_price_full));
		// The cover counter reads position over count: first of two pictures.
		assertEquals("1/2", text(a, R.id.pro_info_cover_num));
		// The description page is loaded by the product id.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.pro_info_web)).getLastLoadedUrl().endsWith("index.php?s=/product/view/id/8"));
		waitFor(() -> text(a, R.id.pro_info_huodong).endsWith("秒"));

		a.findViewById(R.id.pro_info_car).performClick();
		List<ProductCar> car = ProCarManager.getInstance(a).getList();
		assertEquals(1, car.size());
		assertEquals(8, car.get(0).getId());
		assertEquals("public/pictrues/pic_cover_2.png", car.get(0).getCover());
		Intent order = nextStarted();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		// The order gets this product's price alone, not a total that includes the earlier cart.
		assertEquals("399.0元", order.getStringExtra("prices"));
	}

	@Test
	public void promotionThatIsOverDisablesBuying() throws Exception {
		// Product 200's promotion is over, so the buy button is disabled.
		ProductDetail2Activity a = open(200);
		waitFor(() -> "数显游标卡尺".equals(text(a, R.id.pro_info_title)));
		assertEquals("活动已结束", text(a, R.id.pro_info_huodong));
		assertFalse(a.findViewById(R.id.pro_info_car).isEnabled());
	}

	@Test
	public void failedDetailClosesTheDialogAndItsTapsOpenNothing() throws Exception {
		BackendStub.down(true);
		ProductDetail2Activity a = open(8);
		failedWithoutDialog("获取失败，网络不给力");
		// With no detail loaded, neither the cover nor the buy button may start anything.
		a.findViewById(R.id.pro_info_cover).performClick();
		a.findViewById(R.id.pro_info_car).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
