/*
 * Downloads a text resource with an HTTP GET on its own thread and saves it to a file through
 * CommonUtils.saveAsFile; callers start the thread and then check isFinish. buildUri assembles the
 * request address from the package, app version, screen size, and device model and brand.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtils extends Thread {
	private static String TAG = "HttpUtils";
	private String mToFilePath = "";
	private String uri = "";
	/**
	 * Set to true only after a 200 response with a non-empty body has been passed to saveAsFile;
	 * any other outcome leaves it false.
	 */
	public boolean isFinish = false;
	
	public HttpUtils(String uri, String toFilePath){
		this.uri = uri;
		this.mToFilePath = toFilePath;
	}

	@Override
	public void run() {
		isFinish = false;
		HttpGet httpRequest = new HttpGet(uri);
		HttpResponse httpResponse;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				if (strResult.isEmpty()) {
					LogUtil.e(TAG, "Error Response: can not find this file");
				} else {
					CommonUtils.saveAsFile(strResult, mToFilePath);
					isFinish = true;
				}
			} else {
				LogUtil.e(TAG, "Error Response:" + httpResponse.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {
			LogUtil.e(TAG, "HttpUtils run Error 1");
			e.printStackTrace();
		} catch (IOException e) {
			LogUtil.e(TAG, "HttpUtils run Error 2");
			e.printStackTrace();
		} finally {
			// Runs on every path, releasing the client's connections whether the request
			// succeeded, failed or threw.
			httpClient.getConnectionManager().shutdown();
		}
	}

	public static String buildUri(int mScreenWidth, int mScreenHeight,
			String gamePacketName, String phoneModel, String phoneBrand,
			String versionName) {
		// Only double quotes are removed from the package name, and no value is URL-encoded; the
		// size is joined as width x height, so 1080 and 1920 give resolution=1080x1920.
		String build_uri = "http://www.vendor.example/vtouch/getparams/?package="
				+ gamePacketName.replace("\"", "")
				+ "&ver="
				+ versionName
				+ "&resolution="
				+ mScreenWidth
				+ "x"
				+ mScreenHeight
				+ "&model="
				+ phoneModel
				+ "&brand="
				+ phoneBrand;
		LogUtil.d(TAG, "uriString:" + build_uri);
		return build_uri;
	}
}
