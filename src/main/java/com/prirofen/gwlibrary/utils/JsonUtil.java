/*
 * Converts between JSON text and objects with a new Gson instance per call. Both parsers return
 * null for null input or input that StringUtil.isNullOrEmpty rejects. Only jsonToObj catches parse
 * exceptions, logging them and returning null, while getJsonData lets them reach the caller.
 */
package com.prirofen.gwlibrary.utils;

import com.prirofen.gwlibrary.log.LogUtil;
import com.google.gson.Gson;

/**
 * json相关的解析
 */
public class JsonUtil {
    // 解析Json
    public static<T> T getJsonData(String json, Class<T> cls) {
        T t = null;
        if (json == null || StringUtil.isNullOrEmpty(json)) {
            return t = null;
        } else {
            Gson gson = new Gson();
            t = gson.fromJson(json, cls);
            return t;
        }
    }

    public static<T> T jsonToObj(String json, Class<T> cls) {
        T t = null;
        if (json == null || StringUtil.isNullOrEmpty(json)) {
            return t = null;
        } else {
            Gson gson = new Gson();
            try {
                // Any Gson failure, such as text that does not match cls, ends here with a null
                // result.
                t = gson.fromJson(json, cls);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i("JsonUtil", "json解析出错");
                return t = null;
            }
            return t;
        }
    }

    // 对象转化成Json格式
    public static String objTojson(Object obj) {
        Gson gson = new Gson();
        return gson.toJson(obj);
    }
}
