/*
 * Dialog that always uses the dialog_full style and, in most constructors, gives its window an
 * overlay type chosen by API level. The constructors differ in whether the content is a layout id
 * or a View, whether layout params and centered gravity are applied, and whether the type is set
 * at all. The type is set inside the constructor, so it is in place before any show call.
 */
package com.prirofen.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prirofen.virtualtouchutil1.R;

public class CustomDialog extends Dialog {
    /**
     * Inflates a layout id and always sets the window type, but leaves gravity at the style's
     * default, unlike the View-based constructors.
     */
    public CustomDialog(Context context, int layout){
        super(context, R.style.dialog_full);
        setContentView(layout);
        // API 19 through 22 use TYPE_TOAST. API 26 and up use TYPE_APPLICATION_OVERLAY; all other
        // levels, including 23 to 25, use TYPE_SYSTEM_ALERT. Both need the overlay permission.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }
    /**
     * Same type choice as the layout-id constructor, plus centered gravity for the given view.
     */
    public CustomDialog(Context context, View layout){
        super(context, R.style.dialog_full);
        setContentView(layout);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        getWindow().setGravity(Gravity.CENTER);
    }


    /**
     * The Dialog* popups pass wrap-content FrameLayout.LayoutParams here so the dialog sizes to
     * its content; gravity is centered as well.
     */
    public CustomDialog(Context context, View layout, ViewGroup.LayoutParams params){
        super(context, R.style.dialog_full);
        setContentView(layout, params);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * When asSystemDialog is false the window keeps the type Dialog gives it by default; no
     * gravity is set in either case.
     */
    public CustomDialog(Context context, int layout, boolean asSystemDialog){
        super(context, R.style.dialog_full);
        setContentView(layout);
        if(asSystemDialog) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }


    /**
     * View-based counterpart of the previous constructor; the content is set without layout params
     * and gravity is left unchanged.
     */
    public CustomDialog(Context context, View layout, boolean asSystemDialog){
        super(context, R.style.dialog_full);
        setContentView(layout);
        if(asSystemDialog) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }
}
