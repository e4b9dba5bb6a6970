/*
 * Drives a cloud configuration panel made of a RecyclerView, a login tip, an empty tip and a
 * button bar, all handed to create. updateDataAndView fetches the account's cloud list, replaces
 * data, and switches which of those views is visible. Upload sends the locally saved list (shared
 * preferences key: package name plus "_MyConfigList") and then reloads. Restore merges the data
 * from the last load into that local list by description. Deleting asks for confirmation, deletes
 * on the server and reloads. Restore makes no request of its own, so it only has something to
 * merge after a successful load.
 */
package com.prirofen.virtualtouchutil1.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.ConfigCloudAdapter;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.CloudItem;
import com.prirofen.virtualtouchutil1.entity.CloudResultData;
import com.prirofen.virtualtouchutil1.entity.CloudUploadItem;
import com.prirofen.virtualtouchutil1.entity.DefaultReturn;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ConfigCloudController implements View.OnClickListener, ConfigCloudAdapter.CloudDeleteListener {
    private RecyclerView view;
    /**
     * A successful load replaces this reference with a new list and hands it to the adapter in
     * updateView. Errors and failed replies clear it in place.
     */
    private List<StateAllInfo> data;
    private ConfigCloudAdapter adapter;
    private AccountData mAccountData;
    private View cloudLoginTip, emptyMineTip;
    private RelativeLayout cloudBtns;
    ImageView help;
    RoundButton btnUp, btnRe;
    private SharedPreferences used_sp;
    DialogConfigCloudHelp dialogConfigCloudHelp;
    /**
     * The constructor is private, so instances come only from here.
     */
    public static ConfigCloudController create(RecyclerView view, View cloudLoginTip, View emptyMineTip, RelativeLayout cloudBtns) {
        return new ConfigCloudController(view, cloudLoginTip, emptyMineTip, cloudBtns);
    }
    private ConfigCloudController(RecyclerView view, View cloudLoginTip, View emptyMineTip, RelativeLayout cloudBtns) {
        this.view = view;
        this.cloudBtns = cloudBtns;
        used_sp = SPConfig.getUsedPreferences(view.getContext());

        // The help, upload and restore controls are looked up inside cloudBtns, so that container
        // must hold those ids.
        help = cloudBtns.findViewById(R.id.iv_config_mine_cloud_help);
        btnUp = cloudBtns.findViewById(R.id.btn_config_mine_cloud_up);
        btnRe = cloudBtns.findViewById(R.id.btn_config_mine_cloud_re);
        help.setOnClickListener(this);
        btnUp.setOnClickListener(this);
        btnRe.setOnClickListener(this);



        this.cloudLoginTip = cloudLoginTip;
        this.emptyMineTip = emptyMineTip;
        data = new ArrayList<>();
        // The adapter starts on an empty list and is attached to the RecyclerView only in
        // updateView.
        adapter = new ConfigCloudAdapter(data);
        adapter.setListener(this);
        mAccountData = AccountData.getInstance(view.getContext());
        dialogConfigCloudHelp = new DialogConfigCloudHelp(view.getContext());
    }

    public void updateDataAndView() {
        loadCloudConfig();
    }

    private void loadCloudConfig() {
        // An unregistered account sees the login view at once, but the request is still sent. A
        // failed reply then takes the same login branch.
        if (!mAccountData.isRegist()) {
            showLoginView();
        }
        InfoSource.getInstance(view.getContext()).getCloudList(mAccountData.getUID(), mAccountData.getSession(), ConfigUtil.getAPKpackageName(), new GenericsCallback<CloudResultData>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Clearing means a later restore reports an empty cloud. The visible views keep
                // their previous state.
                data.clear();
                HLToast.makeText(view.getContext(), R.string.network_fail, 3000).show();
            }

            @Override
            public void onResponse(CloudResultData response, int id) {
                // Cleared before the status check, so every branch except a non-empty success
                // leaves data empty.
                data.clear();
                if (response.getStatus().equals("1")) {
                    if (response.getConfiglist() != null && response.getConfiglist().size() > 0) {
                        data = ConvertList(response.getConfiglist());
                        updateView();
                    } else {
                        showEmptyView();
                    }
                } else {
                    if (!mAccountData.isRegist()) {
                        showLoginView();
                    } else {
                        HLToast.makeText(view.getContext(), response.getMsg(), 3000).show();
                    }
                }

            }
        });
    }
    /**
     * Reads the serialized local list. If the stored value yields no object, it falls back to a
     * new empty list.
     */
    private List<StateAllInfo> loadLocalConfig(){
        StateAllInfoList stateAllInfoList = (StateAllInfoList) ObjectUtils.String2Object(used_sp.getString(ConfigUtil.getAPKpackageName() + "_MyConfigList", ""));
        return stateAllInfoList!=null?stateAllInfoList.getList():new ArrayList<StateAllInfo>();
    }
    private void updateView(){
        adapter.setData(data);
        // A new layout manager is installed on every successful load, along with the adapter.
        view.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        view.setAdapter(adapter);
        view.setVisibility(View.VISIBLE);
        cloudBtns.setVisibility(View.VISIBLE);
        cloudLoginTip.setVisibility(View.GONE);
        emptyMineTip.setVisibility(View.GONE);
    }
    /**
     * Same mapping as the dialog view: name becomes description, content is copied, the package is
     * the current one, and a vss id of 7 becomes "7".
     */
    private List<StateAllInfo> ConvertList(List<CloudItem> list) {
        List<StateAllInfo> newlist = new ArrayList<>();
        for (CloudItem info : list) {
            StateAllInfo cloudItem = new StateAllInfo();
            cloudItem.setDescription(info.getName());
            cloudItem.setContent(info.getContent());
            cloudItem.setGamePkg(ConfigUtil.getAPKpackageName());
            cloudItem.setVssid(info.getVss_id() + "");
            newlist.add(cloudItem);
        }
        return newlist;
    }
    /**
     * Only description and content are sent. The vss id and package are left out, so uploaded
     * items get their ids from the server.
     */
    private List<CloudUploadItem> reConvertList(List<StateAllInfo> list) {
        List<CloudUploadItem> newlist = new ArrayList<>();
        for (StateAllInfo info : list) {
            CloudUploadItem cloudItem = new CloudUploadItem();
            cloudItem.setName(info.getDescription());
            cloudItem.setContent(info.getContent());
            newlist.add(cloudItem);
        }
        return newlist;
    }
    /**
     * Hides the list and buttons so only the login tip remains.
     */
    private void showLoginView(){
        view.setVisibility(View.GONE);
        emptyMineTip.setVisibility(View.GONE);
        cloudBtns.setVisibility(View.GONE);
        cloudLoginTip.setVisibility(View.VISIBLE);
    }
    /**
     * The buttons stay visible, so a user with an empty cloud can still upload.
     */
    private void showEmptyView(){
        emptyMineTip.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        cloudBtns.setVisibility(View.VISIBLE);
        cloudLoginTip.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_config_mine_cloud_help) {
            showHelpDialog();
        } else if (i == R.id.btn_config_mine_cloud_up) {
            uploadConfig();
        } else if (i == R.id.btn_config_mine_cloud_re) {
            restoreConfig();
        }
    }

    private void showHelpDialog() {
        dialogConfigCloudHelp.show();
    }

    private void uploadConfig() {
        // Shown before the emptiness check, so an empty local list produces this toast followed by
        // the no-local toast.
        HLToast.makeText(view.getContext(),R.string.config_cloud_wait,3000).show();
        List<CloudUploadItem> list = reConvertList(loadLocalConfig());
        // With no local configurations, nothing is sent.
        if (list.size() == 0) {
            HLToast.makeText(view.getContext(), R.string.config_cloud_no_local_tip, 3000).show();
        } else {
            InfoSource.getInstance(view.getContext()).uploadCloudList(mAccountData.getUID(), mAccountData.getSession(), ConfigUtil.getAPKpackageName(), list, new GenericsCallback<CloudResultData>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    HLToast.makeText(view.getContext(), R.string.network_fail, 3000).show();
                }

                @Override
                public void onResponse(CloudResultData response, int id) {
                    if (response.getStatus().equals("1")) {
                        HLToast.makeText(view.getContext(), R.string.upload_success, 3000).show();
                        // Reloads so the list shows the server's copy, with its new ids.
                        updateDataAndView();
                    } else {
                        if (!mAccountData.isRegist()) {
                            showLoginView();
                        } else {
                            HLToast.makeText(view.getContext(), response.getMsg(), 3000).show();
                        }
                    }
                }
            });
        }


    }

    /**
     * Merges cloud entries into the local list keyed by description, and local entries win on
     * duplicates. With local A1,B1 and cloud B2,C2 the map holds A to A1, B to B1 and C to C2.
     * Entries are written back in HashMap iteration order, so the stored order can change.
     */
    private void restoreConfig() {
        List<StateAllInfo> local = loadLocalConfig();
        HashMap<String,StateAllInfo> map=new HashMap<>();
        if (data.size()==0){
            HLToast.makeText(view.getContext(),R.string.config_cloud_empty_tip,3000).show();
        }else{
            for(StateAllInfo info:local){
                map.put(info.getDescription(),info);
            }
            for(StateAllInfo info:data){
                if(!map.containsKey(info.getDescription())){
                    map.put(info.getDescription(),info);
                }
            }
            // The merged values are written back into the list that loadLocalConfig returned,
            // which is then wrapped in a new StateAllInfoList.
            local.clear();
            Iterator<Map.Entry<String, StateAllInfo>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, StateAllInfo> entry = iter.next();
                local.add(entry.getValue());
            }
            StateAllInfoList stateAllInfoList =new StateAllInfoList();
            stateAllInfoList.setList(local);
            SharedPreferences.Editor editor = used_sp.edit();
            editor.putString(ConfigUtil.getAPKpackageName() + "_MyConfigList", ObjectUtils.Object2String(stateAllInfoList));
            editor.commit();
            HLToast.makeText(view.getContext(), R.string.synchronous_success, 3000).show();
        }
    }


    @Override
    public void del( final String vssid,final int index) {
        // Cancel does nothing. Only ok triggers the server delete.
        AlertDialog.build(view.getContext()).text(R.string.config_local_del_tip).click(new AlertDialog.ClickButtonCallBack() {
            @Override
            public void cancel() {

            }

            @Override
            public void ok() {
                // The row stays until the server confirms the delete. The list is then fetched
                // again.
                delete(vssid);
            }
        }).show();
    }

    /**
     * Deletes by vss id. On success the whole list is reloaded rather than the row being removed
     * locally.
     */
    private void delete(String vssid) {
        InfoSource.getInstance(view.getContext()).deleteCloudData(mAccountData.getUID(), mAccountData.getSession(), vssid, new GenericsCallback<DefaultReturn>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                HLToast.makeText(view.getContext(), R.string.network_fail, 3000).show();
            }

            @Override
            public void onResponse(DefaultReturn response, int id) {
                if (response.getStatus().equals("1")) {
                    HLToast.makeText(view.getContext(), R.string.deleteconfig_success, 3000).show();
                    updateDataAndView();
                } else {
                    HLToast.makeText(view.getContext(), response.getMsg(), 3000).show();
                }
            }
        });
    }

    private void goLogin() {
        Intent intent = new Intent();
        intent.setClassName(view.getContext(), "com.prirofen.gameworld.activity.LoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }
}
