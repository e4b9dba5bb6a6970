/*
 * Shows at most one popup at a time through the static mPopupWindow. Each show method inflates the
 * layout. Only if no popup is showing does it create a PopupWindow, attach clearOnDismiss and set
 * an empty BitmapDrawable background. It then shows the popup centred on a view, below a view or
 * over the window's decor view, makes it focusable, outside-touchable and animated, and calls
 * update. dismiss and isShowing read the same field, and the dismiss listener nulls it so the next
 * show builds a fresh popup. Every show method casts context to Activity, so it must be one.
 */
package com.prirofen.gwlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class PopupWindowsHelper {

    /**
     * Keeps the showing popup, with its view and activity, until it is dismissed.
     */
    public static PopupWindow mPopupWindow;

    /**
     * 居中显示弹窗
     *
     * @param context
     * @param parent        需要附着的parent 根据parent的Id来确定popupWindows的位置
     * @param layoutId      自定义窗体的布局 你设计的布局通常是一个xml吧
     * @param width         弹窗的宽度
     * @param height        弹窗的高度
     */
    public static View showPopupWindow(Context context, int layoutId, int parent, int width, int height) {
        // Passes 0 as animationStyle.
        return showPopupWindow(context, layoutId, parent, width, height, 0);
    }

    /**
     * 居中显示弹窗
     *
     * @param context
     * @param parent        需要附着的parent 根据parent的Id来确定popupWindows的位置
     * @param layoutId      自定义窗体的布局 你设计的布局通常是一个xml吧
     * @param width         弹窗的宽度
     * @param height        弹窗的高度
     * @param animationStyle 是否启动动画 与逐渐出现的音像(注意样式必须在style中存在，并在此注册) <item name="android:windowEnterAnimation">@anim/menu_enter</item> <item name="android:windowExitAnimation">@anim/menu_exit</item>
     */
    public static View showPopupWindow(Context context, int layoutId, int parent, int width, int height, int animationStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is returned even when a popup is already showing, in which case it is never
        // attached to any window.
        View view = inflater.inflate(layoutId, null);

        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mPopupWindow = new PopupWindow(view, width, height);
            clearOnDismiss(mPopupWindow);
            // A non-null background lets older platform versions dismiss the popup on outside
            // touches and the back key.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // parent is a view id looked up in the activity's layout; the popup is centred in the
            // window holding that view.
            mPopupWindow.showAtLocation((View) ((Activity) context).findViewById(parent), Gravity.CENTER, 0, 0);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(animationStyle);
            // Focus, outside touch and animation are set after the popup is shown, and update()
            // applies them to the window already on screen.
            mPopupWindow.update();
        }
        return view;
    }

    /**
     * 显示在指定控件的下方
     */
    public static View showPopupWindowDown(Context context, int layoutId, int parent, int width, int height, int animationStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);

        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mPopupWindow = new PopupWindow(view, width, height);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            clearOnDismiss(mPopupWindow);
            // Anchors the popup's top-left under the found view with zero x and y offsets.
            mPopupWindow.showAsDropDown(((Activity) context).findViewById(parent), 0, 0);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(animationStyle);
            mPopupWindow.update();
        }
        return view;
    }

    /**
     * 关闭pop
     */
    public static void dismiss(){
        if (mPopupWindow!=null&&mPopupWindow.isShowing()){
            // This fires the listener from clearOnDismiss, which sets mPopupWindow back to null.
            mPopupWindow.dismiss();
        }

    }

    /**
     * 判断是否在显示
     */
    public static Boolean isShowing(){
        // Returns a boxed Boolean, which is never null here.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }


    /**
     * 遮盖屏幕
     */
    public static View showDecorviewPopup(Context context, int layoutId, int width, int height, int animationStyle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);

        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mPopupWindow = new PopupWindow(view, width, height);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            clearOnDismiss(mPopupWindow);
            // Anchoring to the decor view centres the popup in the whole activity window rather
            // than in one view.
            mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(animationStyle);
            mPopupWindow.update();
        }
        return view;
    }

    /**
     * 自定义设置
     */
    public static View showViewPopup(Context context, int layoutId, int width, int height, int animationStyle, CustomView custSetting) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);
        // The callback edits the inflated view before any show check, so it runs even when no new
        // popup is created.
        custSetting.CustSet(view);
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            mPopupWindow = new PopupWindow(view, width, height);
            clearOnDismiss(mPopupWindow);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(animationStyle);
            mPopupWindow.update();
        }
        return view;
    }




    private static void clearOnDismiss(final PopupWindow popup) {
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The identity check keeps a late dismissal of an older popup from clearing a
                // newer one stored in the field.
                if (mPopupWindow == popup) {
                    mPopupWindow = null;
                }
            }
        });
    }

    /**
     * Callback that showViewPopup gives the inflated view to for custom setup.
     */
    public interface CustomView{
        public void CustSet(View view);
    }
}
