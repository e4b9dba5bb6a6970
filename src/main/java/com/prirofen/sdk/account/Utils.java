/*
 * Helpers for the account code: a blocking form POST over Apache HttpClient that returns the
 * response body as a UTF-8 string, a JSON parser that insists on an object, Base64 string
 * encoding, and an uppercase MD5 hex digest. httpPost runs genHttpPost, then httpClient, then
 * execute, then parseInputStream. It builds a new client for each call and shuts it down
 * afterwards. AccountData uses the Base64 pair to store the password.
 */
package com.prirofen.sdk.account;

import android.text.TextUtils;
import android.util.Base64;

import com.prirofen.gwlibrary.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Utils {
	/**
	 * This is a blocking network call, so on Android it must run off the main thread. Both
	 * timeouts are given in seconds.
	 */
	public static String httpPost(final String url, final List<? extends NameValuePair> urlParams, final int connectionTimeoutSeconds, final int socketTimeoutSeconds) throws ClientProtocolException, IOException {
		final HttpPost httpPost = genHttpPost(url, urlParams);
		final HttpClient httpClient = httpClient(connectionTimeoutSeconds, socketTimeoutSeconds);
		try {
  	 
		final HttpResponse response = httpClient.execute(httpPost);
		
		// After the request, logs each parameter name but prints only *** or NULL in place of the
		// value. An empty name is logged as NULL.
		Iterator<? extends NameValuePair> it = urlParams.iterator();
		while (it.hasNext()) {
			NameValuePair nv = it.next();
			if (!TextUtils.isEmpty(nv.getName())) {
				LogUtil.i("----NAME----->>>", nv.getName());
			} else {
				LogUtil.i("----NAME----->>>", "NULL");
			}
			
			if (!TextUtils.isEmpty(nv.getValue())) {
				LogUtil.i("----VALUE----->>>", "***");
			} else {
				LogUtil.i("----VALUE----->>>", "NULL");
			}
		}
 	 	String content = parseInputStream(response.getEntity().getContent()); //解析返回的内容
		LogUtil.i("----CONTENT----->>>", "***");
 	 	return content;
		} finally {
			// Runs even when execute or reading the body throws, so the client built for this call
			// always releases its connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private static String parseInputStream(InputStream in) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(in);
		// 50 is only the starting capacity; the buffer grows as bytes are appended one at a time.
		ByteArrayBuffer buffer = new ByteArrayBuffer(50);
		int current = 0;
		try {
			while ((current = bis.read()) != -1) {
				buffer.append(current);
			}
		} finally {
			bis.close();
		}
		return EncodingUtils.getString(buffer.toByteArray(), "UTF-8");
	}

	private static HttpPost genHttpPost(String url, List<? extends NameValuePair> urlParams) {
		final HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("User-Agent", "xjappstore");
		try {
			final UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(urlParams, "UTF-8");
			httpPost.setEntity(formEntity);
			return httpPost;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is treated as impossible and rethrown
			// unchecked.
			throw new IllegalStateException();
		}
	}

	private static HttpClient httpClient(final int connectionTimeoutSeconds, final int socketTimeoutSeconds) {
		HttpParams httpParams = new BasicHttpParams();
 		// Converts seconds to milliseconds, e.g. 15 becomes 15000.
 		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeoutSeconds * 1000);
 		HttpConnectionParams.setSoTimeout(httpParams, socketTimeoutSeconds * 1000);
 		return new DefaultHttpClient(httpParams);
	}
	
	public static JSONObject parseJSONObjectForHtml(String content) throws JSONException {
		JSONTokener jsonParser = new JSONTokener(content);
		JSONObject jsonObject = null;
		try {
			// A top-level array such as [1] yields a JSONArray. The failed cast is rethrown as
			// JSONException, so callers catch a single exception type.
			jsonObject = (JSONObject) jsonParser.nextValue();
		} catch (ClassCastException e) {
			throw new JSONException(e.getMessage());
		}
		return jsonObject;
	}
	
 	public static String base64Encode(String string) {
		try {
			// Base64.DEFAULT wraps long output and ends it with a newline, and decoding with the
			// same flag accepts that form.
			return Base64.encodeToString(string.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException();
		}
	}
	
	public static String base64Decode(String string) {
		// Null or empty input returns null instead of reaching Base64.decode.
		if (!TextUtils.isEmpty(string)) {
			return new String(Base64.decode(string, Base64.DEFAULT));
		}
		return null;
	}
	
	/**
	 * 将字符串用MD5加密.
	 * 
	 * @param src
	 *            加密字符串.
	 * @return 加密结果.
	 */
	public static String md5Encode(String src)
			throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] input = src.getBytes("UTF-8");
		input = md5.digest(input);
		StringBuffer strBuf = new StringBuffer();
		for (byte b : input) {
			// Masking turns the signed byte into 0–255, and values below 16 get a leading zero.
			// For example, 0x0A becomes "0a" and is later uppercased to "0A", so the digest is
			// always 32 characters long.
			int v = 0x000000FF & b;
			if (v < 16) {
				strBuf.append('0');
			}
			strBuf.append(Integer.toHexString(v));
		}
		return strBuf.toString().toUpperCase(Locale.CHINA);
	}
}
