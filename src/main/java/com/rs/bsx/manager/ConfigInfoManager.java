/*
 * Stores the app configuration as a JSON string under configData in the private preferences file
 * mydatabase and reads it back as an AppConfig. Each getConfig call parses the stored string again
 * and returns null when nothing has been saved, and clearConfig deletes the key. callTel reads the
 * service phone number from that configuration and, after a confirmation dialog, starts a call to
 * it.
 */
package com.rs.bsx.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.rs.bsx.entity.AppConfig;
import com.rs.bsx.net.MyGson;

public class ConfigInfoManager {
	private static final String TAG = "ConfigInfoManager";
	private static ConfigInfoManager configManager;
	private AppConfig appConfig;
	private Context mContext;
	private SharedPreferences preferences;

	private ConfigInfoManager(Context context) {
		this.mContext = context;
	}

	/**
	 * The first context passed is kept; later arguments are ignored.
	 */
	public static ConfigInfoManager getInstance(Context context) {
		if (configManager == null) {
			configManager = new ConfigInfoManager(context);
		}
		return configManager;
	}

	public void saveConfig(String json) {
		preferences = mContext.getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("configData");
		editor.putString("configData", json);
		editor.commit();
	}


	/**
	 * The appConfig field is overwritten on each call, including with null when the key is absent.
	 */
	public AppConfig getConfig() {
		preferences = mContext.getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		String response = preferences.getString("configData", null);

		if (null != response) {
			appConfig = MyGson.getInstance().fromJson(response,
					AppConfig.class);
		} else {
			appConfig = null;
		}

		return appConfig;
	}

	public void clearConfig() {
		preferences = mContext.getSharedPreferences("mydatabase", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("configData");
		editor.commit();
	}

	public void callTel(final Context c) {
		// 尚未保存配置时没有客服电话
		if (getConfig() == null) {
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(c).setTitle("提示");
		// getConfig parses again here and at the click, so the number dialed is whatever is stored
		// when the button is pressed.
		b.setMessage("您是否要拨打客服电话？ " + getConfig().getTel());
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intentTel = new Intent();
				// ACTION_CALL places the call directly rather than opening the dialer, which needs
				// the CALL_PHONE permission.
				intentTel.setAction(Intent.ACTION_CALL);
				intentTel.setData(Uri.parse("tel:" + getConfig().getTel()));
				c.startActivity(intentTel);
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog alertDialog = b.create();
		alertDialog.show();
	}
}
