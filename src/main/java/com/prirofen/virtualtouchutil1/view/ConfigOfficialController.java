/*
 * Pages a list of shared cloud configs from InfoSource into a RecyclerView, optionally filtered by
 * a category tab, and opens a keyboard preview when an item's see button is clicked. loadClazzTabs
 * fetches the categories and pushes their titles to gameConfigDialogView. loadClazz or
 * loadDataAndUpdateView then resets paging through clear and fetches page one. Later pages come
 * from the scroll listener, which calls loadData when scrolling stops near the end of data.
 * nowPage, noMore, loading and requestGen are shared between these callers and the network
 * callbacks, and requestGen lets a callback from a request made before the latest reset discard
 * itself.
 */
package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.adapter.ConfigOfficialAdapter;
import com.prirofen.virtualtouchutil1.entity.NetConfigItem;
import com.prirofen.virtualtouchutil1.entity.NetConfigItem.ConfigItem;
import com.prirofen.virtualtouchutil1.entity.ShareClass2;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.gwlibrary.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigOfficialController {
    private static final String TAG = "ConfigOfficialControlle";
    RecyclerView view;
    Context context;
    /**
     * Accumulates every page fetched since the last clear; the scroll listener reads its size to
     * decide when to load more, and updateView hands it to the adapter.
     */
    public List<ConfigItem> data = new ArrayList<>();
    ConfigOfficialAdapter adapter;
    private AccountData mAccountData;
    /**
     * Positions match the tabs sent to gameConfigDialogView, including the leading entry with an
     * empty category, so loadClazz can index it directly.
     */
    private List<ShareClass2.ClassificationBean> mClazz = new ArrayList<>();
    GameConfigDialogView gameConfigDialogView;
    View emptyOfficialTip;
    /**
     * Sent as the category filter of each list request; the leading tab carries the empty string.
     */
    String category = "";
    int nowPage = 1;
    boolean noMore = false;
    boolean loading = false;
    /**
     * Bumped by clear; each loadData captures the current value, so a response that arrives after
     * a reset sees a different number and is dropped.
     */
    private int requestGen = 0;

    public ConfigOfficialController(RecyclerView view, GameConfigDialogView gameConfigDialogView, View emptyOfficialTip) {
        this.view = view;
        this.emptyOfficialTip = emptyOfficialTip;
        this.context = view.getContext();
        adapter = new ConfigOfficialAdapter();
        adapter.setSeeClick(seeClickListener);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        view.setLayoutManager(manager);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling settles. Example: with 20 items, a last visible
                // position of 19 is above 18 and loads the next page; loading blocks a second
                // request while one is in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int last = manager.findLastVisibleItemPosition();
                    if (!loading && last > (data.size() - 2)) {
                        loadData();
                    }

                }
            }
        });
        view.setAdapter(adapter);
        mAccountData = AccountData.getInstance(context);

        this.gameConfigDialogView = gameConfigDialogView;

    }

    public static ConfigOfficialController create(RecyclerView view, GameConfigDialogView gameConfigDialogView, View emptyOfficialTip) {
        return new ConfigOfficialController(view, gameConfigDialogView, emptyOfficialTip);
    }

    public void loadDataAndUpdateView() {
        // The reset must come first so the new request starts at page one with an empty list and a
        // fresh generation number.
        clear();
        loadData();
    }

    private void clear() {
        category = "";
        nowPage = 1;
        noMore = false;
        loading = false;
        // Invalidates any request still in flight; its callback compares against this new value
        // and returns without touching data or loading.
        requestGen++;
        data.clear();
        // Shows the empty tip while the first page loads, until updateView finds items.
        emptyOfficialTip.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    public void loadClazz(int pos) {
        clear();
        LogUtil.i(TAG, "loadClazz: " + pos);
        // pos indexes mClazz, so it must come from the tabs built by updateTabs; before those
        // arrive the list is empty and get throws. Position 0 is the added entry, whose empty
        // category fetches without a filter.
        category = mClazz.get(pos).getCategory();
        loadData();
    }

    public void loadClazzTabs() {
        InfoSource.getInstance(context).getShareClass(ConfigUtil.getAPKpackageName(), new GenericsCallback<ShareClass2>() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ShareClass2 response, int id) {
                // On status 1 with a list, an entry with an empty category is inserted at position
                // 0, shifting the server's categories up by one so tab positions match mClazz. A
                // null list leaves the previous tabs in place; any other status shows the server
                // message.
                if (response.getStatus() == 1) {
                    //更新分类选项
                    List<ShareClass2.ClassificationBean> clazz = response.getClassification();
                    if (clazz != null) {
                        ShareClass2.ClassificationBean bean = new ShareClass2.ClassificationBean();
                        bean.setTitle("全部");
                        bean.setCategory("");
                        clazz.add(0, bean);
                        mClazz = clazz;
                        updateTabs();
                    }
                } else {
                    HLToast.makeText(context, response.getMsg(), 3000).show();
                }
            }
        });
    }

    private void updateTabs() {
        ArrayList<String> tabs = new ArrayList<>();
        for (ShareClass2.ClassificationBean bean : mClazz) {
            tabs.add(bean.getTitle());
        }
        gameConfigDialogView.updateLeftTabs(tabs);
    }

    private void loadData() {
        // Once the last page has been reached, scroll and tab events do nothing until clear resets
        // noMore.
        if (noMore) {
            return;
        }
        loading = true;
        final int gen = requestGen;
        InfoSource.getInstance(view.getContext()).getCloudConfigList(ConfigUtil.getAPKpackageName(), "-1",
                nowPage, "hot", "", 1, mAccountData.getUID(), mAccountData.getSession(), category, new GenericsCallback<NetConfigItem>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.i(TAG, "onError: " + e);
                        if (gen != requestGen) {
                            return;
                        }
                        loading = false;
                    }

                    @Override
                    public void onResponse(NetConfigItem response, int id) {
                        // A stale response returns before clearing loading, because clear already
                        // reset it for the newer request.
                        if (gen != requestGen) {
                            return;
                        }
                        loading = false;
                        // Any status other than "1" leaves nowPage and noMore unchanged, so the
                        // next idle scroll asks for the same page again.
                        if (response.getStatus().equals("1")) {
                            data.addAll(response.getList());
                            updateView();
                            // Rounds up, e.g. a count of 45 gives 3, so paging stops once
                            // nowPage reaches 3. A count of 19 gives 1, so the first page ends it.
                            if ((response.getCount() + 19) / 20 <= nowPage) {
                                noMore = true;
                                if (data.size() == 0) {
                                }
                            }
                            // Advances even on the last page; noMore already stops further
                            // requests.
                            nowPage++;
                        }

                    }
                });
    }

    private void updateView() {
        // With items, the adapter gets the whole list and redraws; with none, the tip text is set
        // from config_off_tip and the list is hidden.
        if (data.size() > 0) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            emptyOfficialTip.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } else {
            TextView tip = (TextView) emptyOfficialTip.findViewById(R.id.tv_config_empty_tip);
            tip.setText(R.string.config_off_tip);
            emptyOfficialTip.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener seeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Expects the clicked view's tag to be an Integer position into adapter.data; a
            // missing or non-integer tag makes the cast throw.
            int tag = (int) view.getTag();
            ConfigItem info = adapter.data.get(tag);
            previewConfig(info);
        }
    };

    private void previewConfig(final ConfigItem info) {
        // Downloads the config by its vss_id, narrowed to int. On a JSON status of 1 it passes the
        // content string, version, title and id text to a new KeyboardPreView; any other status
        // shows download_fail, and malformed JSON is only printed.
        InfoSource.getInstance(view.getContext()).
                downloadConfig((int) info.getVss_id(), new GenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {

                            if (new JSONObject(response).getInt("status") == 1) {
                                String content = new JSONObject(response).getString("content");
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
}
