package com.rs.bsx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rs.bsx.AppTestBase;
import com.rs.bsx.manager.ProCarManager;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;
import billing.PayService;

public class OrderActivityTest extends AppTestBase {

	/**
	 * The member name is sent as the order's nickname, which is what order() looks up.
	 */
	static void member(String name) {
		putPrefs("memberData", "{\"status\":1,\"member\":{\"mid\":7,\"mname\":\"" + name + "\"}}");
	}

	static OrderActivity open(String prices) {
		// The cart holds product 8 at 399 before the screen reads it.
		ProCarManager.getInstance(RuntimeEnvironment.getApplication()).addPro(CarActivityTest.product(8, "锂电冲击扳手", 399));
		return start(OrderActivity.class, new Intent().putExtra("prices", prices));
	}

	/** Picks the address the way the address screen hands it back. */
	static void address(OrderActivity a) throws Exception {
		a.findViewById(R.id.order_address).performClick();
		Intent data = new Intent().putExtra("s_name", "李四").putExtra("s_tel", "13900000002")
				.putExtra("s_address", "浙江省杭州市滨江区江南大道88号").putExtra("s_remark", "");
		// 1212 is the request code the order screen checks on the returned address.
		shadowOf(a).receiveResult(nextStarted(), 1212, data);
	}

	/**
	 * The last order with this nickname wins; null when the order was never posted.
	 */
	static JsonObject order(String nickname) {
		JsonObject found = null;
		for (JsonElement o : BackendStub.data().getAsJsonArray("orders")) {
			if (nickname.equals(o.getAsJsonObject().get("nickname").getAsString())) {
				found = o.getAsJsonObject();
			}
		}
		return found;
	}

	private static void set(OrderAddressActivity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	@Test
	public void cashOnDeliveryTakesKeptAddressAndPostsOrder() throws Exception {
		member("order_cod");
		OrderActivity a = open("399元");
		assertEquals("订单", text(a, R.id.titleii));
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.order_list)).getChildCount());
		// The price is shown as a double times the quantity.
		assertEquals("399.0元 * 1", text(a, R.id.order_item_price_num));

		a.findViewById(R.id.order_address).performClick();
		Intent request = nextStarted();
		assertEquals(OrderAddressActivity.class.getName(), request.getComponent().getClassName());
		OrderAddressActivity form = start(OrderAddressActivity.class, request);
		set(form, R.id.s_name, "李四");
		set(form, R.id.s_tel, "13900000002");
		set(form, R.id.s_address1, "浙江省");
		set(form, R.id.s_address2, "杭州市");
		set(form, R.id.s_address3, "滨江区");
		set(form, R.id.s_address4, "江南大道88号");
		set(form, R.id.s_remark, "请先电话联系");
		form.findViewById(R.id.address_submit).performClick();
		assertTrue(form.isFinishing());
		// The form's result is passed back by hand.
		shadowOf(a).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		// The four address parts are joined, and name and tel follow on a second line.
		assertEquals("浙江省杭州市滨江区江南大道88号\n李四 13900000002", text(a, R.id.order_address));
		assertEquals("请先电话联系", text(a, R.id.order_remark));
		// Opening the form again refills the saved fields.
		OrderAddressActivity again = start(OrderAddressActivity.class, request);
		assertEquals("李四", text(again, R.id.s_name));
		assertEquals("江南大道88号", text(again, R.id.s_address4));

		((Spinner) a.findViewById(R.id.order_spinner)).setSelection(1);
		// The chosen delivery time is kept as the spinner's tag once the selection is handled.
		waitFor(() -> "工作日".equals(a.findViewById(R.id.order_spinner).getTag()));
		a.findViewById(R.id.order_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		JsonObject o = order("order_cod");
		assertEquals("货到付款", o.get("paytype").getAsString());
		assertEquals("工作日", o.get("receivetime").getAsString());
		assertEquals("李四", o.get("sname").getAsString());
		assertEquals("浙江省杭州市滨江区江南大道88号", o.get("saddress").getAsString());
		// Each product is written as "(title) * quantity; ", and its id as "id;".
		assertEquals("(锂电冲击扳手) * 1; ", o.get("title").getAsString());
		assertEquals("8;", o.get("productids").getAsString());
		// The price is sent exactly as the "prices" extra gave it.
		assertEquals("399元", o.get("price").getAsString());
		assertEquals("请先电话联系", o.get("remark").getAsString());
	}

	@Test
	public void onlinePaymentPostsOrderOnlyWhenPaid() throws Exception {
		member("order_online");
		OrderActivity a = open("399.0元");
		address(a);
		((RadioButton) ((RadioGroup) a.findViewById(R.id.order_type_radiogroup)).getChildAt(1)).setChecked(true);
		assertEquals("支付宝", text(a, R.id.order_type));

		a.findViewById(R.id.order_submit).performClick();
		// An unpaid online order is not posted and the screen stays open.
		waitFor(() -> "支付服务暂不可用，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(order("order_online"));

		// Once paid, the order is posted with the payment's trade number.
		PayService.setPaid(true);
		a.findViewById(R.id.order_submit).performClick();
		waitFor(a::isFinishing);
		JsonObject o = order("order_online");
		assertEquals(PayService.lastTradeNo(), o.get("tradeno").getAsString());
		assertEquals("支付宝", o.get("paytype").getAsString());
		assertEquals("399.0元", o.get("price").getAsString());
	}

	@Test
	public void guestShortAddressAndFreeOnlinePaymentAreRefused() throws Exception {
		OrderActivity a = open("0元");
		// The checks run in order: login first, then address, then the price for online payment.
		a.findViewById(R.id.order_submit).performClick();
		assertEquals("请先登录会员", ShadowToast.getTextOfLatestToast());
		member("order_refused");
		a.findViewById(R.id.order_submit).performClick();
		assertEquals("请先填写正确地址信息", ShadowToast.getTextOfLatestToast());
		address(a);
		((RadioButton) ((RadioGroup) a.findViewById(R.id.order_type_radiogroup)).getChildAt(1)).setChecked(true);
		a.findViewById(R.id.order_submit).performClick();
		// A "0元" price is refused for online payment, and nothing is posted.
		assertEquals("价值不符合", ShadowToast.getTextOfLatestToast());
		assertNull(order("order_refused"));
	}
}
