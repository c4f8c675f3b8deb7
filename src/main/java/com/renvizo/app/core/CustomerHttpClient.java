/*
 * Sends url-encoded form POSTs and downloads images over connections from HttpApi.open, which sets
 * the timeouts and any stored cookie; HttpApi.readAll turns a non-200 status into an IOException.
 * isPostOK judges a forum post response.
 */
package com.renvizo.app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单POST与图片下载
 */
public class CustomerHttpClient {

	public static String postData(String url, Map<String, String> params) throws Exception {
		return postData(url, params, null, null);
	}

	/**
	 * @param headers 额外请求头(可为null)，其中的Cookie覆盖默认cookie
	 * @param charset 表单编码，null为UTF-8
	 */
	public static String postData(String url, Map<String, String> params, Map<String, String> headers,
			String charset) throws Exception {
		if (charset == null) {
			charset = "UTF-8";
		}
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Null values become empty, and pairs are joined with & in the map's iteration
				// order, so {a=1, b=null} gives a=1&b=.
				body.append(URLEncoder.encode(e.getKey(), charset)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
			}
		}
		HttpURLConnection conn = HttpApi.open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					// Set after Content-Type and after the cookie from open, so a header of the
					// same name replaces either.
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			// The response is decoded with the same charset as the form.
			return new String(HttpApi.readAll(conn), charset);
		} finally {
			conn.disconnect();
		}
	}

	public static Bitmap getBitmap(String url) throws Exception {
		HttpURLConnection conn = HttpApi.open(url);
		try {
			byte[] data = HttpApi.readAll(conn);
			// decodeByteArray returns null for bytes that are not an image.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Discuz发帖/回复是否成功：ajax返回succeedhandle_，接口返回messageval为xxx_succeed
	 */
	public static boolean isPostOK(String content) {
		// errorhandle_ wins: a response containing both it and succeed counts as failed.
		return content != null && !content.contains("errorhandle_")
				&& (content.contains("succeed") || content.contains("成功"));
	}
}
