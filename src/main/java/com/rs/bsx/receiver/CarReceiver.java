/*
 * Keeps a given BadgeView in step with a cart-count broadcast. On the "car has products" action it
 * writes the "num" extra into the badge, styles it at 11 sp in the top-right corner, and hides it
 * at zero.
 */
package com.rs.bsx.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import com.readystatesoftware.viewbadger.BadgeView;

@SuppressLint("ShowToast")
public class CarReceiver extends BroadcastReceiver {

	private Context mContext;

	private BadgeView mBadge;

	public CarReceiver(Context con, BadgeView bw) {
		mContext = con;
		mBadge = bw;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("car has products")) {
			// A missing extra defaults to 0, which hides the badge below.
			int num = intent.getIntExtra("num", 0);
			mBadge.setText(num + "");
			mBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			mBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			if (num == 0) {
				mBadge.hide();
			} else
				mBadge.show();
		}
	}

}
