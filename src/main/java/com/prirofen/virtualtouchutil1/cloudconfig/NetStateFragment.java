/*
 * A LinearLayout (not a Fragment) that inflates netstatelist and shows a paged list of shared
 * configurations whose type is the which string. "local" reads every stored row for the current
 * package from ShareStateInfoDao without paging. Any other value asks
 * InfoSource.getShareConfigList for pages of 20. "mydown" also shows three local config slots
 * backed by MyLocalConfig, where the current key config file can be saved under a name or applied.
 * Scrolling to the end of the list posts to handler, which advances pageIndex and calls loadData.
 * isLoad keeps scroll-triggered loads from overlapping, and maxCount, the server's total, stops
 * paging. UIStatusUtil switches between the loading, no-data and no-network views.
 */
package com.prirofen.virtualtouchutil1.cloudconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.db.ShareStateInfoDao;
import com.prirofen.virtualtouchutil1.entity.ShareStateInfo;
import com.prirofen.virtualtouchutil1.entity.VtouchShareList;
import com.prirofen.virtualtouchutil1.model.MyLocalConfig;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.util.UIStatusUtil;
import com.prirofen.virtualtouchutil1.view.CustomDialog;
import com.prirofen.virtualtouchutil1.view.GameListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import okhttp3.Call;

/**
 * 最新分享或最热门分享表列
 */
@SuppressLint("ValidFragment")
public class NetStateFragment extends LinearLayout implements View.OnClickListener,
        MyLocalConfig.OnUseConfigStateChangeListener {
    private GameListView listview;
    private UIStatusUtil statusUtil;
    private Bundle mArguments;
    /**
     * 1-based page last requested; getTheState resets it to 1 whenever page 1 is loaded.
     */
    private int pageIndex = 1;
    /**
     * Set while a load is in progress and cleared when a remote response or error arrives, or when
     * local data is shown. While it is set, the scroll listener sends no more page requests.
     */
    private boolean isLoad;
    /**
     * Total item count reported by the server. Paging continues only while the adapter holds fewer
     * items than this; in the local branch it stays 0, so scrolling never pages.
     */
    private int maxCount = 0;
    private String mGameId = "";
    private AccountData mAccountData;
    private NetStateListAdapter adapter;
    /**
     * List type. "local" and "mydown" get special handling, and every other value is passed
     * straight to the server. It defaults to "", so loading before setNetStateInfo requests the
     * list with an empty type.
     */
    private String which = "";
    private ShareStateInfoDao ssid;
    private Context mContext;

    //用于handler去加载的
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            pageIndex++;
            loadData(pageIndex);
        }

        ;
    };
    /**
     * mArguments is still null here, so initViewCreated only sets up the list and does not start a
     * load. This matters because ssid and mAccountData are assigned only after it.
     */
    public NetStateFragment(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.netstatelist,this);
        initViewCreated();
        ssid = new ShareStateInfoDao(mContext);
        mAccountData = AccountData.getInstance(mContext);
    }

    /**
     * which must not be null because of the equals call. "mydown" loads MyLocalConfig for the
     * current package and fills in the slot area; any other value hides the slot area and its
     * divider.
     */
    public void setNetStateInfo(String which) {
        this.which = which;
        if (this.which.equals("mydown")) {
            MyLocalConfig.init(mContext, ConfigUtil.getAPKpackageName());
            initMyConfigLayout();
        } else {
            findViewById(R.id.myconfig_layout_line).setVisibility(View.GONE);
            findViewById(R.id.myconfig_layout).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化mylocalconfig布局
     */
    private void initMyConfigLayout() {
        TextView myconfig1_tvbtn = (TextView) findViewById(R.id.myconfig1_tvbtn);
        TextView myconfig2_tvbtn = (TextView) findViewById(R.id.myconfig2_tvbtn);
        TextView myconfig3_tvbtn = (TextView) findViewById(R.id.myconfig3_tvbtn);

        View myconfig1_hadlayout = findViewById(R.id.myconfig1_hadlayout);
        View myconfig2_hadlayout = findViewById(R.id.myconfig2_hadlayout);
        View myconfig3_hadlayout = findViewById(R.id.myconfig3_hadlayout);

        TextView myconfig1_nametv = (TextView) findViewById(R.id.myconfig1_nametv);
        TextView myconfig2_nametv = (TextView) findViewById(R.id.myconfig2_nametv);
        TextView myconfig3_nametv = (TextView) findViewById(R.id.myconfig3_nametv);

        TextView myconfig1_use_tvbtn = (TextView) findViewById(R.id.myconfig1_use_tvbtn);
        TextView myconfig2_use_tvbtn = (TextView) findViewById(R.id.myconfig2_use_tvbtn);
        TextView myconfig3_use_tvbtn = (TextView) findViewById(R.id.myconfig3_use_tvbtn);

        TextView myconfig1_resave_tvbtn = (TextView) findViewById(R.id.myconfig1_resave_tvbtn);
        TextView myconfig2_resave_tvbtn = (TextView) findViewById(R.id.myconfig2_resave_tvbtn);
        TextView myconfig3_resave_tvbtn = (TextView) findViewById(R.id.myconfig3_resave_tvbtn);

        // A slot with an empty name shows only its add button. A named slot shows its name plus
        // use and resave buttons, with the use button reset to the clickable "use" look before the
        // in-use slot is marked below.
        if (MyLocalConfig.getmyComfigName(0).length() == 0) {
            myconfig1_tvbtn.setVisibility(View.VISIBLE);
            myconfig1_hadlayout.setVisibility(View.GONE);
            myconfig1_tvbtn.setOnClickListener(this);
        } else {
            myconfig1_tvbtn.setVisibility(View.GONE);
            myconfig1_hadlayout.setVisibility(View.VISIBLE);
            myconfig1_nametv.setText(MyLocalConfig.getmyComfigName(0));
            myconfig1_use_tvbtn.setOnClickListener(this);
            myconfig1_resave_tvbtn.setOnClickListener(this);
            myconfig1_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape);
            myconfig1_use_tvbtn.setClickable(true);
            myconfig1_use_tvbtn.setSelected(false);
            myconfig1_use_tvbtn.setText(R.string.use);
        }
        if (MyLocalConfig.getmyComfigName(1).length() == 0) {
            myconfig2_tvbtn.setVisibility(View.VISIBLE);
            myconfig2_hadlayout.setVisibility(View.GONE);
            myconfig2_tvbtn.setOnClickListener(this);
        } else {
            myconfig2_tvbtn.setVisibility(View.GONE);
            myconfig2_hadlayout.setVisibility(View.VISIBLE);
            myconfig2_nametv.setText(MyLocalConfig.getmyComfigName(1));
            myconfig2_use_tvbtn.setOnClickListener(this);
            myconfig2_resave_tvbtn.setOnClickListener(this);
            myconfig2_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape);
            myconfig2_use_tvbtn.setClickable(true);
            myconfig2_use_tvbtn.setSelected(false);
            myconfig2_use_tvbtn.setText(R.string.use);
        }
        if (MyLocalConfig.getmyComfigName(2).length() == 0) {
            myconfig3_tvbtn.setVisibility(View.VISIBLE);
            myconfig3_hadlayout.setVisibility(View.GONE);
            myconfig3_tvbtn.setOnClickListener(this);
        } else {
            myconfig3_tvbtn.setVisibility(View.GONE);
            myconfig3_hadlayout.setVisibility(View.VISIBLE);
            myconfig3_nametv.setText(MyLocalConfig.getmyComfigName(2));
            myconfig3_use_tvbtn.setOnClickListener(this);
            myconfig3_resave_tvbtn.setOnClickListener(this);
            myconfig3_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape);
            myconfig3_use_tvbtn.setClickable(true);
            myconfig3_use_tvbtn.setSelected(false);
            myconfig3_use_tvbtn.setText(R.string.use);
        }
        // The in-use slot is read from SPConfig under the package name plus "useingvssid". -1 and
        // 0 mark slot 1, -2 and 1 mark slot 2, and -3 and 2 mark slot 3. The default -4 matches no
        // case, so no slot is marked.
        int useingvss
                = SPConfig.getUsedPreferences(mContext)
                .getInt(ConfigUtil.getAPKpackageName() + "useingvssid", -4);
        switch (useingvss) {
            case -1:
            case 0:
                myconfig1_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape_ed);
                myconfig1_use_tvbtn.setClickable(false);
                myconfig1_use_tvbtn.setSelected(true);
                myconfig1_use_tvbtn.setText(R.string.useing);
                break;
            case -2:
            case 1:
                myconfig2_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape_ed);
                myconfig2_use_tvbtn.setClickable(false);
                myconfig2_use_tvbtn.setSelected(true);
                myconfig2_use_tvbtn.setText(R.string.useing);
                break;
            case -3:
            case 2:
                myconfig3_use_tvbtn.setBackgroundResource(R.drawable.btn_rectshape_ed);
                myconfig3_use_tvbtn.setClickable(false);
                myconfig3_use_tvbtn.setSelected(true);
                myconfig3_use_tvbtn.setText(R.string.useing);
                break;
        }
    }

    /**
     * 初始化参数
     */
    public void setArguments(Bundle args) {
        // Runs initViewCreated again, so a bundle whose "isStartLoad" is true starts loadData(1)
        // at this point.
        mArguments = args;
        initViewCreated();
    }

    private Bundle getArguments() {
        return mArguments;
    }

    /**
     * 初始化列表和加载状态视图
     */
    public void initViewCreated() {
        // Each call replaces statusUtil with a new one in the loading state and attaches a new
        // scroll listener.
        listview = (GameListView) findViewById(R.id.listview);
        statusUtil = new UIStatusUtil(mContext, this, listview);
        statusUtil.loading();
        statusUtil.getNonetwork_layout().setOnClickListener(this);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is requested only when scrolling stops, an adapter exists,
                // statusUtil.getStart() is not 1, the adapter holds fewer than maxCount items,
                // nothing is loading, and the last visible position reaches the last item. For
                // example, with 20 items, maxCount 45 and last visible position 19, a message is
                // sent and page 2 loads.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//空闲状态
                    int positon = view.getLastVisiblePosition();//ListView中可以看到的最后一个item的position
                    if (adapter != null && statusUtil.getStart() != 1) {
                        if (adapter.getCount() < maxCount && !isLoad) {
                            if (positon >= adapter.getCount() - 1) {
                                // 我们到了ListView的最底端,开始分页加载
                                // 这个地方是根据后台的返回值影响加载的
                                handler.sendEmptyMessage(pageIndex);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        if (getArguments() != null && getArguments().containsKey("isStartLoad")
                && getArguments().getBoolean("isStartLoad")) {
            loadData(1);
        }
    }

    public void loadData(int page) {
        // Loads when page 1 is asked for and the list is empty, for any later page, or when a load
        // is already flagged. A page-1 request with data already showing only refreshes the
        // adapter. When a load is flagged and page is below 2, page is forced to 1 and the flag is
        // set again before the request.
        if ((page == 1 && (adapter == null || adapter.getCount() == 0)) || page > 1 || isLoad) {
            if (isLoad && page < 2) {
                page = 1;
                isLoad = false;
            }
            isLoad = true;
            // 初始的状态设置
            getTheState(page);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 强制更新
     *
     * @param page
     */
    public void upData(int page) {
        // Dropping the adapter makes the next result build a new adapter that replaces the list
        // contents instead of adding to them; isLoad is not changed.
        adapter = null;
        getTheState(page);
    }

    /**
     * 加载状态
     *
     * @param page
     */
    private void getTheState(final int page) {
        // The footer is added only once. Page 1 resets pageIndex and hides the footer, while later
        // pages show it until the result arrives.
        if (listview.getFooterViewsCount() == 0) {
            listview.addFooterView();
        }
        if (page == 1) {
            pageIndex = 1;
            listview.setFooterView(View.GONE);
        } else {
            listview.setFooterView(View.VISIBLE);
        }
        // The whole DAO list for the package is shown in one pass. When an adapter already exists,
        // the rows are added to it through addnetStates. An empty result shows the no-data view.
        if (which.equals("local")) {//这里是本地分享的界面，本地数据不分页
            ArrayList<ShareStateInfo> ssilist = ssid.queryStateAllInfoList2ShareStateInfoList(ConfigUtil.getAPKpackageName());
            if (ssilist.size() < 1) {
                listview.removeFooterView();
                statusUtil.nodata();
            } else {//加载更多添加成功
                if (adapter == null) {
                    adapter = new NetStateListAdapter(ssilist, mContext);
                    adapter.setUseConfigStateChangeListener(this);
                    listview.setAdapter(adapter);
                } else {
                    adapter.addnetStates(ssilist);
                    adapter.notifyDataSetChanged();
                }
                statusUtil.hidde();
                listview.setVisibility(View.VISIBLE);
                listview.removeFooterView();
                isLoad = false;
            }
        } else {
            // Sends uid, ticket, package, which, the page and a page size of 20. Only "mydown"
            // also sends the DAO's vss id list string; other types send "".
            InfoSource.getInstance(mContext).getShareConfigList(mAccountData.getUID(), mAccountData.getTicket(),
                    ConfigUtil.getAPKpackageName(), which,
                    which.equals("mydown") ? ssid.getVssIdListStr(ConfigUtil.getAPKpackageName()) : "", new GenericsCallback<VtouchShareList>() {//网络数据分页
                        //传入页码，每页20条
                        @Override
                        public void onError(Call call, Exception e,int id) {
                            // Exceptions thrown while updating the views after a failed request
                            // are printed instead of being passed on.
                            try {
                                listview.removeFooterView();
                                statusUtil.nonetwork(e);
                                isLoad = false;
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }

                        @Override
                        public void onResponse(VtouchShareList response, int id) {
                            if (response != null) {
                                if (response.getList() != null && response.getList().size() > 0) {
                                    LogUtil.e("chenggong", which);
                                    // Refreshed from every non-empty page, so the paging limit
                                    // follows the server's latest total.
                                    maxCount = response.getCount();
                                    if (adapter == null) {
                                        adapter = new NetStateListAdapter(response.getList(), mContext);
                                        adapter.setUseConfigStateChangeListener(NetStateFragment.this);
                                        listview.setAdapter(adapter);
                                    } else {
                                        adapter.addnetStates(response.getList());
                                        adapter.notifyDataSetChanged();
                                    }
                                    statusUtil.hidde();
                                    listview.setVisibility(View.VISIBLE);
                                    listview.removeFooterView();
                                    isLoad = false;
                                } else {//加载更多没有更多了
                                    isLoad = false;
                                    listview.removeFooterView();
                                    statusUtil.nodata();
                                }
                            } else {
                                isLoad = false;
                                listview.removeFooterView();
                                statusUtil.nodata();
                            }
                        }
                    }, page, 20);
        }
    }


    @Override
    public void onClick(View v) {
        // Retry from the no-network view reloads the current pageIndex, showing the loading view
        // only when that is page 1.
        if (v.getId() == R.id.nonetwork_layout) {
            if (pageIndex == 1) {
                statusUtil.loading();
            } else {
                statusUtil.hidde();
            }
            loadData(pageIndex);
        } else if (v.getId() == R.id.myconfig1_tvbtn || v.getId() == R.id.myconfig1_resave_tvbtn
                || v.getId() == R.id.myconfig2_tvbtn || v.getId() == R.id.myconfig2_resave_tvbtn
                || v.getId() == R.id.myconfig3_tvbtn || v.getId() == R.id.myconfig3_resave_tvbtn) {
            // Saving into a slot requires that the key config file exists and that
            // ConfigUtil.hasBtnParamsChanged() is false; otherwise a toast asks the user to save
            // their config first.
            File keyConfigFile = new File(InfoSource.getKeyConfigFilePath(mContext, ConfigUtil.getAPKpackageName()));
            if (keyConfigFile.exists() && !ConfigUtil.hasBtnParamsChanged()) {
                // Starts at 2, so buttons that match neither of the first two slots' ids fall
                // through to slot 3.
                int index = 2;
                if (v.getId() == R.id.myconfig1_tvbtn || v.getId() == R.id.myconfig1_resave_tvbtn) {
                    index = 0;
                } else if (v.getId() == R.id.myconfig2_tvbtn || v.getId() == R.id.myconfig2_resave_tvbtn) {
                    index = 1;
                }
                final int i = index;
                final CustomDialog dialog = new CustomDialog(mContext, R.layout.share_dialog);
                dialog.show();
                final EditText et = (EditText) dialog.findViewById(R.id.share_titlename);
                TextView btsc = (TextView) dialog.findViewById(R.id.share_cancle);
                TextView bt = (TextView) dialog.findViewById(R.id.share_ok);
                TextView model = (TextView) dialog.findViewById(R.id.model);
                TextView resolution = (TextView) dialog.findViewById(R.id.resolution);
                TextView resolution_tv = (TextView) dialog.findViewById(R.id.resolution_tv);
                et.setHint(R.string.give_name);
                bt.setText(R.string.ok);
                model.setVisibility(View.INVISIBLE);
                resolution.setVisibility(View.INVISIBLE);
                resolution_tv.setVisibility(View.INVISIBLE);
                btsc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String title = et.getText().toString().trim();
                        if (title.length() < 1) {
                            et.setText("");
                            HLToast.makeText(mContext, R.string.please_write_title, 3000L).show();
                        } else {//起名字了
                            try {
                                // The name is limited to 14 bytes in GBK, where each Chinese
                                // character takes 2 bytes. Seven Chinese characters or 14 ASCII
                                // letters pass, but eight Chinese characters (16 bytes) are
                                // rejected. If GBK is unsupported, the check is skipped.
                                byte[] llvssname = title.getBytes("GBK");
                                if (llvssname.length > 14) {
                                    HLToast.makeText(mContext, R.string.name_length_limit, 3000L).show();
                                    return;
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String pkg = ConfigUtil.getAPKpackageName();
                            // The OK button is disabled while the file is read, enabled again on
                            // each failure path, and the dialog is dismissed on success.
                            arg0.setClickable(false);
                            InputStream inStream = null;
                            String content;
                            try {
                                inStream = new FileInputStream(InfoSource.getKeyConfigFilePath(mContext, pkg));
                                //判断这个文件存不存在,不存在直接弹框说明
                                byte[] buffer = new byte[inStream.available()];
                                inStream.read(buffer);
                                content = new String(buffer, "utf-8");
                                LogUtil.d("sharecontent", content);
                                inStream.close();
                            } catch (FileNotFoundException e) {
                                arg0.setClickable(true);
                                HLToast.makeText(mContext, R.string.please_save_yourconfig, 3000L).show();
                                return;//文件不存在说明从来没有保存过
                            } catch (IOException e) {
                                if (inStream != null) {
                                    try {
                                        inStream.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                                arg0.setClickable(true);
                                HLToast.makeText(mContext, R.string.save_fail, 3000L).show();
                                return;
                            }
                            // Stores the name and file content in slot i, writes the slots for the
                            // current package, and redraws the slot area and list.
                            MyLocalConfig.setmyConfig(i, title, content);
                            MyLocalConfig.save(mContext, ConfigUtil.getAPKpackageName());
                            NetStateFragment.this.OnUseConfigStateChange();
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                HLToast.makeText(mContext, R.string.please_save_yourconfig, 3000L).show();
            }
        } else if (v.getId() == R.id.myconfig1_use_tvbtn || v.getId() == R.id.myconfig2_use_tvbtn || v.getId() == R.id.myconfig3_use_tvbtn) {
            // Applies the chosen slot's config for the current package, sets
            // ConfigUtil.mHasUseCloudData, and redraws so the new in-use slot is marked.
            int index = 0;
            if (v.getId() == R.id.myconfig1_use_tvbtn) {
                index = 0;
            } else if (v.getId() == R.id.myconfig2_use_tvbtn) {
                index = 1;
            } else {
                index = 2;
            }
            MyLocalConfig.useMyLocalConfig(index, ConfigUtil.getAPKpackageName());
            ConfigUtil.mHasUseCloudData = true;
            OnUseConfigStateChange();
            HLToast.makeText(mContext, R.string.config_used, 3000L).show();
        }
    }

    @Override
    public void OnUseConfigStateChange() {
        initMyConfigLayout();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
