package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the QQ open SDK's thread helper (com.tencent.open.utils.ThreadManager): only the
 * handler of the main thread.
 */
public class ThreadManager {

    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
