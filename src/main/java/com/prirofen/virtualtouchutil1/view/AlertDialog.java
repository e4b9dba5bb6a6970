/*
 * Shows a modal confirmation box made of this inflated layout: a text view and two buttons, filled
 * through chained setters. show() wraps the view in a CustomDialog, centred at wrap-content size,
 * which is created on the first show. A tap on either button reports to the registered callback
 * and then closes the dialog. With no callback set, taps do nothing and the dialog stays open. The
 * back key also closes it.
 */
package com.prirofen.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil1.R;

public class AlertDialog extends RelativeLayout implements View.OnClickListener {
    /**
     * Created on the first show() and reused afterwards, so the key listener and the
     * navigation-bar hiding are set up only once.
     */
    Dialog lcdialog = null;

    TextView tv;
    Button cancel;
    Button ok;
    ClickButtonCallBack callBack;

    @Override
    public void onClick(View view) {
        if (callBack != null) {
            // Only the OK id is tested; any other view that reports here, which in practice is the
            // cancel button, counts as cancel.
            if (view.getId() == R.id.btn_alert_dialog_ok) {
                callBack.ok();
                dismiss();
            } else {
                callBack.cancel();
                dismiss();
            }
        }
    }

    public interface ClickButtonCallBack {
        void ok();

        void cancel();
    }

    public AlertDialog(Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which is why init() can find them with findViewById.
        LayoutInflater.from(context).inflate(R.layout.dialog_alert, this, true);
        init();
    }

    private void init() {
        tv = (TextView) findViewById(R.id.tv_alert_dialog_text);
        cancel = (Button) findViewById(R.id.btn_alert_dialog_cancel);

        ok = (Button) findViewById(R.id.btn_alert_dialog_ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    public static AlertDialog build(Context context) {
        return new AlertDialog(context);
    }

    public AlertDialog text(String text) {
        tv.setText(text);
        return this;
    }

    public AlertDialog text(@StringRes int text) {
        tv.setText(text);
        return this;
    }

    public AlertDialog textOK(String text) {
        ok.setText(text);
        return this;
    }

    public AlertDialog textOK(@StringRes int text) {
        ok.setText(text);
        return this;
    }

    public AlertDialog textCancel(String text) {
        cancel.setText(text);
        return this;
    }

    public AlertDialog textCancel(@StringRes int text) {
        cancel.setText(text);
        return this;
    }

    public AlertDialog click(ClickButtonCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void show() {
        // While the dialog is already on screen the call does nothing, so repeated calls do not
        // stack dialogs.
        if (lcdialog == null || !lcdialog.isShowing()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            if (lcdialog == null) {
                lcdialog = new CustomDialog(getContext(), getRootView(), layoutParams);

                ZenveRexUtils.hideNavigationBar(lcdialog.getWindow().getDecorView());
                lcdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            dismiss();
                        // The back key is not consumed; the dialog is dismissed here and the event
                        // still goes on to the default handling.
                        return false;
                    }
                });


            }
            lcdialog.show();
        }
    }

    public void dismiss() {
        // Does nothing if the dialog was never created or is already hidden.
        if (lcdialog != null && lcdialog.isShowing()) {
            lcdialog.dismiss();
        }
    }

}
