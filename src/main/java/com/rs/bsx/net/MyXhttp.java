/*
 * Lazily creates one shared HttpUtils client, built once even when first calls run concurrently.
 */
package com.rs.bsx.net;

import com.lidroid.xutils.HttpUtils;

public class MyXhttp {
	private static HttpUtils client;

	private MyXhttp() {

	}

	public static synchronized HttpUtils getInstance() {
		if (client == null) {
			client = new HttpUtils();
		}
		return client;
	}
}
