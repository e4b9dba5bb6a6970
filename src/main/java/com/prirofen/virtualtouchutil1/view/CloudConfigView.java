/*
 * Fetches the signed-in account's cloud configurations for the current package, shows them in a
 * grid, and lets the user copy them into the locally saved list or delete one on the server. The
 * constructor inflates the layout, reads preferences and account data, then binds views and starts
 * the request; results arrive later in a callback that fills myconfiglist and builds the adapter.
 * The sync button merges myconfiglist into the list serialized in shared preferences under the
 * package name plus "_MyConfigList", skipping entries whose description is already stored. show
 * and dismiss wrap the view in one CustomDialog that is created on first show and reused.
 */
package com.prirofen.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.gwlibrary.view.RoundedImageView;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.LocalConfigAdapter;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.CloudItem;
import com.prirofen.virtualtouchutil1.entity.CloudResultData;
import com.prirofen.virtualtouchutil1.entity.DefaultReturn;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CloudConfigView extends RelativeLayout  implements View.OnClickListener,LocalConfigAdapter.OnDiyItemClickListener {
    private Context mContext;
    private RoundedImageView close_btn;
    private GridView mGridview;
    private TextView cloud_manager,notconfit_tips_tv;
    private LocalConfigAdapter adapter;
    private SharedPreferences used_sp;
    private AccountData mAccountData;
    /**
     * Starts empty, so a sync pressed before a successful reply takes the failure branch in
     * onClick.
     */
    private List<StateAllInfo> myconfiglist = new ArrayList<>();//显示的云端列表


    public CloudConfigView(Context context) {
        super(context);
        mContext=context;
        LayoutInflater.from(context).inflate(R.layout.dialog_cloudmanager_view, this, true);
        used_sp=SPConfig.getUsedPreferences(context);
        mAccountData = AccountData.getInstance(mContext);
        // Must run after inflate, because the findViewById calls need the inflated children.
        initViewCreated();
    }

    public void initViewCreated(){
        cloud_manager=findViewById(R.id.cloud_manager);
        notconfit_tips_tv=findViewById(R.id.notconfit_tips_tv);
        mGridview=findViewById(R.id.mycloudconfig_gv);
        close_btn=findViewById(R.id.close_btn);
        cloud_manager.setOnClickListener(this);
        close_btn.setOnClickListener(this);
        findViewById(R.id.cloud_manager_explain).setOnClickListener(this);
        // The request is asynchronous; the grid stays empty until onResponse runs.
        loadCloudConfigList();
    }

    private Dialog ccdialog=null;
    /**
     * Maps each CloudItem to a StateAllInfo: name becomes description, content is copied, the game
     * package is the current package, and the numeric vss id becomes a string, so 42 becomes "42".
     * An empty input gives an empty list.
     */
    private List<StateAllInfo> ConvertList(List<CloudItem> list){
        List<StateAllInfo> newlist = new ArrayList<StateAllInfo>();
        for (CloudItem info : list){
            StateAllInfo cloudItem = new StateAllInfo();
            cloudItem.setDescription(info.getName());
            cloudItem.setContent(info.getContent());
            cloudItem.setGamePkg(ConfigUtil.getAPKpackageName());
            cloudItem.setVssid(info.getVss_id()+"");
            newlist.add(cloudItem);
        }
        return newlist;
    }


    private void loadCloudConfigList() {
        //加载云端配置列表
        InfoSource.getInstance(mContext).getCloudList(mAccountData.getUID(), mAccountData.getSession(), ConfigUtil.getAPKpackageName(), new GenericsCallback<CloudResultData>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                HLToast.makeText(mContext, R.string.network_fail, 3000).show();
                // A failed request hides the sync button and shows the empty tip, so there is
                // nothing to sync.
                notconfit_tips_tv.setVisibility(View.VISIBLE);
                cloud_manager.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(CloudResultData response, int id) {
                // Only status "1" counts as success. Any other status shows the empty tip and
                // either the login prompt or the server's message.
                if (response.getStatus().equals("1")) {
                    if (response.getConfiglist() != null && response.getConfiglist().size() > 0) {
                        myconfiglist=ConvertList(response.getConfiglist());
                        // Passing this as the listener routes grid item clicks to onItemClick,
                        // which deletes that entry on the server.
                        adapter = new LocalConfigAdapter(mContext, myconfiglist, 1, CloudConfigView.this);
                        mGridview.setAdapter(adapter);
                        notconfit_tips_tv.setVisibility(View.GONE);
                        cloud_manager.setVisibility(View.VISIBLE);
                    } else {
                        notconfit_tips_tv.setVisibility(View.VISIBLE);
                        cloud_manager.setVisibility(View.GONE);
                    }
                } else {
                    notconfit_tips_tv.setVisibility(View.VISIBLE);
                    cloud_manager.setVisibility(View.GONE);
                    if (!mAccountData.isRegist()) {
                        HLToast.makeText(mContext, R.string.user_on_logined, 3000).show();
                    } else {
                        HLToast.makeText(mContext, response.getMsg(), 3000).show();
                    }
                }
            }

        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_btn) {
            dismiss();
        } else if (view.getId() == R.id.cloud_manager) {
            // Sync uses only what the last successful load put in myconfiglist.
            if (myconfiglist.size()>0){
                // If nothing usable is stored, the null check below starts a fresh
                // StateAllInfoList.
                StateAllInfoList stateAllInfoList=(StateAllInfoList) ObjectUtils.String2Object(used_sp.getString(ConfigUtil.getAPKpackageName() + "_MyConfigList", ""));
                List<StateAllInfo> list = new ArrayList<StateAllInfo>();
                boolean ishas=false;
                if (stateAllInfoList!=null&&stateAllInfoList.getList()!=null) {
                    list = stateAllInfoList.getList();
                } else {
                    stateAllInfoList = new StateAllInfoList();
                }

                // Merges by description, and stored entries win. With stored A,B and cloud B,C the
                // result is A,B,C, and the stored B is kept unchanged. When a stored list exists,
                // list is that same object, so the adds change it in place before setList stores
                // it.
                for (StateAllInfo info:myconfiglist){
                    // Reset for each cloud item, so one match does not suppress later items.
                    ishas=false;
                    for (StateAllInfo minfo:list){
                        if (minfo.getDescription().equals(info.getDescription())){
                            ishas=true;
                            break;
                        }
                    }
                    if (!ishas) {
                        list.add(info);
                    }
                }

                SharedPreferences.Editor editor = used_sp.edit();
                stateAllInfoList.setList(list);
                editor.putString(ConfigUtil.getAPKpackageName() + "_MyConfigList", ObjectUtils.Object2String(stateAllInfoList));
                // commit writes synchronously. The success toast follows without checking its
                // result.
                editor.commit();
                HLToast.makeText(mContext, R.string.synchronous_success, 3000).show();
            }else{
                HLToast.makeText(mContext,R.string.synchronous_fail,3000).show();
            }
        }else if (view.getId() == R.id.cloud_manager_explain) {
            HLToast.makeText(mContext,R.string.cloud_explain_tips,5000).show();
        }
    }

    @Override
    public void onItemClick(final int pos, int type) {
        // Negative positions are ignored.
        if (pos>=0){
            // The item is captured now so the reply can find it by identity instead of by the
            // original position.
            final StateAllInfo item = myconfiglist.get(pos);
            InfoSource.getInstance(mContext).deleteCloudData(mAccountData.getUID(), mAccountData.getSession(), item.getVssid(), new GenericsCallback<DefaultReturn>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    HLToast.makeText(mContext, R.string.network_fail, 3000).show();
                }

                @Override
                public void onResponse(DefaultReturn response, int id) {
                    if (response.getStatus().equals("1")) {
                        // The position is looked up again when the reply arrives rather than
                        // reusing pos. A result of -1 means the item is no longer there, and
                        // removal is skipped.
                        int cur = myconfiglist.indexOf(item);
                        if (cur >= 0) {
                            adapter.delItem(cur);
                        }
                        HLToast.makeText(mContext, R.string.deleteconfig_success, 3000).show();
                    } else {
                        HLToast.makeText(mContext, response.getMsg(), 3000).show();
                    }
                }
            });
        }
    }

    /**
     * 弹出dialog
     */
    public void show() {
        // Does nothing while the dialog is already visible.
        if (ccdialog == null || !ccdialog.isShowing()) {
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
            // The dialog is built once and reused on later calls.
            if (ccdialog==null){
                ccdialog = new CustomDialog(mContext, getRootView());
                // The listener sees every key event. dismiss checks isShowing, so repeated back
                // events are harmless. Returning false leaves the dialog's own key handling in
                // place.
                ccdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dismiss();
                        }
                        return false;
                    }
                });
            }

            ccdialog.show();
        }
    }
    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void dismiss() {
        if (ccdialog!=null&&ccdialog.isShowing()){
            ccdialog.dismiss();
        }
    }


}
