package com.prirofen.gwlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's settings preferences (file SPConfig.CONFIG_SETTING).
 */
public class SharePrefrenceHelper {

    private final SharedPreferences mPreferences;

    public SharePrefrenceHelper(Context context) {
        mPreferences = context.getSharedPreferences(SPConfig.CONFIG_SETTING, Context.MODE_PRIVATE);
    }
}
