/*
 * Shows a paged game list under a header that holds the top three games in a horizontal
 * RecyclerView. Load-more, pull-to-refresh and retry each call loadData, which fetches pages with
 * getGameList. While rankTopItems is empty, loadData splits the first three games off into the
 * header's RankTopAdapter, and the rest go to DownloadGameAdapter. This fragment's download
 * progress updates are keyed by hashCode(). They are paused at creation and on pause, resumed when
 * page index 1 is selected, and unregistered in onDestroy along with the EventBus subscription.
 */
package com.prirofen.gameworld.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.prirofen.gameworld.adapter.DownloadGameAdapter;
import com.prirofen.gameworld.adapter.RankTopAdapter;
import com.prirofen.gameworld.appstore.IInfoSource;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gameworld.entity.GameItem;
import com.prirofen.gameworld.entity.GameListResult;
import com.prirofen.gameworld.event.PageSelectedChangedEvent;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.DensityUtil;
import com.prirofen.gwlibrary.view.LoadMoreListView;
import com.prirofen.gwlibrary.view.RefreshLayout;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 游戏
 */

public class GamesFragment extends MainPageBaseFragment {
    private RecyclerView mRecyclerView;
    private DownloadGameAdapter adapter;
    private RankTopAdapter topAdapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Backing list of DownloadGameAdapter, holding every fetched game except those placed in the
     * ranking header.
     */
    private List<GameItem> gameItems;
    /**
     * Backing list of RankTopAdapter; it is filled only while empty, with at most three games.
     */
    private List<GameItem> rankTopItems;
    /**
     * 1-based page number sent by loadData; it advances only after a full page of 12 items.
     */
    int page = 1;
    private PageObserver mPageObserver;

    @Override
    public int getContentViewResID() {
        return R.layout.common_list_layout;
    }

    IInfoSource infoSource;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {

        gameItems = new ArrayList<GameItem>();
        rankTopItems = new ArrayList<GameItem>();
        infoSource = InfoSource.getInstance(getActivity());
        // Subscribes onEvent to PageSelectedChangedEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadData();
            }
        });

        // Clears both lists and notifies both adapters before reloading, so the next response
        // refills the ranking header from its first three games. It also re-enables load-more in
        // case an earlier short page turned it off.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                gameItems.clear();
                rankTopItems.clear();
                adapter.notifyDataSetChanged();
                topAdapter.notifyDataSetChanged();
                mRefreshLayout.setEnableLoadMore(true);
                page = 1;
                loadData();
            }
        });

        // Unlike refresh, this keeps rankTopItems; if it already holds games, the reloaded first
        // page goes entirely to the main list.
        mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
            @Override
            public void onClick(View view) {
                gameItems.clear();
                page = 1;
                loadData();
            }
        });

        adapter = new DownloadGameAdapter(gameItems, getActivity(), this);
        topAdapter = new RankTopAdapter(getActivity(), rankTopItems, this);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_rank, null, false);
        initHeader(header);

        mRefreshLayout.addHeaderView(header);
        mRefreshLayout.setAdapter(adapter);

        // Progress updates start paused; onResume or a page-1 selection event resumes them.
        DownloadManager.getInstance().pauseDownloadProgressListener(hashCode());

    }

    private void loadData() {

        infoSource.getGameList(page, 3, new GenericsCallback<GameListResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                // Retry is shown only when nothing has loaded yet; a failed later page keeps the
                // existing list.
                if (adapter.getCount() < 1) mRefreshLayout.showRetryView();
            }

            @Override
            public void onResponse(GameListResult response, int id) {
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                mRefreshLayout.hideRetryView();
                if (response == null) {
                    return;
                }
                List<GameItem> gamelist = response.getGamelist();
                if (gamelist == null) {
                    mRefreshLayout.setEnableLoadMore(false);
                } else {
                    if (gamelist.size() > 0) {

                        // A first page of 12 puts 3 games in the header and 9 in the list and
                        // moves page to 2. A first page of 2 puts both games in the header,
                        // nothing in the list, and then ends loading.
                        if (rankTopItems.size() > 0) {
                            gameItems.addAll(gamelist);
                        } else {
                            // the first three games of the first page go to the ranking header
                            int topCount = Math.min(3, gamelist.size());
                            gameItems.addAll(gamelist.subList(topCount, gamelist.size()));
                            rankTopItems.addAll(gamelist.subList(0, topCount));
                            topAdapter.notifyDataSetChanged();
                        }

                        // The short-page check uses the full response size, including games moved
                        // into the header.
                        if (gamelist.size() < 12) {
                            mRefreshLayout.setEnableLoadMore(false);
                        } else {
                            page++;
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }


            }
        });

    }

    private void initHeader(View convertView) {

        mRecyclerView = (RecyclerView) convertView.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Only the middle of the ranking cards gets 60 dp on both sides, which spreads the
                // three cards apart; the cards at positions 0 and 2 get no offset.
                int position = parent.getChildLayoutPosition(view);
                if (position == 1) {

                    outRect.left = DensityUtil.dip2px(getActivity(), 60);
                    outRect.right = DensityUtil.dip2px(getActivity(), 60);
                }

            }
        });
        mRecyclerView.setAdapter(topAdapter);
    }

    @Override
    public void onPause() {

        DownloadManager.getInstance().pauseDownloadProgressListener(hashCode());
        super.onPause();
    }

    @Override
    public void onResume() {

        // Resumes progress updates only when the observer reports index 1 as current; without an
        // observer they stay paused.
        if (mPageObserver != null && mPageObserver.getCurrentIndex() == 1) {
            DownloadManager.getInstance().resumeDownloadProgressListener(hashCode());
        }
        super.onResume();
    }

    @Subscribe
    public void onEvent(PageSelectedChangedEvent event) {
        // Progress updates are delivered only while page index 1 is selected and are paused for
        // any other index.
        if (event.getIndex() != 1) {
            DownloadManager.getInstance().pauseDownloadProgressListener(hashCode());
        } else {
            DownloadManager.getInstance().resumeDownloadProgressListener(hashCode());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes this fragment's progress listener, keyed by the same hashCode() used for pausing
        // and resuming.
        DownloadManager.getInstance().unRegisterDownloadProgressListener(hashCode());
        super.onDestroy();
    }

    @Override
    public void setPageObserver(PageObserver observer) {
        mPageObserver = observer;
    }

}
