/*
 * Shows a pageable list of games for one tag or tab, topped by an auto-rotating banner whose items
 * come from the application's base info. onActivityCreated wires the RefreshLayout so that its
 * refresh, retry and load-more callbacks reset or reuse the shared page counter and then call
 * loadData. loadData requests that page from the info source and appends the result to gameItems,
 * the list the DownloadGameAdapter was built with. A page with fewer than 12 items stops
 * load-more; a full page advances the counter. Lifecycle callbacks and PageSelectedChangedEvent
 * from EventBus pause or resume download progress updates (keyed by hashCode) and banner rotation,
 * depending on whether page index 0 is showing.
 */
package com.prirofen.gameworld.fragment;

import android.content.Context;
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
import com.prirofen.gameworld.activity.MyApplication;
import com.prirofen.gameworld.activity.TagGamelistActivity;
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
import com.prirofen.gwlibrary.view.LoadMoreListView;
import com.prirofen.gwlibrary.view.RefreshLayout;
import com.prirofen.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.prirofen.gwlibrary.view.convenientbanner.holder.CBViewHolderCreator;
import com.prirofen.gwlibrary.view.convenientbanner.holder.Holder;
import com.prirofen.gwlibrary.view.convenientbanner.listener.OnItemClickListener;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnItemClickListener so that banner taps arrive in onItemClick, which the banner is
 * given in onActivityCreated.
 */
public class TagGameRecommendFragment extends MainPageBaseFragment implements OnItemClickListener {

    private RefreshLayout mRefreshLayout;
    private DownloadGameAdapter adapter;
    /**
     * Assigned only once, in onActivityCreated, and handed to the adapter there; after that it is
     * cleared and extended in place and never reassigned.
     */
    private List<GameItem> gameItems;
    IInfoSource infoSource;
    private ConvenientBanner convenientBanner;
    private PageObserver mPageObserver;
    private AccountData mAccountData;
    private TagGamelistActivity.nodataViewVisibilityListener mnodataViewVisibilityListener;
    /**
     * Filled once from the base info's recommendtop list; it is both the banner's page data and
     * the list that onItemClick indexes into.
     */
    private List<Generalize> banners = new ArrayList<>();
    /**
     * Number of the next page to request; refresh, retry and fillData reset it, and onResponse
     * increments it only after a full page.
     */
    private int page = 1;
    /**
     * -1 means no tag is set, and loadData then falls back to the tabKey branch.
     */
    private int tagid = -1;
    private String tagtype = "";
    /**
     * Bundle.getString returns null for a missing key; with tagid also -1, loadData then sends no
     * request.
     */
    private String tabKey = "";

    /**
     * Must be set before the first successful response, because onResponse calls this listener
     * without a null check.
     */
    public void setNodataViewVisibilityListener(TagGamelistActivity.nodataViewVisibilityListener nodataViewVisibilityListener) {
        this.mnodataViewVisibilityListener = nodataViewVisibilityListener;
    }

    @Override
    public void setArguments(Bundle args) {
        // Arguments are read before the superclass stores them, and tagid defaults to -1 when the
        // key is absent.
        tagid = args.getInt("tagid", -1);
        tagtype = args.getString("tagtype");
        tabKey = args.getString("tabKey");
        super.setArguments(args);

    }

    @Override
    public int getContentViewResID() {
        // The layout must contain the mRefreshLayout view that onActivityCreated looks up.
        return R.layout.common_list_layout;
    }


    @Override
    public void onItemClick(int position) {
        // Taps are ignored when there are no banners or the position is out of range; with 3
        // banners, position 3 fails the check on the next line.
        if (banners.size() > 0) {
            if (position <= banners.size() - 1) {
                Generalize generalize = banners.get(position);
                ActionUtils.goForAction(getActivity(), generalize);
            }
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {
        // Registered here and unregistered in onDestroy, so onEvent only runs between those two
        // calls.
        EventBus.getDefault().register(this);
        gameItems = new ArrayList<>();

        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.mRefreshLayout);
        // Load-more requests the current page, which onResponse has already advanced after the
        // last full page.
        mRefreshLayout.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                loadData();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the list, re-enables load-more (a short page may have turned it
                // off) and restarts from page 1.
                gameItems.clear();
                adapter.notifyDataSetChanged();
                mRefreshLayout.setEnableLoadMore(true);
                page = 1;
                loadData();
            }
        });
        // Retry restarts from page 1 like refresh, but leaves the load-more setting unchanged.
        mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
            @Override
            public void onClick(View view) {
                gameItems.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadData();
            }
        });

        // The adapter is created after the listeners above that use it; those listeners only run
        // on later user actions.
        adapter = new DownloadGameAdapter(gameItems, getActivity(), this);
        infoSource = InfoSource.getInstance(getActivity());

        // If there is no base info or recommendtop is empty, banners stays empty and banner taps
        // do nothing.
        BaseInfo baseInfo = ((MyApplication) getActivity().getApplication()).getBaseInfo();
        if (baseInfo != null) {
            final List<Generalize> recommendtop = baseInfo.getRecommendtop();
            if (recommendtop != null && recommendtop.size() > 0) {
                banners.addAll(recommendtop);
            }
        }


        // The header is inflated without a parent so it can be added as a list header below.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
        convenientBanner = (ConvenientBanner) header.findViewById(R.id.convenientBanner);
        convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolderView>() {
            @Override
            public BannerImageHolderView createHolder() {
                return new BannerImageHolderView();
            }
        }, banners)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        //设置指示器位置（左、中、右）
        convenientBanner.setOnItemClickListener(this);
        // The banner starts hidden, but onResume and onEvent still start and stop its rotation.
        convenientBanner.setVisibility(View.GONE);

        // The header is added before the adapter is attached.
        mRefreshLayout.addHeaderView(header);
        mRefreshLayout.setAdapter(adapter);

        if (mAccountData == null) {
            mAccountData = AccountData.getInstance(getActivity());
        }

    }

    /**
     * A non-static inner class, so it can reach getActivity() and convenientBanner when an image
     * loads.
     */
    public class BannerImageHolderView implements Holder<Generalize> {
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            // Only the most recently created view is kept, and UpdateUI binds the image into that
            // view.
            imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.banner_image, null, false);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, Generalize data) {
            // The image URI is a fixed host prefix plus the icon path from the Generalize item.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("http://img.gsw.vgabc.com" + data.getIcon()))
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            int h = imageInfo.getHeight();
                            int w = imageInfo.getWidth();
                            int widthPixels = getActivity().getResources().getDisplayMetrics().widthPixels;
                            // Scales the image height to the screen width: on a 1080-pixel-wide
                            // screen, a 720x300 image gives 1080/720*300 = 450.
                            int height = (int) ((float) widthPixels / (float) w * (float) (h));
                            // scale the banner height to the screen width once
                            if (convenientBanner.getHeight() <= 0) {
                                // Applies only while the banner has no positive height, so the
                                // first image to finish sets the height and later images with
                                // other ratios leave it unchanged.
                                ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
                                layoutParams.height = height;
                                convenientBanner.setLayoutParams(layoutParams);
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

    /**
     * Clears the list without notifying the adapter, then loads the given page; a page-1 response
     * clears the list again before adding to it.
     */
    public void fillData(int page) {
        gameItems.clear();
        this.page = page;
        loadData();
    }

    //加载数据
    private void loadData() {
        // tagid takes priority over tabKey; the two branches differ only in which info-source
        // request they make.
        if (tagid != -1) {
            infoSource.getTagGameList(page, tagid, tagtype, new GenericsCallback<GameListResult>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Both the load-more and refresh indicators are stopped, whichever one started
                    // this request.
                    mRefreshLayout.onLoadComplete();
                    mRefreshLayout.refreshComplete();
                    // The retry view appears only when nothing is listed; after a failed later
                    // page the rows stay and page is not advanced, so the next load-more asks for
                    // the same page.
                    if (adapter.getCount() < 1) {
                        mRefreshLayout.showRetryView();

                    }
                }

                @Override
                public void onResponse(GameListResult response, int id) {
                    mRefreshLayout.onLoadComplete();
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.hideRetryView();
                    // With a null response the indicators stop and retry is hidden, but the list
                    // and load-more state stay as they were.
                    if (response != null) {
                        List<GameItem> gamelist = response.getGamelist();
                        if (gamelist != null) {
                            if (gamelist.size() > 0) {
                                // Page 1 replaces the current items, so a refresh or fillData does
                                // not append to old rows.
                                if (page == 1) {
                                    gameItems.clear();
                                }
                                gameItems.addAll(gamelist);
                                adapter.notifyDataSetChanged();
                                // If page 3 returns 7 items, load-more turns off and page stays 3;
                                // if it returns 12 items, page becomes 4 for the next load-more.
                                if (gamelist.size() < 12) {
                                    mRefreshLayout.setEnableLoadMore(false);
                                } else {
                                    page++;
                                }
                                mnodataViewVisibilityListener.nodataViewVisibility(false);
                            } else {
                                // An empty list, like a missing one below, ends paging and tells
                                // the listener to show its no-data view.
                                mRefreshLayout.setEnableLoadMore(false);
                                mnodataViewVisibilityListener.nodataViewVisibility(true);
                            }
                        } else {
                            mRefreshLayout.setEnableLoadMore(false);
                            mnodataViewVisibilityListener.nodataViewVisibility(true);
                        }
                    }
                }
            });
        } else if (tabKey != null) {
            // Tab-key branch: the same paging, indicator and no-data handling as the tag branch,
            // using a different request.
            infoSource.getParamGameList(page, tabKey, new GenericsCallback<GameListResult>() {
                @Override
                public void onError(Call call, Exception e, int id) {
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
                    if (response != null) {
                        List<GameItem> gamelist = response.getGamelist();
                        if (gamelist != null) {
                            if (gamelist.size() > 0) {
                                if (page == 1) {
                                    gameItems.clear();
                                }
                                gameItems.addAll(gamelist);
                                adapter.notifyDataSetChanged();
                                if (gamelist.size() < 12) {
                                    mRefreshLayout.setEnableLoadMore(false);
                                } else {
                                    page++;
                                }
                                mnodataViewVisibilityListener.nodataViewVisibility(false);
                            } else {
                                mRefreshLayout.setEnableLoadMore(false);
                                mnodataViewVisibilityListener.nodataViewVisibility(true);
                            }
                        } else {
                            mRefreshLayout.setEnableLoadMore(false);
                            mnodataViewVisibilityListener.nodataViewVisibility(true);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onPause() {
        // Progress updates registered under this fragment's hashCode stop, and so does banner
        // rotation, while the fragment is paused.
        DownloadManager.getInstance().pauseDownloadProgressListener(hashCode());
        convenientBanner.stopTurning();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Progress updates resume only when the observer reports index 0; banner rotation restarts
        // in every case.
        if (mPageObserver != null) {
            int currentIndex = mPageObserver.getCurrentIndex();
            if (currentIndex == 0) {
                DownloadManager.getInstance().resumeDownloadProgressListener(hashCode());
            }
        }
        // Restarts auto-rotation with a 3000 interval, the same value onEvent uses.
        convenientBanner.startTurning(3000);
        super.onResume();
    }

    @Subscribe
    public void onEvent(PageSelectedChangedEvent index) {
        // Any page index other than 0 pauses progress updates and rotation, and index 0 resumes
        // both.
        if (index.getIndex() != 0) {
            DownloadManager.getInstance().pauseDownloadProgressListener(hashCode());
            convenientBanner.stopTurning();
        } else {
            DownloadManager.getInstance().resumeDownloadProgressListener(hashCode());
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, removes the progress listener for this hashCode and clears
        // Fresco's memory caches before the superclass tears down.
        EventBus.getDefault().unregister(this);

        DownloadManager.getInstance().unRegisterDownloadProgressListener(hashCode());
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onDestroy();
    }

    @Override
    public void setPageObserver(MainPageBaseFragment.PageObserver pageObserver) {
        // Stored for onResume, which checks the current page index before resuming progress
        // updates.
        this.mPageObserver = pageObserver;
    }


}
