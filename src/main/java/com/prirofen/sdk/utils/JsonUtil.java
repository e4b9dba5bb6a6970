/*
 * Wraps Gson to turn JSON text into an object of a given class and to turn objects back into JSON.
 * Each call builds a new Gson instance.
 */
package com.prirofen.sdk.utils;

import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.utils.StringUtil;
import com.google.gson.Gson;

public class JsonUtil {
	
	public static  <T> T getJsonData(String json, Class<T> clazz) {
		T t = null;
		// Null or empty text returns null; malformed JSON makes Gson throw to the caller.
		if (null != json && !StringUtil.isNullOrEmpty(json)) {
			Gson gson = new Gson();
			t = gson.fromJson(json, clazz);
		}
		return t;
	}
	/**
	 * json转obj  不直接抛出错误处理
	 */
	public static  <T> T jsonToObj(String json, Class<T> clazz) {
		T t = null;
		// Unlike getJsonData, a parse error is logged and turned into null, so null here means
		// either missing or bad input.
		if (null != json && !StringUtil.isNullOrEmpty(json)) {
			Gson gson = new Gson();
			try {
				t = gson.fromJson(json, clazz);
			}catch (Exception e){
				e.printStackTrace();
				LogUtil.i("JsonUtil","json解析出错");
				t=null;
			}

		}
		return t;
	}

	public static  String objTojson( Object obj) {

			Gson myGson = new Gson();
		// Gson writes a null object as the text "null".
		return  myGson.toJson(obj);
	}
}
