/*
 * Shows games matching a search keyword as a paged list, under a banner of promoted items taken
 * from the application's base info. The keyword comes from the arguments or setQueryCondition.
 * fillData, pull-to-refresh and retry reset the list and call loadData, which requests the current
 * page and appends the results. Load-more calls loadData again with the advanced page. fillData
 * depends on the views and adapter that onActivityCreated creates, so it must run after it.
 * Download progress listening, keyed by hashCode(), and banner auto-turning are paused and resumed
 * from lifecycle callbacks and from PageSelectedChangedEvent, received through EventBus.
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
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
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
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.gwlibrary.utils.StringUtil;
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
 * 搜索出的推荐游戏。
 */
public class SearchGameRecommendFragment extends MainPageBaseFragment implements OnItemClickListener {

	private DownloadGameAdapter adapter;
	private TextView nodata_tv;// 没有数据的提示
	private RefreshLayout mRefreshLayout;
	IInfoSource infoSource;
	/**
	 * List behind the adapter; every change to it is followed by notifyDataSetChanged.
	 */
	private List<GameItem> gameItems;
	/**
	 * Filled once in onActivityCreated and handed to the banner as its pages.
	 */
	private List<Generalize> banners = new ArrayList<>();
	private ConvenientBanner convenientBanner;
	private PageObserver mPageObserver;
	/**
	 * 1-based page to request next; it only advances after a full page arrives.
	 */
	private int page = 1;
	/**
	 * While null or empty, loadData sends no request.
	 */
	private String keyword = "";

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Replaces any keyword set earlier with the "search_content" argument.
		keyword = args.getString("search_content");
	}

	@Override
	public void onItemClick(int position) {
		// Ignores clicks when there are no banners or the position is past the last index.
		if (banners.size() <= 0 || position > banners.size() - 1 ) {
            return;
        }

		Generalize g = banners.get(position);
		ActionUtils.goForAction(getActivity(),g);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		gameItems = new ArrayList<>();
		mRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.mRefreshLayout);
		nodata_tv = (TextView) rootView.findViewById(R.id.nodata_tv);

		mRefreshLayout.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				loadData();
			}
		});

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh clears the list, turns load-more back on and restarts at page 1.
				gameItems.clear();
				adapter.notifyDataSetChanged();
				mRefreshLayout.setEnableLoadMore(true);
				page = 1;
				loadData();
			}
		});

		mRefreshLayout.setRetryClickListener(new RefreshLayout.RetryClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike refresh, retry leaves load-more as it is, so it stays off after a
				// response that disabled it.
				gameItems.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				loadData();
			}
		});

		// The listeners above only touch the adapter when they fire, which is after this
		// assignment.
		adapter = new DownloadGameAdapter(gameItems,getActivity(), this);
		infoSource = InfoSource.getInstance(getActivity());

		// 设置上面的banner
		BaseInfo baseInfo = ((MyApplication) getActivity().getApplication()).getBaseInfo();
		// Banners are copied only when the base info exists and its recommendtop list is
		// non-empty.
		if (baseInfo != null) {
			List<Generalize> recommendtop = baseInfo.getRecommendtop();
			if (recommendtop != null && recommendtop.size() > 0) {
				banners.addAll(recommendtop);
			}
		}

		//初始化banner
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
		//设置点击监听事件
		convenientBanner.setOnItemClickListener(this);
		convenientBanner.setVisibility(View.GONE);

		mRefreshLayout.addHeaderView(header);
		mRefreshLayout.setAdapter(adapter);
	}

	public class BannerImageHolderView implements Holder<Generalize> {

		private SimpleDraweeView imageView;

		@Override
		public View createView(Context context) {
			imageView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.banner_image, null, false);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, Generalize data) {
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(Uri.parse("http://img.media.example" + data.getIcon()))
					.setControllerListener(new BaseControllerListener<ImageInfo>() {
						// 按屏幕宽度等比设置banner高度
						@Override
						public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
							int h = imageInfo.getHeight();
							int w = imageInfo.getWidth();
							int sW = getActivity().getResources().getDisplayMetrics().widthPixels;
							// Scales the image to screen width. For example, a 750x300 image on a
							// 1080-pixel screen gives 1080/750*300 = 432.
							int sH = (int) ((float)sW/w*h);
							int chH = convenientBanner.getHeight();
							// The height is set only while the banner has none yet, so later
							// images do not resize it.
							if (chH <=0) {
								ViewGroup.LayoutParams l = convenientBanner.getLayoutParams();
								l.height = sH;
								convenientBanner.setLayoutParams(l);
							}
						}
					})
					.build();
			imageView.setController(controller);
		}

	}


	public void setQueryCondition(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * The caller picks the starting page. The list is emptied first, so the results replace the
	 * old ones.
	 */
	public  void fillData(int page) {
		// A new search turns load-more back on, as a refresh does.
		gameItems.clear();
		adapter.notifyDataSetChanged();
		mRefreshLayout.setEnableLoadMore(true);
		this.page = page;
		loadData();
	}


	private void loadData() {
		// An empty keyword returns before the no-data text is hidden, so the screen keeps its
		// current state.
		if (StringUtil.isNullOrEmpty(keyword) || keyword.length() < 1) {
			return ;
		}
		nodata_tv.setVisibility(View.GONE);
		infoSource.getSearchGameList(keyword, page, 0, new GenericsCallback<GameListResult>() {
			@Override
			public void onError(Call call, Exception e, int id) {
				mRefreshLayout.onLoadComplete();
				mRefreshLayout.refreshComplete();
				// A failed load-more keeps the items already shown. The retry view appears only
				// when the list is empty.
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
							// The first page replaces whatever is in the list rather than
							// appending to it.
							if (page == 1) {
								gameItems.clear();
							}
							gameItems.addAll(gamelist);
							adapter.notifyDataSetChanged();

							// Pages hold 12 items. For example, 12 on page 1 moves page to 2 and
							// keeps load-more on, while 5 on page 2 turns it off and leaves page
							// at 2.
							if (gamelist.size() < 12) {
								mRefreshLayout.setEnableLoadMore(false);
							}else {
								page++;
							}
							nodata_tv.setVisibility(View.GONE);
						} else {
							// An empty or missing list ends paging and shows the no-data tip and
							// text.
							mRefreshLayout.setEnableLoadMore(false);
							MyToast.showToast(getContext(), R.string.nofind_game_tips);
							nodata_tv.setVisibility(View.VISIBLE);
						}
					} else {
						mRefreshLayout.setEnableLoadMore(false);
						MyToast.showToast(getContext(), R.string.nofind_game_tips);
						nodata_tv.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	public void onPause() {
		// The download listener is identified by this fragment's hashCode(), the same key used in
		// resume and unregister.
		DownloadManager.getInstance().pauseDownloadProgressListener(hashCode());
		convenientBanner.stopTurning();
		super.onPause();
	}

	@Override
	public void onResume() {
		//只在首页时恢复下载进度监听
		if (mPageObserver != null && mPageObserver.getCurrentIndex() == 0) {
			DownloadManager.getInstance().resumeDownloadProgressListener(hashCode());
		}
		convenientBanner.startTurning(3000);
		super.onResume();
	}

	@Subscribe
	public void onEvent(PageSelectedChangedEvent event) {
		// Any index other than 0 pauses both; index 0 resumes both.
		if (event.getIndex() != 0) {
			// 不是当前页时暂停下载进度监听和banner翻页
			DownloadManager.getInstance().pauseDownloadProgressListener(hashCode());
			convenientBanner.stopTurning();
		} else {
			// 之前暂停的恢复
			DownloadManager.getInstance().resumeDownloadProgressListener(hashCode());
			convenientBanner.startTurning(3000);
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		DownloadManager.getInstance().unRegisterDownloadProgressListener(hashCode());
		// Clears Fresco's in-memory image caches.
		Fresco.getImagePipeline().clearMemoryCaches();
		super.onDestroy();
	}


	@Override
	public int getContentViewResID() {
		return R.layout.common_list_layout;
	}

	@Override
	public void setPageObserver(PageObserver observer) {
		this.mPageObserver = observer;
	}
}
