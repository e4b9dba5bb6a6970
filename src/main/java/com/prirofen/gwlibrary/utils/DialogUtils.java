package com.prirofen.gwlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirofen.gwlibrary.R;

/**
 * Two-button dialogs. The buttons only call the listener; the listener dismisses the dialog.
 * Button texts come as {ok, cancel}.
 */
public class DialogUtils {

    public interface OnClickDialogLinstener {
        void clickOK(Dialog mBindDialog);

        void clickCancel(Dialog mBindDialog);
    }

    /**
     * Message without a title.
     */
    public static void showDialog(Context context, OnClickDialogLinstener listener, int msgRes, int[] btnRes) {
        show(context, listener, null, context.getString(msgRes), 0,
                context.getString(btnRes[0]), context.getString(btnRes[1]));
    }

    public static void showcontentDialog(Context context, OnClickDialogLinstener listener, int titleRes,
                                         int msgRes, int[] btnRes) {
        show(context, listener, context.getString(titleRes), context.getString(msgRes), 0,
                context.getString(btnRes[0]), context.getString(btnRes[1]));
    }

    public static void showcontentDialog(Context context, OnClickDialogLinstener listener, String title,
                                         String msg, String[] btns) {
        show(context, listener, title, msg, 0, btns[0], btns[1]);
    }

    /**
     * The given layout takes the place of the message; its views are found through the dialog
     * passed to the listener.
     */
    public static void showCustomDialog(Context context, OnClickDialogLinstener listener, int layoutRes,
                                        int titleRes, int[] btnRes) {
        show(context, listener, context.getString(titleRes), null, layoutRes,
                context.getString(btnRes[0]), context.getString(btnRes[1]));
    }

    private static void show(Context context, final OnClickDialogLinstener listener, String title, String msg,
                             int layoutRes, String ok, String cancel) {
        final Dialog dialog = new Dialog(context, R.style.defaultDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.gw_dialog_layout, null, false);
        TextView titleView = (TextView) root.findViewById(R.id.gw_dialog_title);
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (layoutRes != 0) {
            ViewGroup content = (ViewGroup) root.findViewById(R.id.gw_dialog_content);
            content.removeAllViews();
            LayoutInflater.from(context).inflate(layoutRes, content, true);
        } else {
            ((TextView) root.findViewById(R.id.gw_dialog_message)).setText(msg);
        }
        TextView okView = (TextView) root.findViewById(R.id.gw_dialog_ok);
        okView.setText(ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickOK(dialog);
            }
        });
        TextView cancelView = (TextView) root.findViewById(R.id.gw_dialog_cancel);
        cancelView.setText(cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickCancel(dialog);
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }
}
