package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.rs.bsx.AppTestBase;
import com.rs.bsx.widget.photoview.HackyViewPager;
import com.aldedex.zsbeng.hong.menye0816.R;
import com.umeng.socialize.ShareAction;

import org.junit.Test;

import java.util.List;

public class ProductDetailActivityTest extends AppTestBase {

	@Test
	public void swipesPicturesWithCounterAndSharesCurrentOne() throws Exception {
		// Pictures come as one string joined by '#'; the counter reads position over count, 1/3 at
		// start.
		Intent intent = new Intent().putExtra("id", 1).putExtra("title", "立式加工中心VMC850")
				.putExtra("pic", "public/pictrues/pic_1.png#public/pictrues/pic_2.png#public/pictrues/pic_3.png");
		ProductDetailActivity a = start(ProductDetailActivity.class, intent);
		TextView counter = (TextView) a.findViewById(R.id.page_text);
		assertEquals("立式加工中心VMC850", ((TextView) a.findViewById(R.id.info_text)).getText());
		assertEquals("1/3", counter.getText());
		HackyViewPager pager = (HackyViewPager) a.findViewById(R.id.view_pager);
		// Waits until the first page's image has loaded before paging.
		waitFor(() -> pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0).findViewById(R.id.zoom_image_view)).getDrawable() != null);

		pager.setCurrentItem(1);
		assertEquals("2/3", counter.getText());
		// The share uses the page now shown, the second picture, not the first.
		a.findViewById(R.id.page_info).performClick();
		List<ShareAction> shared = ShareAction.getShared();
		ShareAction last = shared.get(shared.size() - 1);
		assertEquals("立式加工中心VMC850", last.getTitle());
		assertEquals("http://www.shop-api.example/app0816menye/public/pictrues/img_2.png", last.getMedia().getUrl());
	}
}
