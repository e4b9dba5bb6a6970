package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Tells when an input method opens or closes over any app: a one-pixel-wide, full-height overlay
 * window that the input method resizes; when its visible height falls by more than a quarter of
 * the screen the input method is open.
 */
public class FloatKeyboardMonitor {
    private View mView;
    private boolean isOpen = false;

    public FloatKeyboardMonitor(Context context, final onKeyboardStateListener listener) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = new View(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT < 23) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.TRANSPARENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = 1;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = mView.getRootView().getHeight();
                boolean open = screenHeight > 0 && screenHeight - rect.height() > screenHeight / 4;
                if (open != isOpen) {
                    isOpen = open;
                    if (listener != null) {
                        if (open) {
                            listener.onInputMethodIsOpen();
                        } else {
                            listener.onInputMethodIsClose();
                        }
                    }
                }
            }
        });
        windowManager.addView(mView, params);
    }

    public interface onKeyboardStateListener {
        void onInputMethodIsOpen();

        void onInputMethodIsClose();
    }
}
