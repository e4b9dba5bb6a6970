/*
 * Popup asking the user to log in before sharing: cancel closes it, while OK starts a login
 * activity and then closes. Like the other popups here, it hosts its own inflated layout in a
 * CustomDialog that is created on the first show and reused afterwards.
 */
package com.prirofen.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil1.R;

public class DialogShareLogin extends RelativeLayout {
    Dialog lcdialog = null;
    public DialogShareLogin(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_config_share_login, this, true);
        findViewById(R.id.btn_config_share_login_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.btn_config_share_login_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goLogin();
            }
        });
    }
    /**
     * Does nothing while already showing; the dialog and its key listener are built only once.
     */
    public void show() {
        if (lcdialog == null || !lcdialog.isShowing()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (lcdialog == null) {
                lcdialog = new CustomDialog(getContext(), getRootView(), params);
                ZenveRexUtils.hideNavigationBar(lcdialog.getWindow().getDecorView());
                lcdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        // Key code 4 closes the popup; returning false leaves the event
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

    private void goLogin() {
        // setClassName with a Context takes the package from that context, so the named activity
        // must be declared under this app's package name. FLAG_ACTIVITY_NEW_TASK is needed because
        // the context need not be an activity, and starting an activity from a non-activity
        // context without it throws.
        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.prirofen.gameworld.activity.LoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // The popup closes right after the launch request.
        dismiss();
    }
}
