package com.prirofen.gwlibrary.utils;

import android.content.Context;
import android.widget.Toast;

import com.prirofen.gwlibrary.log.LogUtil;

/**
 * Short toasts from text or a string resource.
 */
public class MyToast {

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    /**
     * Logs the message at the given level ("e", "w", "d", else info) and shows it.
     */
    public static void toastMessage(Context context, String msg, String level) {
        if ("e".equals(level)) {
            LogUtil.e("MyToast", msg);
        } else if ("w".equals(level)) {
            LogUtil.w("MyToast", msg);
        } else if ("d".equals(level)) {
            LogUtil.d("MyToast", msg);
        } else {
            LogUtil.i("MyToast", msg);
        }
        showToast(context, msg);
    }
}
