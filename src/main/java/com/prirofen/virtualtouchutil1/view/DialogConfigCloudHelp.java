/*
 * Help popup built as a RelativeLayout that inflates its own layout and hosts itself in a
 * CustomDialog, created on the first show and reused afterwards. The OK button and key code 4 both
 * close it through dismiss, which acts only while the dialog is showing.
 */
package com.prirofen.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil1.R;

public class DialogConfigCloudHelp extends RelativeLayout {
    Dialog lcdialog = null;
    public DialogConfigCloudHelp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_config_cloud_help, this, true);
        findViewById(R.id.btn_config_cloud_pop_help_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
    public void show() {
        // Skips everything while already showing, so repeated show calls neither stack dialogs nor
        // rebuild one.
        if (lcdialog == null || !lcdialog.isShowing()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (lcdialog == null) {
                // getRootView is this view while it has no parent, so the dialog's content is this
                // inflated layout.
                lcdialog = new CustomDialog(getContext(), getRootView(), params);
                ZenveRexUtils.hideNavigationBar(lcdialog.getWindow().getDecorView());
                lcdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        // onKey fires for both press and release; the second dismiss does nothing
                        // because isShowing is already false. Returning false leaves the event
                        // unconsumed.
                        if (i == 4) {
                            dismiss();
                        }
                        return false;
                    }
                });
            }
            lcdialog.show();
        }
    }

    public void dismiss() {
        if (lcdialog != null && lcdialog.isShowing()) {
            lcdialog.dismiss();
        }
    }
}
