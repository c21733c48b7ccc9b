package com.rs.bsx.manager;

import android.app.Activity;

import com.rs.bsx.alipay.Result;
import com.rs.bsx.util.MyUtil;

import billing.PayService;

/**
 * 支付：在后台线程向支付服务付款，结果回到主线程交给监听器
 */
public class PayManager {
	private Activity mActivity;
	private String subject;
	private String body;
	private String total_fee;
	private String tradeNo;
	private PayManagerListener mListener;

	public PayManager(Activity activity) {
		mActivity = activity;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void doPay() {
		// Each call makes a new trade number. getTradeNo returns the latest one, so read it after
		// doPay.
		tradeNo = MyUtil.getOutTradeNo();
		new Thread() {
			@Override
			public void run() {
				// The pay call runs off the main thread, and its return value becomes the Result.
				final Result result = new Result(PayService.pay(tradeNo, subject, body, total_fee));
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The listener is read on the main thread when the result arrives, so it
						// may be set after doPay starts.
						if (mListener != null) {
							mListener.payResult(result);
						}
					}
				});
			}
		}.start();
	}

	public void setPayManagerListener(PayManagerListener listener) {
		mListener = listener;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public interface PayManagerListener {
		void payResult(Result result);
	}
}
