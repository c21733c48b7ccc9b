// Stand-in for the Umeng share SDK: keeps the platform keys.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
	public static final Map<String, String[]> keys = new HashMap<String, String[]>();

	public static void setSinaWeibo(String key, String secret) {
		keys.put("SINA", new String[] { key, secret });
	}

	public static void setWeixin(String id, String secret) {
		keys.put("WEIXIN", new String[] { id, secret });
	}

	public static void setQQZone(String id, String key) {
		keys.put("QZONE", new String[] { id, key });
	}
}
