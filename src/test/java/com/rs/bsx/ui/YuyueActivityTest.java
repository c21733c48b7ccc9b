package com.rs.bsx.ui;

import static com.rs.bsx.ui.OrderActivityTest.member;
import static com.rs.bsx.ui.OrderActivityTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rs.bsx.AppTestBase;
import com.aldedex.zsbeng.hong.menye0816.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.BackendStub;
import billing.PayService;
import kankan.wheel.widget.WheelView;

public class YuyueActivityTest extends AppTestBase {

	private static YuyueActivity open() throws Exception {
		// num gives the count shown in the header. The ids string, semicolon-terminated, is posted
		// unchanged as productids.
		YuyueActivity a = start(YuyueActivity.class, new Intent().putExtra("num", 2).putExtra("ids", "3;5;"));
		// The row options have loaded once the loading dialog closes.
		waitFor(() -> !a.progressDialog.isShowing());
		return a;
	}

	/** Opens a row's dialog and turns its wheels: pairs of wheel id and item. */
	private static Dialog pick(YuyueActivity a, int row, int... wheels) {
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Arguments are read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on
		// the last id.
		for (int i = 0; i < wheels.length; i += 2) {
			((WheelView) d.findViewById(wheels[i])).setCurrentItem(wheels[i + 1]);
		}
		return d;
	}

	/** Tomorrow 10:30, the address, the second service and the payment type. */
	private static void fill(YuyueActivity a, int payType) {
		// Indexes are wheel positions, not values. Day 1, hour 2, minute 1 show up as tomorrow
		// 10:30.
		pick(a, R.id.yue_time, R.id.dialog_d, 1, R.id.dialog_h, 2, R.id.dialog_m, 1).findViewById(R.id.dialog_selected).performClick();
		Dialog d = pick(a, R.id.yue_address);
		((EditText) d.findViewById(R.id.dialog_address)).setText("杭州市西湖区文三路100号");
		d.findViewById(R.id.dialog_selected).performClick();
		// Item 1 of the length wheel is the service shown as "日常保洁3小时/90.0元".
		pick(a, R.id.yue_time_length, R.id.dialog_l, 1).findViewById(R.id.dialog_selected).performClick();
		// Pay type 0 is pay on arrival and 1 is online payment.
		pick(a, R.id.yue_pay_type, R.id.dialog_w, payType).findViewById(R.id.dialog_selected).performClick();
	}

	@Test
	public void payOnArrivalPostsTheChosenRows() throws Exception {
		member("yuyue_cod");
		YuyueActivity a = open();
		assertEquals("快速预约", text(a, R.id.body_titleii));
		assertEquals("已选2个阿姨", text(a, R.id.yue_num));
		fill(a, 0);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("MM-dd").format(tomorrow.getTime()) + " 10:30", text(a, R.id.yue_time));
		assertEquals("杭州市西湖区文三路100号", text(a, R.id.yue_address));
		assertEquals("日常保洁3小时/90.0元", text(a, R.id.yue_time_length));
		assertEquals("阿姨到付", text(a, R.id.yue_pay_type));
		((EditText) a.findViewById(R.id.yue_remark)).setText("请带清洁工具");

		a.findViewById(R.id.yue_submit).performClick();
		waitFor(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject o = order("yuyue_cod");
		assertEquals("阿姨到付", o.get("paytype").getAsString());
		// The posted receivetime is exactly the text of the time row.
		assertEquals(text(a, R.id.yue_time), o.get("receivetime").getAsString());
		assertEquals("杭州市西湖区文三路100号", o.get("saddress").getAsString());
		assertEquals("日常保洁3小时/90.0元", o.get("title").getAsString());
		assertEquals("3;5;", o.get("productids").getAsString());
		// The price is the part of the chosen service text after the slash.
		assertEquals("90.0元", o.get("price").getAsString());
		assertEquals("请带清洁工具", o.get("remark").getAsString());
	}

	@Test
	public void phoneRowOffersACallToTheServiceTel() throws Exception {
		// The service phone comes from the cached config. The positive button starts a direct call
		// to it.
		putPrefs("configData", BackendStub.data().get("config").toString());
		YuyueActivity a = open();
		a.findViewById(R.id.yue_tel).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要拨打客服电话？ 400-800-0816", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-0816", call.getDataString());
	}

	@Test
	public void onlinePaymentPostsOnlyWhenPaidUnderItsTradeNo() throws Exception {
		member("yuyue_online");
		YuyueActivity a = open();
		fill(a, 1);
		assertEquals("在线支付", text(a, R.id.yue_pay_type));
		a.findViewById(R.id.yue_submit).performClick();
		// An unpaid online order is not posted at all.
		waitFor(() -> "支付服务暂不可用，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(order("yuyue_online"));

		// Once paid, the same submit posts the order under PayService's last trade number.
		PayService.setPaid(true);
		a.findViewById(R.id.yue_submit).performClick();
		waitFor(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject o = order("yuyue_online");
		assertEquals(PayService.lastTradeNo(), o.get("tradeno").getAsString());
		assertEquals("在线支付", o.get("paytype").getAsString());
		assertEquals("90.0元", o.get("price").getAsString());
	}

	@Test
	public void missingRowIsRefusedAndGuestIsSentToLogin() throws Exception {
		BackendStub.down(true);
		// Without extras and with the backend down, the rows have no options. Confirming an empty
		// wheel is then refused.
		YuyueActivity failed = start(YuyueActivity.class, new Intent());
		waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
		pick(failed, R.id.yue_time_length).findViewById(R.id.dialog_selected).performClick();
		assertEquals("该项没有数据！", ShadowToast.getTextOfLatestToast());
		BackendStub.down(false);

		YuyueActivity a = open();
		// An incomplete form submits nothing and starts nothing.
		pick(a, R.id.yue_time).findViewById(R.id.dialog_selected).performClick();
		a.findViewById(R.id.yue_submit).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		// No member is set up here, so even a complete form sends the user to log in and no order
		// is stored.
		fill(a, 0);
		a.findViewById(R.id.yue_submit).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(SMSLogActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(order("未登录"));
	}
}
