/*
 * Wraps Gson to convert between JSON text and objects, creating a new Gson instance for each call.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.utils.StringUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.google.gson.Gson;

public class JsonUtil {

    /**
     * Returns null for null or empty input. Malformed JSON throws out of this method, unlike
     * jsonToObj.
     */
    public static <T> T getJsonData(String json, Class<T> clazz) {
        if (json == null || StringUtil.isNullOrEmpty(json))return null;
        T obj = null;
        Gson gson = new Gson();
        obj = gson.fromJson(json, clazz);
        return obj;
    }
    /**
     * Logs any parse exception and turns it into null, so null means either empty input or JSON
     * that could not be parsed.
     */
    public static <T> T jsonToObj(String json, Class<T> clazz) {
        if (json == null || StringUtil.isNullOrEmpty(json))return null;
        T obj = null;
        Gson gson = new Gson();
        try {
            obj = gson.fromJson(json, clazz);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.i("JsonUtil","json解析出错");
            return null;
        }
        return obj;
    }

    public static String objTojson(Object obj) {
        String json = "";
        Gson gsonString = new Gson();
        json = gsonString.toJson(obj);
        return json;
    }
}
