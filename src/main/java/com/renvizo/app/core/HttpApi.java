/*
 * Fetches a URL, trims the UTF-8 body and parses it as a JSON object, keeping the text as a
 * per-URL cache in preferences. When the request fails with IOException, including a non-200
 * status from readAll, the cached text is parsed instead if caching is on and a copy exists;
 * otherwise the error propagates. open and readAll are shared with CustomerHttpClient.
 */
package com.renvizo.app.core;

import com.lanvalia.AppContext;
import com.lanvalia.utils.PrefUtil;
import com.renvizo.app.model.URLs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * GET请求并把返回解析为JSON；允许缓存时保存返回内容，请求失败时用缓存
 */
public class HttpApi {

	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	static final int TIMEOUT = 15000;

	public static JSONObject getJSONObject(String url, int ctype) throws Exception {
		return getJSONObject(url, ctype, true);
	}

	/**
	 * @param ctype 调用方的加载方式(刷新/首次/更多)，请求方式相同
	 * @param cache 是否读写本地缓存(实时变化数据不缓存)
	 */
	public static JSONObject getJSONObject(String url, int ctype, boolean cache) throws Exception {
		String body;
		try {
			body = get(url);
		} catch (IOException e) {
			String cached = cache ? PrefUtil.getUrlJsonCache(AppContext.getInstance(), url) : "";
			// With cache off, cached is empty, so the original error is always rethrown.
			if (cached.length() == 0) {
				throw e;
			}
			return new JSONObject(cached);
		}
		// Parsing comes before saving, so a body that is not valid JSON throws and never replaces
		// the cached copy.
		JSONObject json = new JSONObject(body);
		if (cache) {
			PrefUtil.setUrlJsonCache(AppContext.getInstance(), url, body);
		}
		return json;
	}

	private static String get(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			return new String(readAll(conn), "UTF-8").trim();
		} finally {
			conn.disconnect();
		}
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		String cookie = URLs.getCookie(url);
		if (cookie != null && cookie.length() > 0) {
			conn.setRequestProperty("Cookie", cookie);
		}
		return conn;
	}

	static byte[] readAll(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Reads in 8 KB chunks until read returns -1 at the end of the stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
