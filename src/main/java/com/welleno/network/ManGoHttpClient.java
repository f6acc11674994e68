/*
 * Routes every POST through one static AsyncHttpClient, so all requests share its configuration;
 * each response arrives asynchronously on the handler passed in.
 */
package com.welleno.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 全应用共用的一个异步http客户端
 */
public class ManGoHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
}
