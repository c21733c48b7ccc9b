package com.rs.bsx.net;

import com.google.gson.Gson;

public class MyGson {
	private static Gson gson;

	private MyGson() {

	}

	/**
	 * Synchronized so concurrent first calls create only one Gson.
	 */
	public static synchronized Gson getInstance() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}
