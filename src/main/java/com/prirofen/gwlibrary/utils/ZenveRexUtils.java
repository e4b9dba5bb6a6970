package com.prirofen.gwlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide helpers: request signing, language, versions, sizes, bitmaps, system bars and the
 * swipe-back gesture.
 */
public class ZenveRexUtils {

    /**
     * Signs request params with the account key (session or token): the params sorted by name as
     * "name=value" joined by "&", then "&key=" and the key, as a lower-case MD5. The sign param
     * itself is not part of it.
     */
    public static String getSign(Map<String, String> params, String key) {
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if ("sign".equals(name)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(name).append('=').append(params.get(name));
        }
        sb.append("&key=").append(key);
        return MD5Util.getMD5String(sb.toString());
    }

    /**
     * True when the app's current language is Chinese.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }

    /**
     * versionName of an installed package, "" when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    /**
     * PNG bytes of the bitmap; the bitmap is recycled afterwards when needRecycle is true.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * String value of an application meta-data entry of the manifest, null when absent.
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Hides the navigation and status bars of the view's window; they come back for a moment on a
     * swipe from the edge.
     */
    public static void hideNavigationBar(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Lets the activity be closed by dragging its content to the right from the left edge. Must be
     * called after setContentView.
     */
    public static void backSlidr(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0 || decor.getChildAt(0) instanceof SlideBackLayout) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        SlideBackLayout layout = new SlideBackLayout(activity);
        layout.addView(content);
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves its child with a rightward drag that starts in the left tenth of the screen; released
     * past a third of the width the activity finishes, otherwise the child goes back.
     */
    private static class SlideBackLayout extends FrameLayout {

        private final Activity mActivity;
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private boolean mFromEdge;
        private boolean mDragging;

        SlideBackLayout(Activity activity) {
            super(activity);
            mActivity = activity;
            mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mFromEdge = mDownX < getWidth() / 10f;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - mDownX;
                    if (mFromEdge && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                        mDragging = true;
                    }
                    break;
                default:
                    break;
            }
            return mDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            View child = getChildAt(0);
            float dx = Math.max(0, ev.getX() - mDownX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Reached only when no child takes the touch; an edge touch is kept.
                    return mFromEdge;
                case MotionEvent.ACTION_MOVE:
                    if (!mDragging && mFromEdge && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        child.setTranslationX(dx);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                        mActivity.finish();
                    } else {
                        child.setTranslationX(0);
                    }
                    mDragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
