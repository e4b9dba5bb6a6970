package com.prirofen.gwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks for the next page when a scroll stops with the last row shown. While a page
 * loads a progress footer is shown and no further request is made until onLoadComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMore {
        void loadMore();
    }

    private OnLoadMore mLoadMore;
    private boolean mEnableLoadMore = true;
    private boolean mLoading;
    private final View mFooterProgress;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout footer = new FrameLayout(context);
        mFooterProgress = new ProgressBar(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mFooterProgress.setPadding(padding, padding, padding, padding);
        mFooterProgress.setVisibility(View.GONE);
        footer.addView(mFooterProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setLoadMoreListen(OnLoadMore loadMore) {
        mLoadMore = loadMore;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        mEnableLoadMore = enableLoadMore;
    }

    /** Ends the current page load: hides the footer and allows the next request. */
    public void onLoadComplete() {
        mLoading = false;
        mFooterProgress.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mEnableLoadMore && !mLoading && mLoadMore != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            mLoading = true;
            mFooterProgress.setVisibility(View.VISIBLE);
            mLoadMore.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
