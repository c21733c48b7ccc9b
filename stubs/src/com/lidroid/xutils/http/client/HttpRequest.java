// Stand-in for xUtils 2: holds the HTTP method enum.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only GET and POST here; xUtils also has PUT, DELETE and others.
		 */
		GET, POST
	}
}
