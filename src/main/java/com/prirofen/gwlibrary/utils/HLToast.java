package com.prirofen.gwlibrary.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast shown for a given number of milliseconds (up to the long toast time, 3.5 s).
 */
public class HLToast {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Toast mToast;
    private final long mDuration;

    private HLToast(Toast toast, long duration) {
        mToast = toast;
        mDuration = duration;
    }

    public static HLToast makeText(Context context, CharSequence text, long duration) {
        return new HLToast(Toast.makeText(context, text, Toast.LENGTH_LONG), duration);
    }

    public static HLToast makeText(Context context, int resId, long duration) {
        return makeText(context, context.getText(resId), duration);
    }

    public void show() {
        mToast.show();
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                mToast.cancel();
            }
        }, mDuration);
    }
}
