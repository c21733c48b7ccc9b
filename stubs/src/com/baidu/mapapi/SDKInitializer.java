// Stand-in for the Baidu map SDK's initializer (not served by a registry): the real one checks the app's key with Baidu's server; here there is no such server and nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
