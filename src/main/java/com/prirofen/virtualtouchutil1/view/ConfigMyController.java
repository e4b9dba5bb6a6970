/*
 * Manages the locally saved key configurations shown in a RecyclerView. It reads a serialized
 * StateAllInfoList from the used-preferences store under the package-name-prefixed "_MyConfigList"
 * key, then shows either the list or an empty-state tip. It also handles the adapter's share, use
 * and delete clicks. Using an entry writes its content into the key-config template file, has the
 * keyboard view take it up, stores the negated position and closes the dialog. Sharing needs a
 * registered account, and deleting goes through a confirmation dialog before the adapter saves the
 * shortened list.
 */
package com.prirofen.virtualtouchutil1.view;

import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.ConfigMineAdapter;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the target of all three adapter callbacks, so each one receives a row position and
 * looks the item up in adapter.data.
 */
public class ConfigMyController implements ConfigMineAdapter.ShareClick, ConfigMineAdapter.UsedClick, ConfigMineAdapter.DelClick {
    private static final String TAG = "ConfigMyController";
    private SharedPreferences used_sp;
    private RecyclerView view;
    GameConfigDialogView gameConfigDialogView;
    /**
     * loadlocalConfig replaces this list instead of refilling it when stored data exists, so the
     * adapter only sees the new list once updateDataAndView hands it over through setData.
     */
    public List<StateAllInfo> data;
    RelativeLayout emptyLocalTip;
    DialogShareLogin shareLogin;
    DialogShareInput shareInput;
    private ConfigMineAdapter adapter;
    KeyboardViewNew mkeyboardView;
    private AccountData mAccountData;

    public static ConfigMyController create(RecyclerView view, KeyboardViewNew mkeyboardView, RelativeLayout emptyLocalTip, GameConfigDialogView gameConfigDialogView) {
        return new ConfigMyController(view, mkeyboardView, emptyLocalTip, gameConfigDialogView);
    }

    /**
     * All dialogs, preferences and account data are bound to the RecyclerView's context.
     */
    private ConfigMyController(RecyclerView view, KeyboardViewNew mkeyboardView, RelativeLayout emptyLocalTip, GameConfigDialogView gameConfigDialogView) {
        this.view = view;
        this.gameConfigDialogView = gameConfigDialogView;
        data = new ArrayList<>();
        this.emptyLocalTip = emptyLocalTip;
        shareLogin = new DialogShareLogin(view.getContext());
        shareInput = new DialogShareInput(view.getContext());
        adapter = new ConfigMineAdapter(data);

        adapter.setShareClick(this);
        adapter.setUsedClick(this);
        adapter.setDelClick(this);
        this.mkeyboardView = mkeyboardView;
        adapter.setMkeyboardView(mkeyboardView);
        used_sp = SPConfig.getUsedPreferences(view.getContext());
        mAccountData = AccountData.getInstance(view.getContext());
    }

    /**
     * Keeps the adapter and this controller on the same keyboard view; useConfig calls
     * useCloudData on the one stored here.
     */
    public void setAdapterKeyboardView(KeyboardViewNew mkeyboardView) {
        adapter.setMkeyboardView(mkeyboardView);
        this.mkeyboardView = mkeyboardView;
    }

    /**
     * Shows the empty tip and hides the list before loading, and the size check then decides which
     * of the two stays visible. The layout manager and adapter are attached again on each call.
     */
    public void updateDataAndView() {
        emptyLocalTip.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        loadlocalConfig();
        if (data.size() == 0) {
            TextView tip = emptyLocalTip.findViewById(R.id.tv_config_empty_tip);
            tip.setText(R.string.config_mine_tip);
            emptyLocalTip.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        } else {

            emptyLocalTip.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            view.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
            adapter.setData(data);
            view.setAdapter(adapter);
        }
    }

    /**
     * Clears the list first, so if nothing deserializes to a non-null list, data stays empty and
     * updateDataAndView shows the empty tip.
     */
    public void loadlocalConfig() {
        data.clear();
        StateAllInfoList stateAllInfoList = (StateAllInfoList) ObjectUtils.String2Object(used_sp.getString(ConfigUtil.getAPKpackageName()
                + "_MyConfigList", ""));
        if (stateAllInfoList != null) {
            data = stateAllInfoList.getList();
            LogUtil.i(TAG, "loadlocalConfig: " + data.size());
        }
    }

    /**
     * The position comes from the adapter, so the item is read from adapter.data to match the
     * tapped row.
     */
    private void useConfig(int position) {
        StateAllInfo info = adapter.data.get(position);
        String file = InfoSource.getKeyConfigTemplateFilePath(view.getContext(), ConfigUtil.getAPKpackageName());
        FileOutputStream fs;
        try {
            // createNewFile leaves an existing file in place; the FileOutputStream then truncates
            // and rewrites it.
            new File(file).createNewFile();
            fs = new FileOutputStream(file);
            try {
                fs.write(info.getContent().getBytes());
            } finally {
                fs.close();
            }
            // Runs only after the stream is closed, so the keyboard view reads a fully written
            // file.
            mkeyboardView.useCloudData();
        } catch (IOException e) {
            // On an IO failure the method returns early, so no preference is stored and no success
            // toast is shown.
            e.printStackTrace();
            return;
        }
        // These steps run only once the write above has succeeded.
        SharedPreferences.Editor edit = used_sp.edit();
        // Stores the negated position, e.g. position 3 is saved as -3, while position 0 stays 0.
        edit.putInt(ConfigUtil.getAPKpackageName() + "useingvssid", -position);
        edit.commit();
        HLToast.makeText(view.getContext(), R.string.used_config_succress, 3000).show();
    }

    @Override
    public void share(int position) {
        if (!mAccountData.isRegist()) {
            shareLogin.show();
        } else {
            StateAllInfo info = adapter.data.get(position);
            shareInput.setInfo(info);
            shareInput.show();
        }
    }

    @Override
    public void use(int position) {
        useConfig(position);
        // Dismisses the dialog even when useConfig returned early after a write failure.
        gameConfigDialogView.dismiss();
    }

    @Override
    public void del(int position) {
        AlertDialog.build(view.getContext()).text(R.string.config_local_del_tip).click(new AlertDialog.ClickButtonCallBack() {
            @Override
            public void cancel() {

            }

            @Override
            public void ok() {
                // Removes the row from adapter.data, notifies the removal and the shifted rows
                // after it, then has the adapter persist the remaining list.
                adapter.data.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, data.size() - position);
                adapter.saveData();
            }
        }).show();
    }


}
