package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NQiyeDetailActivityTest extends AppTestBase {

	/**
	 * Only the phone number varies; null checks the refusal.
	 */
	private static NQiyeDetailActivity open(String tel) {
		return start(NQiyeDetailActivity.class, new Intent().putExtra("qid", 1).putExtra("title", "杭州精工机床有限公司")
				.putExtra("logo", "qiye_logo_1.png").putExtra("desc", "<p>专业生产立式、卧式加工中心。</p>").putExtra("tel", tel)
				.putExtra("url", "http://www.merchant-host.example/"));
	}

	private static View panel(NQiyeDetailActivity a) {
		// The company panel is a fragment found by the id it is added under.
		return a.getFragmentManager().findFragmentById(223456788).getView();
	}

	@Test
	public void showsCompanyPanelAndProducts() throws Exception {
		NQiyeDetailActivity a = open("0571-88001001");
		ListView list = (ListView) a.findViewById(R.id.qiye_main_list);
		// This company lists 6 products.
		waitFor(() -> rows(list) == 6);
		assertEquals("杭州精工机床有限公司", text(a.getWindow().getDecorView(), R.id.body_titleii));
		assertEquals("杭州精工机床有限公司", text(panel(a), R.id.qiye_title));
		assertEquals("专业生产立式、卧式加工中心。", text(panel(a), R.id.qiye_desc).trim());
		assertEquals("立式加工中心VMC850", text(row(list, 0), R.id.pro_item_title));
		assertEquals("杭州精工机床有限公司", text(row(list, 0), R.id.pro_item_from));
		assertEquals("数控车床CK6140", text(row(list, 5), R.id.pro_item_title));

		panel(a).findViewById(R.id.qiye_tel).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88001001", call.getDataString());

		panel(a).findViewById(R.id.qiye_detail).performClick();
		Intent web = nextStarted();
		assertEquals(QiyeWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(1, web.getIntExtra("qid", 0));
		assertEquals("http://www.merchant-host.example/", web.getStringExtra("url"));

		// The product screen is handed the company's phone number as well.
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent product = nextStarted();
		assertEquals(ProductDetailInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(5, product.getIntExtra("id", 0));
		assertEquals("0571-88001001", product.getStringExtra("tel"));
	}

	@Test
	public void missingTelIsRefused() throws Exception {
		NQiyeDetailActivity a = open(null);
		// Right after start, the fragment's view may not exist yet.
		waitFor(() -> panel(a) != null);
		panel(a).findViewById(R.id.qiye_tel).performClick();
		assertEquals("电话号码不正确", ShadowToast.getTextOfLatestToast());
	}
}
