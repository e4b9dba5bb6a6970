/*
 * A two-page dialog panel in a ViewPager. The first page lists the user's local key
 * configurations, read from shared preferences; the second lists configurations shared on the
 * server for the current game package. Choosing the cloud page calls loadData, which goes through
 * getTheState to fetch 20 items per page and then either builds the ModeAdapter or appends to it.
 * Scrolling to the end posts to the handler, which moves pageIndex on and asks for the next page,
 * while isLoad keeps requests from overlapping. Applying a configuration writes its content to the
 * key template file, tells the keyboard view to reread it and saves the chosen id, so
 * setKeyboardView must be called before any configuration is applied.
 */
package com.prirofen.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.gwlibrary.view.RoundedImageView;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.LocalConfigAdapter;
import com.prirofen.virtualtouchutil1.adapter.ModeAdapter;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.cloudconfig.ViewPagerAdapter;
import com.prirofen.virtualtouchutil1.db.ShareStateInfoDao;
import com.prirofen.virtualtouchutil1.entity.CloudResultData;
import com.prirofen.virtualtouchutil1.entity.CloudUploadItem;
import com.prirofen.virtualtouchutil1.entity.ShareStateInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.entity.VtouchShareList;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the tab titles and buttons, and is the callback for taps on items in the
 * local grid.
 */
class GameConfigDialogView2 extends RelativeLayout implements View.OnClickListener,
        LocalConfigAdapter.OnDiyItemClickListener {

    View net_configview;
    View my_configview;
    List<View> viewsList;
    private View mSelectedView;
    private TextView myconfig_title_tv;
    private TextView netconfig_title_tv;
    private TextView upload_cloud;
    private TextView cloud_manager;
    private RoundedImageView close_btn;
    private ViewPager config_vpager;
    private KeyboardViewNew mkeyboardView;
    /**
     * Last page asked of the server; it starts at 1, is reset to 1 by each first-page load and is
     * stepped back after a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Total number of shared configurations reported by the server, used to decide whether
     * scrolling to the end should fetch more.
     */
    private int maxCount = 0;
    private Context mContext;
    private SharedPreferences used_sp;
    /**
     * Starts empty so the size checks work when nothing is stored, and is replaced by the stored
     * list when one exists.
     */
    private List<StateAllInfo> myconfiglist = new ArrayList<StateAllInfo>();
    private TextView notconfit_tips_tv, notnetconfit_tips_tv, notnetconfit_loadtips_tv;
    /**
     * True while a cloud list request is in flight; every callback path in getTheState clears it
     * again.
     */
    private boolean isLoad;

    private ShareStateInfoDao shareStateInfoDao;// 数据库
    GameListView title_listview;
    RoundButton ok_btn;
    TextView config_description;
    private AccountData mAccountData;
    View netconfig_layout;
    private LocalConfigAdapter gridadapter;
    private ModeAdapter adapter;

    GridView my_gridview;

    /**
     * The account, DAO and preferences are set before initViewCreated because it reads the stored
     * list from used_sp.
     */
    public GameConfigDialogView2(Context ctx) {
        super(ctx);
        this.mContext = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.dialog_gameconfig_view, this, true);
        mAccountData = AccountData.getInstance(mContext);
        shareStateInfoDao = new ShareStateInfoDao(ctx);
        used_sp = SPConfig.getUsedPreferences(mContext);
        initViewCreated();
    }
    /**
     * Maps each local configuration to an upload item, taking its description as the name and its
     * content as the content, in the same order.
     */
    private List<CloudUploadItem> ConvertList(List<StateAllInfo> list){
        List<CloudUploadItem> newlist = new ArrayList<CloudUploadItem>();
        for (StateAllInfo info:list){
            CloudUploadItem cloudItem = new CloudUploadItem();
            cloudItem.setName(info.getDescription());
            cloudItem.setContent(info.getContent());
            newlist.add(cloudItem);
        }
        return  newlist;
    }

    public void setKeyboardView(KeyboardViewNew keyboardView) {
        this.mkeyboardView = keyboardView;
    }

    @SuppressLint("InflateParams")
    public void initViewCreated() {
        myconfig_title_tv = (TextView) findViewById(R.id.myconfig_title);
        netconfig_title_tv = (TextView) findViewById(R.id.netconfig_title);
        config_vpager = (ViewPager) findViewById(R.id.config_vpager);
        close_btn = (RoundedImageView) findViewById(R.id.close_btn);
        my_configview = LayoutInflater.from(mContext).inflate(R.layout.gameconfig_my_view, null);
        my_gridview = (GridView) my_configview.findViewById(R.id.mygameconfig_gv);
        notconfit_tips_tv = (TextView) my_configview.findViewById(R.id.notconfit_tips_tv);

        my_configview.findViewById(R.id.cloud_manager_layout).setVisibility(View.VISIBLE);
        upload_cloud = (TextView) my_configview.findViewById(R.id.upload_cloud);
        cloud_manager = (TextView) my_configview.findViewById(R.id.cloud_manager);

        net_configview = LayoutInflater.from(mContext).inflate(R.layout.gameconfig_cloudview, null);
        title_listview = (GameListView) net_configview.findViewById(R.id.title_listview);
        ok_btn = (RoundButton) net_configview.findViewById(R.id.ok_btn);
        config_description = (TextView) net_configview.findViewById(R.id.config_description);
        netconfig_layout = net_configview.findViewById(R.id.netconfig_layout);
        notnetconfit_tips_tv = (TextView) net_configview.findViewById(R.id.notnetconfit_tips_tv);
        notnetconfit_loadtips_tv = (TextView) net_configview.findViewById(R.id.notnetconfit_loadingtips_tv);
        // A long press shares that local configuration to the server under the current game
        // package; status "1" shows success, "-9" opens the login screen, and any other status
        // shows nothing.
        my_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                InfoSource.getInstance(mContext).ShareConfig(
                        mAccountData.getUID(),
                        mAccountData.getSession(),
                        myconfiglist.get(pos).getDescription(),
                        ConfigUtil.getStartAPKName(),
                        ConfigUtil.getAPKpackageName(),
                        myconfiglist.get(pos).getContent(), new GenericsCallback<String>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                HLToast.makeText(mContext,
                                        R.string.share_fail, 3000L).show();
                            }

                            @Override
                            public void onResponse(String data, int id) {
                                try {
                                    if (new JSONObject(data).getString("status").equals("1")) {
                                        HLToast.makeText(mContext, R.string.share_success, 3000L).show();
                                    } else if (new JSONObject(data).getString("status")
                                            .equals("-9")) {
                                        Intent intent = new Intent();
                                        intent.setClassName(mContext,
                                                "com.prirofen.gameworld.activity.LoginActivity");
                                        // Starting an activity from a Context that is not an
                                        // Activity requires the new-task flag.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                        HLToast.makeText(mContext,
                                                R.string.user_authentication_fail,
                                                3000L).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });

                return false;
            }

        });
        myconfig_title_tv.setOnClickListener(this);
        netconfig_title_tv.setOnClickListener(this);
        close_btn.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        upload_cloud.setOnClickListener(this);
        cloud_manager.setOnClickListener(this);
        viewsList = new ArrayList<View>();
        viewsList.add(my_configview);
        viewsList.add(net_configview);
        new ViewPagerAdapter(config_vpager, viewsList);
        config_vpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the local list and page 1 the cloud list, matching the order viewsList
                // was filled in; page 1 calls loadData(1) without checking isLoad, and loadData
                // handles a running load itself.
                switch (position) {
                    case 0:
                        selectView(myconfig_title_tv);
                        break;
                    case 1:
                        selectView(netconfig_title_tv);
                        loadData(1);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The stored list is keyed by the game package name plus "_MyConfigList"; when
        // String2Object returns null, myconfiglist stays empty.
        StateAllInfoList stateAllInfoList = (StateAllInfoList) ObjectUtils.String2Object(used_sp.getString(ConfigUtil.getAPKpackageName
                () + "_MyConfigList", ""));
        if (stateAllInfoList != null) {
            myconfiglist = stateAllInfoList.getList();
        }
        // With local configurations the local page opens first; otherwise the cloud page opens,
        // its first page is fetched, and the local page shows the no-config tip with the upload
        // button hidden.
        if (myconfiglist.size() > 0) {
            gridadapter = new LocalConfigAdapter(mContext, myconfiglist, 0, this);
            my_gridview.setAdapter(gridadapter);
            selectView(myconfig_title_tv);
            config_vpager.setCurrentItem(0);
        } else {
            selectView(netconfig_title_tv);
            config_vpager.setCurrentItem(1);
            if (!isLoad) {
                loadData(1);
            }
            notconfit_tips_tv.setVisibility(View.VISIBLE);
            upload_cloud.setVisibility(View.GONE);
        }
        title_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Marks the tapped shared configuration as selected so the OK button applies it,
                // and shows its description when it has one.
                adapter.setSelectpos(pos);
                ShareStateInfo ssi = adapter.getItem(pos);
                if (ssi != null) {
                    if (ssi.getDescription() != null) {
                        config_description.setText(ssi.getDescription());
                    }
                }
            }
        });

        // When scrolling stops with the last item visible, the server has more items and no
        // request is running, the next page is fetched. Example: 20 items loaded, maxCount 45,
        // last visible position 19, so 19 >= 19 and page 2 is requested.
        title_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int positon = arg0.getLastVisiblePosition();
                    if (adapter != null) {
                        if (adapter.getCount() < maxCount) {
                            if (!isLoad) {
                                if (positon >= adapter.getCount() - 1) {
                                    // The message's what value is never read; handleMessage moves
                                    // pageIndex forward itself.
                                    handler.sendEmptyMessage(pageIndex);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
    }

    /**
     * Clears the previously selected title first, so only the most recently chosen title shows as
     * selected.
     */
    private void selectView(View view) {
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        view.setSelected(true);
        mSelectedView = view;
    }

    /**
     * Page 1 is fetched only while the cloud list is missing or empty; otherwise the adapter is
     * just refreshed. Later pages always fetch. If a load is running and page 1 is asked for, the
     * request is issued again for page 1. Example: loadData(1) with 20 items shown and isLoad
     * false only refreshes, while loadData(2) fetches.
     */
    @SuppressWarnings("deprecation")
    public void loadData(int page) {
        if ((page == 1 && (adapter == null || adapter.getCount() == 0)) || page > 1 || isLoad) {
            if (isLoad && page < 2) {
                page = 1;
                isLoad = false;
            }
            isLoad = true;
            getTheState(page);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dropping the adapter makes the next successful response build a fresh adapter instead of
     * appending to the old one.
     */
    public void upData(int page) {
        adapter = null;
        getTheState(page);
    }

    /**
     * Requests one page of 20 shared configurations for the current game package. The loading
     * footer is shown only for later pages, and the config panel stays hidden while a first page
     * loads.
     */
    private void getTheState(final int page) {
        // The callbacks remove the footer again, so it is added back on each request; the list
        // view reuses the same footer instance.
        if (title_listview.getFooterViewsCount() == 0) {
            title_listview.addFooterView();
        }
        if (page == 1) {
            this.pageIndex = 1;
            title_listview.setFooterView(View.GONE);
            netconfig_layout.setVisibility(View.GONE);
        } else {
            title_listview.setFooterView(View.VISIBLE);
        }

        InfoSource.getInstance(mContext).getSearchShareConfigList(
                mAccountData.getUID(),
                mAccountData.getTicket(),
                ConfigUtil.getAPKpackageName(),
                "-1",
                "new",
                "",
                new GenericsCallback<VtouchShareList>() {
                    @Override
                    public void onError(Call call, Exception exception, int id) {
                        try {
                            title_listview.removeFooterView();
                            isLoad = false;
                            // Stepping pageIndex back lets the next scroll to the end retry the
                            // same page.
                            if (page > 1) {
                                pageIndex = page - 1;
                            }
                            notnetconfit_loadtips_tv.setText(R.string.network_fail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(VtouchShareList data, int id) {
                        if (data != null) {
                            // Only a non-empty page updates maxCount and the list; an empty or
                            // null response shows the no-config tip.
                            if (data.getList() != null && data.getList().size() > 0) {
                                maxCount = data.getCount();
                                // The first page creates the adapter, shows its first item's
                                // description and reveals the config panel; later pages are
                                // appended.
                                if (adapter == null) {
                                    adapter = new ModeAdapter(mContext, data.getList(), 0);
                                    title_listview.setAdapter(adapter);
                                    config_description.setText(data.getList().get(0).getDescription());
                                    netconfig_layout.setVisibility(View.VISIBLE);
                                    notnetconfit_tips_tv.setVisibility(View.GONE);
                                } else {
                                    adapter.addnetStateInfos(data.getList());
                                    adapter.notifyDataSetChanged();
                                }
                                title_listview.setVisibility(View.VISIBLE);
                                title_listview.removeFooterView();
                                isLoad = false;
                            } else {
                                isLoad = false;
                                title_listview.removeFooterView();
                                notnetconfit_tips_tv.setVisibility(View.VISIBLE);
                            }
                        } else {
                            isLoad = false;
                            title_listview.removeFooterView();
                            notnetconfit_tips_tv.setVisibility(View.VISIBLE);
                        }
                        // The loading tip is hidden on every response, whether or not it held
                        // items.
                        notnetconfit_loadtips_tv.setVisibility(View.GONE);
                    }
                }, page, 20);
    }

    Dialog gcdialog = null;

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.myconfig_title) {
            selectView(myconfig_title_tv);
            config_vpager.setCurrentItem(0);
        } else if (v.getId() == R.id.netconfig_title) {
            selectView(netconfig_title_tv);
            config_vpager.setCurrentItem(1);
            if (!isLoad) {
                loadData(1);
            }
        } else if (v.getId() == R.id.close_btn) {
            dismiss();
        } else if (v.getId() == R.id.ok_btn) {
            // Applies the configuration selected in the cloud list. One not yet in the local
            // database is downloaded, saved and applied, and the dialog closes; one already stored
            // is applied from the database and the dialog stays open.
            final ShareStateInfo shareStateInfo = adapter.getSelectItem();
            if (!shareStateInfoDao.isExist(shareStateInfo)) {// 从服务器上下载下来，然后应用
                InfoSource.getInstance(mContext).downloadConfig(
                        adapter.getSelectItem().getVss_id(), new GenericsCallback<String>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                HLToast.makeText(mContext, R.string.download_fail, 3000L).show();
                            }

                            @Override
                            public void onResponse(String data, int id) {
                                try {
                                    // Only status 1 carries content; any other status shows the
                                    // download failure toast.
                                    if (new JSONObject(data).getInt("status") == 1) {
                                        String content = new JSONObject(data).getString("content");
                                        // The save must come before useConfig, because useConfig
                                        // reads the configuration back from the database by its
                                        // vss id.
                                        shareStateInfoDao.saveShareStateInfo(shareStateInfo, content);
                                        adapter.notifyDataSetChanged();
                                        useConfig(shareStateInfo.getVss_id(), false);
                                        dismiss();
                                    } else {
                                        HLToast.makeText(mContext, R.string.download_fail, 3000L)
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            } else {// db中有
                useConfig(shareStateInfo.getVss_id(), false);
            }
        } else if (v.getId() == R.id.upload_cloud) {
            // Disabled until the upload finishes and re-enabled in both callbacks, so repeated
            // taps cannot start overlapping uploads.
            upload_cloud.setClickable(false);
            InfoSource.getInstance(mContext).uploadCloudList(
                    mAccountData.getUID(),
                    mAccountData.getSession(),
                    ConfigUtil.getAPKpackageName(),
                    ConvertList(myconfiglist),
                    new GenericsCallback<CloudResultData>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            HLToast.makeText(mContext, R.string.network_fail, 3000L).show();
                            upload_cloud.setClickable(true);
                        }

                        @Override
                        public void onResponse(CloudResultData response, int id) {
                            // Status "1" means success; otherwise an unregistered account gets the
                            // login prompt and a registered one sees the server's message.
                            if (response.getStatus().equals("1")) {
                                HLToast.makeText(mContext, R.string.upload_success, 3000L).show();
                            }else if (!mAccountData.isRegist()){
                                HLToast.makeText(mContext, R.string.user_on_logined, 3000L).show();

                            } else {
                                HLToast.makeText(mContext, response.getMsg(), 3000L).show();
                            }
                            upload_cloud.setClickable(true);
                        }
                    });
        } else if (v.getId() == R.id.cloud_manager) {
            // Opens the cloud configuration manager and closes this dialog.
            new CloudConfigView(mContext).show();
            dismiss();
        }
    }

    /**
     * Called by LocalConfigAdapter; type 0 applies the local configuration at that grid position
     * and closes the dialog, and other types are ignored.
     */
    @Override
    public void onItemClick(int pos, int type) {
        switch (type) {
            case 0:
                useConfig(pos, true);
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * For a cloud configuration the argument is a vss id and the content comes from the database.
     * For a local one it is a grid position, the content comes from the grid adapter and the saved
     * id is negated. Example: local position 3 is saved as -3, while cloud id 3 is saved as 3.
     */
    private void useConfig(int vss_id_pos, boolean isLocal) {
        StateAllInfo sai = shareStateInfoDao.getStateAllInfoByVssId(vss_id_pos);
        if (isLocal) {
            sai = gridadapter.getItem(vss_id_pos);
            vss_id_pos = -vss_id_pos;
        }
        String file = InfoSource.getKeyConfigTemplateFilePath(mContext, ConfigUtil.getAPKpackageName());
        try {
            // createNewFile leaves an existing file alone, and the FileOutputStream then truncates
            // it, so the old contents are fully replaced.
            new File(file).createNewFile();
            FileOutputStream fs = new FileOutputStream(file);
            try {
                fs.write(sai.getContent().getBytes());
            } finally {
                // Closing in finally releases the file even when the write throws.
                fs.close();
            }
            // The keyboard view reads the file just written, so mkeyboardView must already be set
            // through setKeyboardView.
            mkeyboardView.useCloudData();// 读取配置文件
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The preference write and the toast are skipped when the file write throws IOException.
        SharedPreferences.Editor edit = used_sp.edit();
        // The key is the game package name plus "useingvssid"; a negative value marks a local
        // configuration.
        edit.putInt(ConfigUtil.getAPKpackageName() + "useingvssid", vss_id_pos);
        edit.commit();
        HLToast.makeText(mContext, R.string.used_config_succress, 3000L).show();
    }

    /**
     * Bound to the looper of the thread that constructs this view, so page loads started from
     * scrolling run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            pageIndex++;
            loadData(pageIndex);
        }

    };

    /**
     * Builds the dialog around this view's root on first use and shows it only when it is not
     * already showing; later calls reuse the same dialog.
     */
    public void show() {
        if (gcdialog == null || !gcdialog.isShowing()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            if (gcdialog == null) {
                gcdialog = new CustomDialog(mContext, this.getRootView());
                ZenveRexUtils.hideNavigationBar(gcdialog.getWindow().getDecorView());
                // Back closes the dialog; returning false leaves the key event for the dialog's
                // default handling as well.
                gcdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dismiss();
                        }
                        return false;
                    }
                });
            }
            gcdialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismiss() {
        if (gcdialog != null && gcdialog.isShowing()) {
            gcdialog.dismiss();
        }
    }
}
