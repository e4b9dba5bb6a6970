/*
 * Shows the signed-in user's collected games as a paged, pull-to-refresh list, with a banner
 * header built from the application's recommended items. onActivityCreated wires the refresh,
 * load-more and retry callbacks to loadData, which shares the page counter and the gameItems list
 * with those callbacks and with fillData. Each request carries the account's UID and session, and
 * its response appends items, advances the page or ends paging. EventBus page-change events,
 * onPause/onResume and the page observer pause or resume this fragment's download progress
 * listener and the banner's auto-turning, and onDestroy unregisters both.
 */
package com.prirofen.gameworld.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.prirofen.gameworld.activity.CollectionlistActivity;
import com.prirofen.gameworld.activity.LoginActivity;
import com.prirofen.gameworld.activity.MyApplication;
import com.prirofen.gameworld.adapter.DownloadGameAdapter;
import com.prirofen.gameworld.appstore.IInfoSource;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gameworld.entity.BaseInfo;
import com.prirofen.gameworld.entity.GameItem;
import com.prirofen.gameworld.entity.GameListResult;
import com.prirofen.gameworld.entity.Generalize;
import com.prirofen.gameworld.event.PageSelectedChangedEvent;
import com.prirofen.gameworld.utils.ActionUtils;
import com.prirofen.sdk.account.AccountData;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.StringUtil;
import com.prirofen.gwlibrary.view.LoadMoreListView;
import com.prirofen.gwlibrary.view.RefreshLayout;
import com.prirofen.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.prirofen.gwlibrary.view.convenientbanner.holder.CBViewHolderCreator;
import com.prirofen.gwlibrary.view.convenientbanner.holder.Holder;
import com.prirofen.gwlibrary.view.convenientbanner.listener.OnItemClickListener;
import com.prirofen.virtualtouchutil.R;
import com.prirofen.virtualtouchutil1.util.InputInfoUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CollectionGameRecommendFragment extends MainPageBaseFragment implements
        OnItemClickListener {
    /**
     * Filled from BaseInfo's recommendtop list; the same list object is handed to the banner in
     * setPages and is what onItemClick indexes.
     */
    private List<Generalize> banners = new ArrayList<Generalize>();
    IInfoSource infoSource;
    /**
     * Next page number to request; reset to 1 on refresh or retry, and advanced only after a full
     * page arrives.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter; it is created in onActivityCreated, so loadData and
     * its callbacks must not run before that.
     */
    private List<GameItem> gameItems;
    private DownloadGameAdapter adapter;
    private RefreshLayout mRefreshLayout;
    private ConvenientBanner convenientBanner;
    /**
     * Set through setPageObserver; while it is null, onResume leaves the download listener paused.
     */
    private PageObserver mPageObserver;
    /**
     * Supplies the UID and session for every request; it is assigned at the end of
     * onActivityCreated, so loadData depends on that method having run.
     */
    private AccountData mAccountData;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    /**
     * Ignores positions outside the banner list (for example position 3 with three banners), so
     * only indices 0 to size-1 reach ActionUtils.
     */
    public void onItemClick(int position) {
        if (banners.size() > 0 && position <= banners.size() - 1) {
            Generalize generalize = banners.get(position);
            ActionUtils.goForAction(getActivity(), generalize);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View contextView) {
        // Registered here and unregistered in onDestroy, so onEvent receives page changes for as
        // long as the fragment lives.
        EventBus.getDefault().register(this);
        gameItems = new ArrayList<>();
        mRefreshLayout = (RefreshLayout) contextView.findViewById(R.id.mRefreshLayout);
        // Load-more fetches the current page number, which onResponse has already advanced past
        // the last full page.
        mRefreshLayout.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadData();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying empties the view at once; load-more is re-enabled because
                // an earlier short page may have turned it off.
                gameItems.clear();
                adapter.notifyDataSetChanged();
                mRefreshLayout.setEnableLoadMore(true);
                page = 1;
                loadData();
            }
        });
        mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as a refresh, except that load-more stays in whatever state the last
                // response left it.
                gameItems.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadData();
            }
        });
        // The adapter holds this same gameItems list, so additions or clears show only after
        // notifyDataSetChanged.
        adapter = new DownloadGameAdapter(gameItems, getActivity(), this);
        infoSource = InfoSource.getInstance(getActivity());
        BaseInfo baseInfo = ((MyApplication) getActivity().getApplication()).getBaseInfo();
        if (baseInfo != null) {
            List<Generalize> recommendtop = baseInfo.getRecommendtop();
            if (recommendtop != null && recommendtop.size() > 0) {
                banners.addAll(recommendtop);
            }
        }

        // Inflated without a parent and added as a list header, so the banner scrolls along with
        // the list.
        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
        convenientBanner = (ConvenientBanner) headview.findViewById(R.id.convenientBanner);
        //设置图片加载器
        convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolderView>() {
            @Override
            public BannerImageHolderView createHolder() {
                return new BannerImageHolderView();
            }
        }, banners)
                //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                //可以用.setPageIndicator(int[] page_indicator)去设置自己的页面指示器
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setOnItemClickListener(this);
        // Hidden at setup; this class does not change its visibility afterwards.
        convenientBanner.setVisibility(View.GONE);
        mRefreshLayout.addHeaderView(headview);
        mRefreshLayout.setAdapter(adapter);
        // The null check keeps an existing AccountData if this setup runs again.
        if (mAccountData == null) {
            mAccountData = AccountData.getInstance(getActivity());
        }
    }

    /**
     * Clears the items without notifying the adapter, then requests the given page; the view
     * refreshes once the response runs notifyDataSetChanged.
     */
    public void fillData(int page) {
        gameItems.clear();
        this.page = page;
        loadData();
    }

    private void loadData() {
        // A request goes out only when InputInfoUtils.keyword is non-empty; otherwise the method
        // returns with no request and no callback.
        if (!StringUtil.isNullOrEmpty(InputInfoUtils.keyword) && InputInfoUtils.keyword.length() >= 1) {
            infoSource.getGameCollectionList(page, mAccountData.getUID(), mAccountData.getSession(), new GenericsCallback<GameListResult>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Both indicators are ended on failure, and the retry view appears only when
                    // nothing is listed, so a failed load-more keeps the existing items on screen.
                    mRefreshLayout.onLoadComplete();
                    mRefreshLayout.refreshComplete();
                    if (adapter.getCount() < 1) {
                        mRefreshLayout.showRetryView();

                    }
                }

                @Override
                public void onResponse(GameListResult response, int id) {
                    mRefreshLayout.onLoadComplete();
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.hideRetryView();
                    // A null response leaves the list and the load-more state unchanged.
                    if (response != null) {
                        // Status -9 opens LoginActivity and skips the list update entirely.
                        if (response.getStatus() == -9) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            return;
                        }
                        // The branches below cast the host activity to CollectionlistActivity, so
                        // the fragment must be hosted there or a ClassCastException is thrown.
                        List<GameItem> gamelist = response.getGamelist();
                        if (gamelist != null) {
                            if (gamelist.size() > 0) {
                                // Page 1 replaces the list, so a refresh result is never appended
                                // to stale items.
                                if (page == 1) {
                                    gameItems.clear();
                                }
                                gameItems.addAll(gamelist);
                                adapter.notifyDataSetChanged();
                                // A page with fewer than 12 games counts as the last one:
                                // load-more turns off and page stays put. With exactly 12, page
                                // goes from 1 to 2 for the next load-more.
                                if (gamelist.size() < 12) {
                                    mRefreshLayout.setEnableLoadMore(false);
                                } else {
                                    page++;
                                }

                                ((CollectionlistActivity) getActivity()).nodataViewVisibility(false);
                            } else {
                                // An empty page ends paging; the no-data view is shown only when
                                // no earlier page added items.
                                mRefreshLayout.setEnableLoadMore(false);
                                if (gameItems.size() == 0) {
                                    ((CollectionlistActivity) getActivity()).nodataViewVisibility(true);
                                }
                            }

                        } else {
                            // A missing game list is handled like an empty result on the first
                            // page.
                            mRefreshLayout.setEnableLoadMore(false);
                            ((CollectionlistActivity) getActivity()).nodataViewVisibility(true);
                        }

                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // hashCode identifies this fragment's progress listener in DownloadManager, so the same
        // value is passed to pause, resume and unregister.
        DownloadManager.getInstance().pauseDownloadProgressListener(hashCode());
        convenientBanner.stopTurning();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the download listener only when the observer reports page 0 as current; with no
        // observer it stays paused from onPause.
        if (mPageObserver != null) {
            if (mPageObserver.getCurrentIndex() == 0) {
                DownloadManager.getInstance().resumeDownloadProgressListener(hashCode());
            }
        }
        // Restarts the auto-turning that onPause stopped, with a 3000 ms interval.
        convenientBanner.startTurning(3000);
        super.onResume();
    }

    @Subscribe
    public void onEvent(PageSelectedChangedEvent event) {
        // Any page other than index 0 pauses both the listener and the banner, and returning to 0
        // resumes both, matching what onPause and onResume do.
        if (event.getIndex() != 0) {
            DownloadManager.getInstance().pauseDownloadProgressListener(hashCode());
            convenientBanner.stopTurning();
        } else {
            DownloadManager.getInstance().resumeDownloadProgressListener(hashCode());
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration from onActivityCreated and removes the download
        // listener keyed by hashCode.
        EventBus.getDefault().unregister(this);
        DownloadManager.getInstance().unRegisterDownloadProgressListener(hashCode());
        super.onDestroy();
    }

    @Override
    public void setPageObserver(PageObserver pageObserver) {
        this.mPageObserver = pageObserver;
    }

    @Override
    public int getContentViewResID() {
        return R.layout.common_list_layout;
    }

    /**
     * A non-static inner class, so its image callbacks can reach the fragment's getActivity() and
     * convenientBanner.
     */
    public class BannerImageHolderView implements Holder<Generalize> {
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            // Each holder keeps one SimpleDraweeView, which UpdateUI reuses for whichever
            // Generalize the position supplies.
            imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.banner_image, null, false);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, Generalize data) {
            // The image URI is a fixed host prefix joined with the item's icon path.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("http://images.example" + data.getIcon()))
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, final ImageInfo imageInfo, Animatable animatable) {
                            // Scales the image to the screen width while keeping its aspect ratio:
                            // a 750x300 image on a 1080-pixel screen gives 1080/750*300 = 432.
                            int h = imageInfo.getHeight();
                            int w = imageInfo.getWidth();
                            int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
                            int newImgHeigth = (int) (((float) screenWidth / w) * h);
                            // The height is set only while the banner has none, so the first image
                            // to load fixes the banner height and later images do not resize it.
                            if (convenientBanner.getHeight() <= 0) {

                                ViewGroup.LayoutParams params = convenientBanner.getLayoutParams();
                                params.height = newImgHeigth;
                                convenientBanner.setLayoutParams(params);
                            }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }

                        @Override
                        public void onRelease(String id) {

                        }
                    })
                    .build();
            imageView.setController(draweeController);
        }
    }
}
