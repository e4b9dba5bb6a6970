/*
 * Popup that collects a title and a category for sharing the config held in info. Each show clears
 * the title field and fetches the category list, which fills the spinner behind a placeholder
 * first entry. The OK button runs share, which checks title length and category before calling
 * InfoSource.shareConfig with the current account's UID and session. mClazz is shared between the
 * fetch callback and share, and its positions match the spinner's.
 */
package com.prirofen.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.entity.DefaultReturn;
import com.prirofen.virtualtouchutil1.entity.ShareClass2;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

import java.util.List;

import okhttp3.Call;

public class DialogShareInput extends RelativeLayout {
    private static final String TAG = "DialogShareInput";
    Dialog lcdialog = null;
    /**
     * Must be set with setInfo before a share passes validation, because share reads its content
     * without a null check.
     */
    StateAllInfo info;
    Spinner spinner;
    ImageView iv;
    EditText et;
    /**
     * The same list the spinner's adapter holds, placeholder first, so a spinner position indexes
     * it directly; null until the first successful fetch.
     */
    List<ShareClass2.ClassificationBean> mClazz;

    public DialogShareInput(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_config_share_input, this, true);
        findViewById(R.id.btn_config_share_input_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        spinner = (Spinner) findViewById(R.id.sp_config_class);
        iv = (ImageView) findViewById(R.id.iv_config_share_class);
        findViewById(R.id.btn_config_share_input_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        et = (EditText) findViewById(R.id.et_config_share_des);
    }

    public void setInfo(StateAllInfo info) {
        this.info = info;
    }

    public void show() {
        // Runs only when not already showing, so reopening the popup refreshes categories and
        // clears the title, while a repeat call during display does nothing.
        if (lcdialog == null || !lcdialog.isShowing()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (lcdialog == null) {
                lcdialog = new CustomDialog(getContext(), getRootView(), params);
                ZenveRexUtils.hideNavigationBar(lcdialog.getWindow().getDecorView());
                lcdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i == 4) {
                            dismiss();
                        }
                        return false;
                    }
                });
            }
            lcdialog.show();
            getClazz();
            et.setText("");
        }
    }

    public void dismiss() {
        if (lcdialog != null && lcdialog.isShowing()) {
            lcdialog.dismiss();
        }
    }

    private void getClazz() {
        // Spinner and icon stay hidden until a non-empty list arrives; an error or an empty list
        // leaves them hidden.
        spinner.setVisibility(INVISIBLE);
        iv.setVisibility(INVISIBLE);
        InfoSource.getInstance(getContext()).getShareClass2(ConfigUtil.getAPKpackageName(), new GenericsCallback<ShareClass2>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i(TAG, "onResponse: " + e);
            }

            @Override
            public void onResponse(ShareClass2 response, int id) {
                Log.i(TAG, "onResponse: " + ConfigUtil.getAPKpackageName());
                if (response.getStatus() == 1) {
                    //更新分类选项
                    List<ShareClass2.ClassificationBean> clazz = response.getClassification();
                    // The placeholder uses the category_select text and an empty category, so
                    // leaving the spinner on position 0 is rejected by share. Example: a server
                    // list of three categories becomes four entries, and choosing position 2 picks
                    // the server's second one.
                    if (clazz != null && clazz.size() > 0) {
                        spinner.setVisibility(VISIBLE);
                        iv.setVisibility(VISIBLE);
                        ShareClass2.ClassificationBean bean = new ShareClass2.ClassificationBean();
                        bean.setTitle(DialogShareInput.this.getContext().getString(R.string.category_select));
                        bean.setCategory("");
                        clazz.add(0, bean);
                        mClazz = clazz;
                        spinner.setAdapter(new MyClassAdapter(DialogShareInput.this.getContext(), R.layout.item_share_class, clazz));
                    } else {
                        spinner.setVisibility(INVISIBLE);
                        iv.setVisibility(INVISIBLE);
                    }
                } else {
                    // A status other than 1 leaves mClazz as it was and the spinner hidden.
                    HLToast.makeText(DialogShareInput.this.getContext(), response.getMsg(), 3000).show();
                }
            }
        });

    }

    private void share() {
        String category = "";
        // Without a fetched list the category stays empty, so the request is refused with
        // category_select_tips.
        if (mClazz != null && mClazz.size() > 0) {
            category = mClazz.get(spinner.getSelectedItemPosition()).getCategory();
        }
        String title = et.getText().toString();
        // The checks run in order: a 1-character title fails the first, a 21-character title fails
        // the second, and 2 to 20 characters with a real category reaches the request.
        if (title.length() < 2) {
            HLToast.makeText(getContext(), R.string.at_least_two_char, 3000).show();
        } else if (title.length() > 20) {
            HLToast.makeText(getContext(), R.string.limit_20, 3000).show();
        } else if (category.length() == 0) {
            HLToast.makeText(getContext(), R.string.category_select_tips, 3000).show();
        } else {
            AccountData mAccountData = AccountData.getInstance(getContext());
            // Sends the title, start APK name, package name, info's content and the chosen
            // category. On status "1" it shows share_success and closes; otherwise it shows the
            // server message and stays open.
            InfoSource.getInstance(getContext()).shareConfig(mAccountData.getUID(), mAccountData.getSession(), et.getText().toString(), ConfigUtil.getStartAPKName(), ConfigUtil.getAPKpackageName(), info.getContent(),
                    category, new GenericsCallback<DefaultReturn>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(DefaultReturn response, int id) {
                            if (response.getStatus().equals("1")) {
                                HLToast.makeText(DialogShareInput.this.getContext(), R.string.share_success, 3000).show();
                                DialogShareInput.this.dismiss();
                            } else {
                                HLToast.makeText(DialogShareInput.this.getContext(), response.getMsg(), 3000).show();
                            }

                        }
                    });
        }
    }

    /**
     * Spinner adapter over the category list; BaseAdapter's drop-down rows also come from getView.
     */
    static class MyClassAdapter extends BaseAdapter {
        List<ShareClass2.ClassificationBean> data;
        int layout;
        Context mContext;

        public MyClassAdapter(Context context, int layout, List<ShareClass2.ClassificationBean> data) {
            this.data = data;
            this.layout = layout;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions serve as ids.
            return i;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Inflates a fresh row on every call without reusing convertView; the root of layout
            // must be a TextView or the cast throws.
            TextView v = (TextView) LayoutInflater.from(mContext).inflate(layout, parent, false);
            v.setText(data.get(position).getTitle());
            return v;
        }
    }
}
