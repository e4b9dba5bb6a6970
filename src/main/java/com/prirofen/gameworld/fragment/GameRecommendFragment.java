/*
 * Builds a recommendation screen inside a RefreshLayout: an auto-rotating image banner header
 * followed by horizontally scrolling category rows, all drawn from the BaseInfo object cached on
 * MyApplication. onActivityCreated wires the list and calls loadinitData, which renders whatever
 * BaseInfo is cached and shows the retry view when there are no categories. Retry calls
 * getBaseInfo, which fetches BaseInfo, stores it on the application and calls loadinitData again.
 * onResume, onPause and PageSelectedChangedEvent start and stop the banner's turning, so they rely
 * on convenientBanner having been created by loadinitData first. Banner clicks come back through
 * onItemClick.
 */
package com.prirofen.gameworld.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.prirofen.gameworld.activity.MyApplication;
import com.prirofen.gameworld.activity.TagGamelistActivity;
import com.prirofen.gameworld.adapter.DownloadGameAdapter;
import com.prirofen.gameworld.adapter.MainHomeGameAdapter;
import com.prirofen.gameworld.appstore.IInfoSource;
import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.entity.BaseInfo;
import com.prirofen.gameworld.entity.GameItem;
import com.prirofen.gameworld.entity.GameListResult;
import com.prirofen.gameworld.entity.Generalize;
import com.prirofen.gameworld.entity.HomeGameList;
import com.prirofen.gameworld.event.PageSelectedChangedEvent;
import com.prirofen.gameworld.utils.ActionUtils;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.DensityUtil;
import com.prirofen.gwlibrary.view.RefreshLayout;
import com.prirofen.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.prirofen.gwlibrary.view.convenientbanner.holder.CBViewHolderCreator;
import com.prirofen.gwlibrary.view.convenientbanner.holder.Holder;
import com.prirofen.gwlibrary.view.convenientbanner.listener.OnItemClickListener;
import com.prirofen.virtualtouchutil.R;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameRecommendFragment extends MainPageBaseFragment implements OnItemClickListener {

    private ConvenientBanner convenientBanner;
    private DownloadGameAdapter adapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Backing list of DownloadGameAdapter; cleared on refresh and retry and appended page by page
     * in loadData.
     */
    private List<GameItem> gameItems;
    /**
     * Refilled in place by loadinitData and indexed by onItemClick to find the clicked banner's
     * Generalize.
     */
    private List<Generalize> banners = new ArrayList<Generalize>();
    private View bannerHeader;
    /**
     * Reset together with bannerHeader in onActivityCreated, so a recreated view inflates and adds
     * a fresh header.
     */
    private boolean bannerHeaderAdded;
    /**
     * 1-based page number sent by loadData; it advances only after a full page of 12 items.
     */
    private int page = 1;
    private PageObserver mPageObserver;
    /**
     * One inflated row per category that has games, added to the RefreshLayout as header views
     * after the banner.
     */
    private List<View> mGroupList = new ArrayList<View>();
    /**
     * Holds each row's MainHomeGameAdapter, in the same order as mGroupList.
     */
    private ArrayList<MainHomeGameAdapter> adapterList = new ArrayList<MainHomeGameAdapter>();
    IInfoSource infoSource;

    @Override
    public int getContentViewResID() {
        return R.layout.common_list_layout;
    }

    @Override
    public void onItemClick(int position) {

        // Only positions 0 to banners.size() - 1 are dispatched: with 3 banners, position 3 is
        // ignored, and with no banners every click is ignored.
        if (banners.size() > 0 && position <= banners.size() - 1) {
            Generalize generalize = banners.get(position);
            ActionUtils.goForAction(getActivity(), generalize);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {

        // Subscribes onEvent to PageSelectedChangedEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        gameItems = new ArrayList<>();

        mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.mRefreshLayout);
        bannerHeader = null;
        bannerHeaderAdded = false;
        // Pull-to-refresh only resets paging state and ends the spinner; it sends no request and
        // leaves the banner and category rows as they are.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                gameItems.clear();
                page = 1;
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
            }
        });
        // Retry refetches BaseInfo rather than a game list, and the banner and rows are then
        // rebuilt through loadinitData.
        mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
            @Override
            public void onClick(View view) {
                gameItems.clear();
                page = 1;
                getBaseInfo();
            }
        });
        // No load-more listener is registered here, and loading more stays switched off.
        mRefreshLayout.setEnableLoadMore(false);
        adapter = new DownloadGameAdapter(gameItems, getActivity(), this);
        infoSource = InfoSource.getInstance(getActivity());
        loadinitData();
    }

    private void loadinitData() {
        // The cached BaseInfo may be null; both the banner and the category sections below handle
        // that case.
        BaseInfo data = ((MyApplication) getActivity().getApplication()).getBaseInfo();

        // Cleared first, so a second call after a retry does not keep the previous banners
        // alongside the new ones.
        banners.clear();
        if (data != null) {
            List<Generalize> recommendtop = data.getRecommendtop();
            if (recommendtop != null && recommendtop.size() > 0) {
                banners.addAll(recommendtop);
            }
        }

        // Inflated only once per view; later calls reuse the same header and banner and only reset
        // its pages.
        if (bannerHeader == null) {
            bannerHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner, null, false);
            convenientBanner = (ConvenientBanner) bannerHeader.findViewById(R.id.convenientBanner);
        }

        convenientBanner.setPages(new CBViewHolderCreator<BannerImageHolderView>() {
            @Override
            public BannerImageHolderView createHolder() {
                return new BannerImageHolderView();
            }
        }, banners)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setOnItemClickListener(this);

        // The banner header is added once per view, and only when there are banners. convenientBanner is still
        // created in every case because onPause, onResume and onEvent call it unconditionally.
        if (banners.size() > 0 && !bannerHeaderAdded) {
            mRefreshLayout.addHeaderView(bannerHeader);
            bannerHeaderAdded = true;
        }
        mRefreshLayout.setAdapter(adapter);


        // Retry visibility depends on the classification list. With at least one entry, the rows
        // are rebuilt and retry is hidden; otherwise retry is shown. A list whose entries all have
        // empty applists still hides retry but adds no rows.
        if (data != null && data.getClassification() != null && data.getClassification().size() > 0) {
            mGroupList.clear();
            adapterList.clear();
            // i counts only the categories that produced a row, so adapter tags stay consecutive:
            // applist sizes 4, 0 and 6 give MainHomeGameAdapter0 and MainHomeGameAdapter1.
            int i = 0;
            for (final HomeGameList homeGameList : data.getClassification()) {
                if (homeGameList.getApplist().size() != 0) {
                    RelativeLayout layout = (RelativeLayout) getActivity().getLayoutInflater()
                            .inflate(R.layout.homepage_mygridview, null);
                    RecyclerView gridview_special = (RecyclerView) layout
                            .findViewById(R.id.home_gridview_special);
                    gridview_special.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    // Adds 14 dp before every item except the first, so the cards are spaced
                    // without a leading gap.
                    gridview_special.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                            int position = parent.getChildPosition(view);
                            if (position != 0)
                                outRect.left = DensityUtil.dip2px(getActivity(), 14);
                        }
                    });
                    // Sends an ADmove analytics event tagged with the category title each time a
                    // touch ends on the row. Returning false leaves the touch to the RecyclerView,
                    // so scrolling still works.
                    gridview_special.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("Which", homeGameList.getTitle());
                                MobclickAgent.onEvent(getActivity(), "ADmove", map);

                            }

                            return false;
                        }
                    });

                    TextView title = (TextView) layout.findViewById(R.id.title);
                    TextView sub_title = (TextView) layout.findViewById(R.id.sub_title);
                    TextView more = (TextView) layout.findViewById(R.id.more);
                    more.setTag(homeGameList);
                    // Opens TagGamelistActivity for this category, passing its title as tagname
                    // and its params as tabKey.
                    more.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(),
                                    TagGamelistActivity.class);
                            intent.putExtra("tagname", homeGameList.getTitle());
                            intent.putExtra("tabKey", homeGameList.getParams());
                            getActivity().startActivity(intent);
                        }
                    });
                    title.setText(homeGameList.getTitle());
                    sub_title.setText(homeGameList.getSubtitle());

                    MainHomeGameAdapter gameadapter = new MainHomeGameAdapter(homeGameList.getApplist(), getActivity(), "MainHomeGameAdapter" + i);
                    adapterList.add(gameadapter);
                    gridview_special.setAdapter(gameadapter);

                    mGroupList.add(layout);
                    i++;

                }

            }
            mRefreshLayout.hideRetryView();
        } else {
            mGroupList.clear();
            mRefreshLayout.showRetryView();
        }
        // Adds every row as a header after the banner; in the no-category branch mGroupList was
        // just cleared, so nothing is added.
        if (mGroupList != null) {
            for (View view : mGroupList) {
                mRefreshLayout.addHeaderView(view);
            }
        }
    }

    private void getBaseInfo() {
        // On success the response is cached app-wide and the screen is re-rendered; on failure the
        // spinners stop and retry is shown.
        infoSource.getBaseInfo(new GenericsCallback<BaseInfo>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.i("devlog", "exception" + e.getMessage());
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                mRefreshLayout.showRetryView();
            }

            @Override
            public void onResponse(BaseInfo response, int i) {
                LogUtil.i("devlog", "BaseInfo" + response.getMsg());
                ((MyApplication) FacebookSdk.getApplicationContext()).setBaseInfo(response);
                ConfigUtil.setFuzzyMatchingPkglist(response.getPackagelist());
                loadinitData();
            }
        });
    }


    /**
     * Pages through getGameList and appends each page to gameItems. For example, page 1 returning
     * 12 games moves page to 2; page 2 returning 7 games turns load-more off and leaves page at 2.
     * A null or empty list also turns load-more off.
     */
    private void loadData() {
        infoSource.getGameList(page, 0, new GenericsCallback<GameListResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                // Retry is shown only when nothing has loaded yet; a failed later page keeps the
                // list already on screen.
                if (adapter.getCount() < 1) mRefreshLayout.showRetryView();
            }

            @Override
            public void onResponse(GameListResult response, int id) {
                mRefreshLayout.onLoadComplete();
                mRefreshLayout.refreshComplete();
                mRefreshLayout.hideRetryView();
                if (response == null) return;
                List<GameItem> gamelist = response.getGamelist();
                if (gamelist == null) {
                    mRefreshLayout.setEnableLoadMore(false);
                } else {
                    if (gamelist.size() > 0) {
                        gameItems.addAll(gamelist);
                        adapter.notifyDataSetChanged();
                        // A page shorter than 12 items is treated as the last one.
                        if (gamelist.size() < 12) {
                            mRefreshLayout.setEnableLoadMore(false);
                        } else {
                            page++;
                        }
                    } else {
                        mRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // Stops the banner from auto-scrolling while the fragment is paused.
        convenientBanner.stopTurning();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Restarts auto-scrolling, one page every 3000 ms.
        convenientBanner.startTurning(3000);
        super.onResume();
    }

    /**
     * Banner page view: one SimpleDraweeView per page, which UpdateUI fills with the Generalize
     * item's icon.
     */
    public class BannerImageHolderView implements Holder<Generalize> {
        private SimpleDraweeView imageView;

        @Override
        public View createView(Context context) {
            imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.banner_image, null, false);
            return imageView;
        }

        @Override
        public void UpdateUI(Context temp, int position, Generalize data) {
            // Loads the icon from the fixed image host with the item's icon path appended, and
            // sizes the banner from an image once it finishes.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("http://img.cdn.example" + data.getIcon()))
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // Scales the image to screen width while keeping its aspect ratio: a
                            // 750x300 image on a 1080 px screen gives 1080 / 750 * 300 = 432 px.
                            int h = imageInfo.getHeight();
                            int w = imageInfo.getWidth();
                            int width = getActivity().getResources().getDisplayMetrics().widthPixels;
                            int height = (int) ((width / (float) w) * h);
                            // Once the banner already has a height, later images do not resize it,
                            // so all pages use the height computed from an earlier image.
                            if (convenientBanner.getHeight() > 0) {
                                return;
                            }
                            ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
                            layoutParams.height = height;
                            convenientBanner.setLayoutParams(layoutParams);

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
            imageView.setController(controller);
        }
    }

    @Subscribe
    public void onEvent(PageSelectedChangedEvent event) {
        // The banner auto-scrolls only while the selected page index is 0 and stops for any other
        // index.
        if (event.getIndex() != 0) {
            convenientBanner.stopTurning();
        } else {
            convenientBanner.startTurning(3000);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears Fresco's in-memory caches for the whole image pipeline, not only this screen's
        // banner images.
        Fresco.getImagePipeline().clearMemoryCaches();
        super.onDestroy();
    }

    @Override
    public void setPageObserver(PageObserver observer) {
        mPageObserver = observer;
    }
}
