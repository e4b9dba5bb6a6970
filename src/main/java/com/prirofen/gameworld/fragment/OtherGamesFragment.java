/*
 * Shows a paged game list with pull-to-refresh, load-more and a retry view, fetched through the
 * InfoSource singleton. onActivityCreated registers with EventBus, wires the three refresh actions
 * to the shared page counter and item list, then sets the adapter; loadData requests the current
 * page and appends its results. Refresh and retry both clear the list and reset page to 1 before
 * loading, while load-more continues from the current page. The EventBus registration is undone in
 * onDestroy, which also clears Fresco's memory caches.
 */
package com.prirofen.gameworld.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.prirofen.gameworld.adapter.DownloadGameAdapter;
import com.prirofen.gameworld.appstore.IInfoSource;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.entity.GameItem;
import com.prirofen.gameworld.entity.GameListResult;
import com.prirofen.gameworld.event.PageSelectedChangedEvent;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.view.LoadMoreListView;
import com.prirofen.gwlibrary.view.RefreshLayout;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OtherGamesFragment extends MainPageBaseFragment {


    /**
     * 1-based page to request next; it advances only after a page of at least 12 items.
     */
    int page = 1;

    /**
     * Shared with the adapter, so clearing or appending here changes what is shown once
     * notifyDataSetChanged runs.
     */
    private List<GameItem> gameItems;

    private DownloadGameAdapter adapter;
    private RefreshLayout mRefreshLayout;

    IInfoSource infoSource;

    private PageObserver mPageObserver;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {

        infoSource = InfoSource.getInstance(getActivity());
        gameItems = new ArrayList<>();

        EventBus.getDefault().register(this);

        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {

                loadData();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                gameItems.clear();
                adapter.notifyDataSetChanged();
                // Refresh turns load-more back on after a short or empty page turned it off; retry
                // leaves that setting alone.
                mRefreshLayout.setEnableLoadMore(true);
                page = 1;
                loadData();
            }
        });


        mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
            @Override
            public void onClick(View v) {
                gameItems.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadData();
            }
        });


        adapter = new DownloadGameAdapter(gameItems, getActivity(), this);
        mRefreshLayout.setAdapter(adapter);

    }

    private void loadData() {

        // Both callbacks first end the load-more and refresh indicators so neither is left
        // spinning.
        infoSource.getGameList(page, 2, new GenericsCallback<GameListResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                // The retry view appears only when nothing is listed; a failed load-more keeps the
                // existing items visible.
                if (adapter.getCount() < 1) {
                    mRefreshLayout.showRetryView();
                }
            }

            @Override
            public void onResponse(GameListResult response, int id) {
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                mRefreshLayout.hideRetryView();
                if (response != null) {
                    List<GameItem> gamelist = response.getGamelist();
                    if (gamelist != null) {
                        // A non-empty page is appended: 12 items moves page from 1 to 2, while 7
                        // items stops paging here. An empty or null list also disables load-more,
                        // and a null response changes nothing beyond ending the indicators and
                        // hiding retry.
                        if (gamelist.size() > 0) {
                            gameItems.addAll(gamelist);

                            adapter.notifyDataSetChanged();
                            //当item数量小于12的时候不再加载下一页数据
                            if (gamelist.size() < 12) {
                                mRefreshLayout.setEnableLoadMore(false);
                            } else {
                                page++;
                            }
                        } else {
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }
        });


    }


    @Override
    public int getContentViewResID() {
        return R.layout.common_list_layout;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);

        // Clears the app-wide Fresco pipeline's in-memory caches, not only the images from this
        // page.
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onDestroy();


    }

    @Subscribe
    public void onEvent(PageSelectedChangedEvent event) {

        if (event.getIndex() == 2) {

        }
    }


    @Override
    public void setPageObserver(PageObserver pageObserver) {
        this.mPageObserver = pageObserver;
    }


}
