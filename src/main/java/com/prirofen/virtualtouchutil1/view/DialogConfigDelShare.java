/*
 * Confirmation popup for deleting a share: cancel only closes it, while OK runs the caller's
 * listener and then closes. The popup lives in a CustomDialog that is created on the first show
 * and reused, with the same guard against showing twice.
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

public class DialogConfigDelShare extends RelativeLayout {
    Dialog lcdialog = null;
    public DialogConfigDelShare(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_config_my_share_del, this, true);
        findViewById(R.id.btn_config_share_del_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Until this is called the OK button has no listener and does nothing; calling it again
     * replaces the previous handler. Returns this so it can be chained with show.
     */
    public DialogConfigDelShare setListener(final OnClickListener listener) {
        findViewById(R.id.btn_config_share_del_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs before dismiss, so it still sees the dialog open; if
                // it throws, the dialog stays open.
                listener.onClick(view);
                dismiss();
            }
        });
        return this;
    }
    public void show() {
        if (lcdialog == null || !lcdialog.isShowing()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (lcdialog == null) {
                // Wrap-content params with centered gravity size the dialog to the inflated
                // layout.
                lcdialog = new CustomDialog(getContext(), getRootView(), params);
                ZenveRexUtils.hideNavigationBar(lcdialog.getWindow().getDecorView());
                lcdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        // Key code 4 closes the dialog; returning false leaves the event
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
