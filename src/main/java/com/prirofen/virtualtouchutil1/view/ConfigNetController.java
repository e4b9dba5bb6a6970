/*
 * Drives the online configuration browser. It pages results from getCloudConfigList into a
 * RecyclerView for three modes: "hot", "new" and the user's own shares ("myconfig"). It switches
 * between the list, login tip, empty tip and delete tip. Each mode switch or category change calls
 * clear, which resets paging and bumps requestSeq so callbacks from older requests are dropped.
 * Hot and new lists page in two phases, with a blank separator item between them. Row clicks like
 * a config, delete an own share, or download and preview a config.
 */
package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.ConfigNetAdapter;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.DefaultReturn;
import com.prirofen.virtualtouchutil1.entity.NetConfigItem;
import com.prirofen.virtualtouchutil1.entity.ShareClass2;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfoList;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.ObjectUtils;
import com.prirofen.virtualtouchutil1.view.DialogShareInput.MyClassAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigNetController {
    private static final String TAG = "ConfigNetController";
    Context context;
    RecyclerView view;

    View netDelTip;
    View netLoginTip;
    View netEmptyTip;

    /**
     * Mode string sent to the server; "myconfig" also turns off the category bar, the second
     * paging phase and likes.
     */
    String what = "hot";
    /**
     * True during the first paging phase, sent as 1; false during the second phase, sent as 2.
     */
    boolean sameDP = true;
    /**
     * An empty string means no category filter, matching the entry getClazz places at spinner
     * position 0.
     */
    String category = "";
    int nowPage = 1;
    /**
     * Set once the last page of the final phase has arrived; loadData does nothing while it is
     * true.
     */
    boolean noMore = false;
    /**
     * Blocks scroll-triggered loads while a request is in flight.
     */
    boolean loading = false;
    /**
     * Bumped by clear; each request captures it so responses from an earlier mode or category are
     * ignored.
     */
    int requestSeq = 0;
    List<NetConfigItem.ConfigItem> data;
    /**
     * Stays empty until getClazz succeeds; loadHot and loadNew show the category bar only when it
     * has entries.
     */
    private List<ShareClass2.ClassificationBean> mClazz = new ArrayList<>();
    Spinner clazzSpinner;
    View netClassLayout;
    private AccountData mAccountData;

    ConfigNetAdapter adapter;


    public ConfigNetController(RecyclerView view, View netClassLayout, View login, View empty, View netDelTip) {
        context = view.getContext();
        this.view = view;
        this.netDelTip = netDelTip;
        this.netLoginTip = login;
        this.netEmptyTip = empty;
        this.netClassLayout = netClassLayout;
        clazzSpinner = (Spinner) netClassLayout.findViewById(R.id.sp_config_net_class);
        data = new ArrayList<>();
        mAccountData = AccountData.getInstance(view.getContext());
        adapter = new ConfigNetAdapter();
        adapter.setBtnClick(btnClick);
        adapter.setLikeClick(likeClick);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        view.setLayoutManager(manager);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads the next page when scrolling stops with the last visible position past
                // data.size() - 2, i.e. the final row showing. With 20 items, position 19 triggers
                // it and 18 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int last = manager.findLastVisibleItemPosition();
                    if (!loading && last > data.size() - 2) {
                        // nowPage is advanced here, before loadData; loadData itself never
                        // increments it.
                        nowPage++;
                        loadData();
                    }
                }
            }
        });
        // Asynchronous; the category bar stays hidden until the response arrives.
        getClazz();
        clazzSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner adapter is built from the same list as mClazz, so the position
                // indexes it directly.
                category = mClazz.get(position).getCategory();
                clear();
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public static ConfigNetController create(RecyclerView view, View netClassLayout, View netLoginTip, View netEmptyTip, View netDelTip) {
        return new ConfigNetController(view, netClassLayout, netLoginTip, netEmptyTip, netDelTip);
    }

    /**
     * Switches to the hot list, resets paging and reattaches the adapter before the first page is
     * requested.
     */
    public void loadHot() {
        what = "hot";
        clear();
        view.setAdapter(adapter);
        if (mClazz.size() > 0) {
            netClassLayout.setVisibility(View.VISIBLE);
        }
        loadData();
    }

    public void loadNew() {
        what = "new";
        clear();
        view.setAdapter(adapter);
        if (mClazz.size() > 0) {
            netClassLayout.setVisibility(View.VISIBLE);
        }
        loadData();
    }


    /**
     * Own shares have no category bar. Without a registered account, only the login tip is shown
     * and no request is sent.
     */
    public void loadMine() {
        what = "myconfig";
        clear();
        netDelTip.setVisibility(View.GONE);
        netClassLayout.setVisibility(View.GONE);
        if (!mAccountData.isRegist()) {
            netLoginTip.setVisibility(View.VISIBLE);
            netEmptyTip.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            loadData();
        }
    }


    /**
     * Restarts paging at page 1 in the first phase and shows the empty tip until a response
     * arrives. The requestSeq bump makes callbacks still in flight return without touching the
     * list.
     */
    private void clear() {
        data.clear();
        nowPage = 1;
        noMore = false;
        sameDP = true;
        requestSeq++;
        netDelTip.setVisibility(View.GONE);
        netLoginTip.setVisibility(View.GONE);
        netEmptyTip.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the current page, mode, category, the local config ids and the phase as 1 or 2. Only
     * the first-phase and page-reset logic in onResponse triggers loads on its own.
     */
    private void loadData() {
        if (!noMore) {
            loading = true;
            // Captured so the callbacks can tell whether clear ran after this request was sent.
            final int seq = requestSeq;
            InfoSource.getInstance(view.getContext()).getCloudConfigList(ConfigUtil.getAPKpackageName(), "0", nowPage, what, getLocalConfigVid(), sameDP ? 1 : 2, mAccountData.getUID(), mAccountData.getSession(), category, new GenericsCallback<NetConfigItem>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (seq != requestSeq) return;
                    loading = false;
                }

                @Override
                public void onResponse(NetConfigItem response, int id) {
                    if (seq != requestSeq) return;
                    loading = false;
                    // A status other than "1" only clears the loading flag; the view is left
                    // unchanged.
                    if (response.getStatus().equals("1")) {
                        LogUtil.i(TAG, "onResponse: " + sameDP + what + nowPage);
                        // After the phase switch, nowPage is back at 1 when this response is
                        // handled. So this matches the first response of the second phase; if it
                        // is empty, the trailing separator item is dropped.
                        if (!sameDP && !what.equals("myconfig") && nowPage == 1 && response.getCount() == 0) {
                            data.remove(data.size() - 1);
                        }
                        // Each page is appended and the whole adapter is refreshed through
                        // updateView.
                        data.addAll(response.getList());
                        updateView();
                        // count is the total number of results, at 20 per page, rounded up.
                        // For example, count 45 gives 3, so page 3 or later counts as
                        // the last page.
                        if ((response.getCount() + 19) / 20 <= nowPage) {
                            // Example: a hot list whose first phase has count 45 reaches page 3. A
                            // blank item is appended as a separator, sameDP becomes false, the
                            // page resets to 1, and the second phase is fetched at once.
                            if (sameDP && !what.equals("myconfig")) {
                                data.add(new NetConfigItem.ConfigItem());
                                sameDP = false;
                                nowPage = 1;
                                loadData();
                            } else {
                                // Marks the end of paging; an empty non-myconfig result is shown
                                // as the empty tip, while updateView already handles an empty
                                // myconfig list.
                                noMore = true;
                                if (data.size() < 1 && !what.equals("myconfig")) {
                                    view.setVisibility(View.GONE);
                                    netLoginTip.setVisibility(View.GONE);
                                    netEmptyTip.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Joins the vssid of each locally saved config, each followed by "|", e.g. ids 5 and 9 give
     * "5|9|". If nothing deserializes to a list, it returns an empty string.
     */
    private String getLocalConfigVid() {
        String s;
        StateAllInfoList stateAllInfoList = (StateAllInfoList) ObjectUtils.String2Object(SPConfig.getUsedPreferences(view.getContext()).getString(ConfigUtil.getAPKpackageName()
                + "_MyConfigList", ""));
        if (stateAllInfoList != null) {
            StringBuilder sb = new StringBuilder();
            for (StateAllInfo info : stateAllInfoList.getList()) {
                sb.append(info.getVssid());
                sb.append("|");
            }
            LogUtil.i(TAG, "getLocalConfigVid: " + sb.toString());
            s = sb.toString();
        } else {
            s = "";
        }
        return s;
    }

    /**
     * Chooses between the empty tip, with mode-specific text, and the list; the delete tip is
     * shown only for own shares. The adapter always gets the mode flag and the current list.
     */
    private void updateView() {
        if (data.size() == 0) {
            view.setVisibility(View.GONE);
            netLoginTip.setVisibility(View.GONE);
            netEmptyTip.setVisibility(View.VISIBLE);
            TextView tip = netEmptyTip.findViewById(R.id.tv_config_empty_tip);
            if (what.equals("myconfig")) {
                tip.setText(R.string.share_mine_tip);
            } else {
                tip.setText(R.string.share_all_tip);
            }
        } else {
            view.setVisibility(View.VISIBLE);
            netLoginTip.setVisibility(View.GONE);
            netEmptyTip.setVisibility(View.GONE);
            if (what.equals("myconfig")) {
                netDelTip.setVisibility(View.VISIBLE);
            }
        }
        adapter.setMyShare(what.equals("myconfig"));
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    //点赞
    View.OnClickListener likeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row's tag holds its index in adapter.data.
            int index = (int) v.getTag();
            NetConfigItem.ConfigItem info = adapter.data.get(index);
            // Rows already liked, and any row among the user's own shares, ignore the click.
            if (info.getIsdigg() == 1 || what.equals("myconfig")) {

            } else {
                if (!mAccountData.isRegist()) {
                    HLToast.makeText(context, R.string.user_on_logined, 3000).show();
                    return;
                }
                digg(info);
            }
        }
    };
    //我的分享中删除，否则下载后预览
    View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int index = (int) v.getTag();
            final NetConfigItem.ConfigItem info = adapter.data.get(index);
            if (what.equals("myconfig")) {
                delMyShare(info);
            } else {
                previewConfig(info);
            }
        }
    };

    private void goLogin() {
    }

    /**
     * On status 1, marks the item liked and increments its count locally without reloading the
     * page. Known failure codes map to fixed toasts, any other code shows the server message, and
     * an unparseable reply is only printed.
     */
    private void digg(final NetConfigItem.ConfigItem info) {
        InfoSource.getInstance(context).HitLike(mAccountData.getUID(), mAccountData.getSession(),
                (int) info.getVss_id(), "good",
                new GenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HLToast.makeText(context, R.string.network_fail, 3000).show();
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(data);
                            int status = obj.getInt("status");
                            String msg = obj.getString("message");
                            if (1 == status) {
                                info.setIsdigg(1);
                                info.setDigg_count(info.getDigg_count() + 1);
                                adapter.notifyDataSetChanged();
                                HLToast.makeText(context, R.string.hitlike_succress, 3000).show();
                            } else if (-1 == status) {
                                HLToast.makeText(context, R.string.hitlike_fail, 3000).show();
                            } else if (-2 == status) {
                                HLToast.makeText(context, R.string.shareid_not_exist, 3000).show();
                            } else if (-3 == status) {
                                HLToast.makeText(context, R.string.had_hitlike, 3000).show();
                            } else if (-9 == status) {
                                HLToast.makeText(context, R.string.user_authentication_fail, 3000).show();
                            } else {
                                HLToast.makeText(context, msg, 3000).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks for confirmation first. After a successful server delete, the own-shares list is
     * reloaded from page 1 through loadMine.
     */
    private void delMyShare(final NetConfigItem.ConfigItem info) {
        new DialogConfigDelShare(context).setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoSource.getInstance(context).delMyShareConfig(info.getVss_id(), mAccountData.getUID(), mAccountData.getSession(), new GenericsCallback<DefaultReturn>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        HLToast.makeText(context, R.string.network_fail, 3000).show();
                    }

                    @Override
                    public void onResponse(DefaultReturn response, int id) {
                        if (response.getStatus().equals("1")) {
                            loadMine();
                            HLToast.makeText(context, R.string.deleteconfig_success, 3000).show();
                        } else {
                            HLToast.makeText(context, R.string.deleteconfig_fail, 3000).show();
                        }
                    }
                });
            }
        }).show();
    }

    /**
     * Downloads the config by id and, when the status is 1, opens a preview with the returned
     * content plus the item's version, title and id. Any other status shows a download-failure
     * toast.
     */
    private void previewConfig(final NetConfigItem.ConfigItem info) {
        InfoSource.getInstance(view.getContext()).downloadConfig((int) info.getVss_id(), new GenericsCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                HLToast.makeText(view.getContext(), R.string.network_fail, 3000).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (new JSONObject(response).getInt("status") == 1) {
                        String content = new JSONObject(response).getString("content");
                        //初始化预览
                        KeyboardPreView pre = new KeyboardPreView(view.getContext());
                        pre.showPreView(content, info.getConfig_ver(), info.getTitle(), String.valueOf(info.getVss_id()));
                    } else {
                        HLToast.makeText(view.getContext(), R.string.download_fail, 3000).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides the category bar, then fetches categories once. On success an entry with an empty
     * category is inserted at index 0, so position 0 means no filter. The bar stays hidden in
     * myconfig mode, a network error is ignored, and a non-1 status shows the server message.
     */
    private void getClazz() {
        netClassLayout.setVisibility(View.GONE);
        InfoSource.getInstance(context).getShareClass2(ConfigUtil.getAPKpackageName(), new GenericsCallback<ShareClass2>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ShareClass2 response, int id) {
                if (response.getStatus() == 1) {
                    List<ShareClass2.ClassificationBean> clazz = response.getClassification();
                    if (clazz != null && clazz.size() > 0) {
                        netClassLayout.setVisibility(what.equals("myconfig") ? View.GONE : View.VISIBLE);
                        ShareClass2.ClassificationBean bean = new ShareClass2.ClassificationBean();
                        bean.setTitle("全部");
                        bean.setCategory("");
                        clazz.add(0, bean);
                        mClazz = clazz;
                        clazzSpinner.setAdapter(new MyClassAdapter(context, R.layout.item_share_class, clazz));
                    } else {
                        netClassLayout.setVisibility(View.GONE);
                    }
                } else {
                    HLToast.makeText(context, response.getMsg(), 3000).show();
                }

            }
        });
    }
}
