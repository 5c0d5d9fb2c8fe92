/*
 * Sends GET requests or form-encoded POST requests and returns the response body as UTF-8 text.
 * Both paths go through execute. execute throws NoConnectionException when ConnectionManager
 * reports no network, then gets a client from AutoUpdate.getHttpClient. Any status other than 200
 * becomes an IOException, and the client's connection manager is shut down whether the call
 * succeeds or fails.
 */
package com.ralsanex.specialhouse.http;

import android.content.Context;

import com.ralsanex.mobile.update.AutoUpdate;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpConnectionUtils {

	/**
	 * GET请求，返回UTF-8文本
	 */
	public static String sendGetRequestForString(Context mContext, String url) throws ClientProtocolException, IOException, NoConnectionException {
		return execute(mContext, new HttpGet(url));
	}

	/**
	 * POST表单请求，参数以UTF-8编码，返回UTF-8文本
	 */
	public static String postResponse(Context mContext, List<NameValuePair> params, String url) throws ClientProtocolException, IOException, NoConnectionException {
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		return execute(mContext, request);
	}

	private static String execute(Context mContext, HttpUriRequest request) throws ClientProtocolException, IOException, NoConnectionException {
		if (!ConnectionManager.isConnect(mContext))
			throw new NoConnectionException();
		HttpClient client = AutoUpdate.getHttpClient(mContext);
		try {
			HttpResponse response = client.execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (code != HttpStatus.SC_OK)
				throw new IOException("HTTP " + code + " " + request.getURI());
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} finally {
			// Each request makes its own client; its connections are released here.
			client.getConnectionManager().shutdown();
		}
	}
}
