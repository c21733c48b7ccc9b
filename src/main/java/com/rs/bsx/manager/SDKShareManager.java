/*
 * Configures Umeng share platforms from the saved AppConfig, once, when the singleton is first
 * created. The constructor reads configData from mydatabase and parses it. It then passes the
 * share map's wb1/wb2, wx1/wx2 and qq1/qq2 values to PlatformConfig for Sina Weibo, WeChat and QQ
 * Zone.
 */
package com.rs.bsx.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.rs.bsx.entity.AppConfig;
import com.rs.bsx.net.MyGson;
import com.umeng.socialize.PlatformConfig;

import java.util.Map;

/**
 * 管理SDK的分享
 * 
 */
public class SDKShareManager {
	private static final String TAG = "SDKShareManager";
	private static SDKShareManager manager;
	private Context mContext;
	private static final String DATA_BASE = "mydatabase";

	/**
	 * Setup runs only here, so a configuration saved after the first getInstance call is not
	 * applied in this process.
	 */
	private SDKShareManager(Context context) {
		mContext = context;
		SharedPreferences preferences = mContext.getSharedPreferences(
				DATA_BASE, Context.MODE_PRIVATE);
		String response = preferences.getString("configData", null);
		AppConfig appConfig = null;
		if (null != response) {
			appConfig = MyGson.getInstance()
					.fromJson(response, AppConfig.class);
		}
		// 尚未保存配置时没有分享平台的参数
		if (appConfig == null) {
			return;
		}
		// Map.get returns null for a missing key, so an absent pair reaches PlatformConfig as
		// nulls.
		Map<String, String> shareMap = appConfig.getShareMap();
		PlatformConfig.setSinaWeibo(shareMap.get("wb1"), shareMap.get("wb2"));
		PlatformConfig.setWeixin(shareMap.get("wx1"), shareMap.get("wx2"));
		PlatformConfig.setQQZone(shareMap.get("qq1"), shareMap.get("qq2"));
	}

	public static SDKShareManager getInstance(Context context) {
		if (manager == null) {
			manager = new SDKShareManager(context);
		}
		return manager;
	}

}
