package com.rs.bsx.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.HashSet;
import java.util.Set;

public class MyAsyncHttp {
	/**
	 * One static client is shared by all requests, so its settings apply app-wide.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient() {
		/**
		 * 每个请求用自己的HttpContext（读得到客户端的，如cookie）：共用一个时，同时在途的请求会读到别人已释放的连接
		 */
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};
	/**
	 * The polling and the removal from running both run on the main looper.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static Set<AsyncHttpResponseHandler> running = new HashSet<AsyncHttpResponseHandler>();

	/**
	 * Static helpers only; the class cannot be instantiated.
	 */
	private MyAsyncHttp() {

	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// get and post both pass their RequestHandle to hold.
		hold(handler, client.get(url, params, handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		hold(handler, client.post(url, params, handler));
	}

	/**
	 * loopj只弱引用回调，回调被回收时结果就丢了；请求结束、结果送到主线程之前在这里引用它
	 */
	private static void hold(final AsyncHttpResponseHandler handler, final RequestHandle request) {
		running.add(handler);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked every 100 ms until the request reports finished; a request that never
				// finishes keeps its handler in running.
				if (!request.isFinished()) {
					mainHandler.postDelayed(this, 100);
					return;
				}
				// 排在结果消息之后
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						running.remove(handler);
					}
				});
			}
		});
	}
}
