/*
 * Turns two broadcast actions into long toasts: a key-check error and a network error. Any other
 * action is ignored.
 */
package com.rs.bsx.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

@SuppressLint("ShowToast")
public class SDKReceiver extends BroadcastReceiver {

	private Context mContext;

	public SDKReceiver(Context context) {
		// The toasts use this stored context, not the one handed to onReceive.
		mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals("permission check error")) {
			Toast.makeText(mContext, "key验证出错!", Toast.LENGTH_LONG).show();
		} else if (action.equals("network error")) {
			Toast.makeText(mContext, "网络出错", Toast.LENGTH_LONG).show();
		}
	}

}
