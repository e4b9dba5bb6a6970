/*
 * Wraps a load-more list in a pull-to-refresh frame and adds a retry view that stays in a stub
 * until it is first needed. The constructor inflates the layout and installs a MyLoadHeaderView as
 * both header and UI handler. It also routes each refresh start to the listener given to
 * setOnRefreshListener and schedules an automatic refresh. The other public methods pass list and
 * completion calls on to the inner views, and callers end each refresh with refreshComplete.
 */
package com.prirofen.gwlibrary.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.prirofen.gwlibrary.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class RefreshLayout extends FrameLayout {

    private PtrFrameLayout mSwipeRefreshLayout;
    private LoadMoreListView mLoadMoreListView;
    private ViewStub viewStub;
    private View retryView;

    private RetryClickListener mRetryClickListener;
    public void setRetryClickListener(RetryClickListener retryClickListener) {
        mRetryClickListener = retryClickListener;
    }


    public RefreshLayout(Context context) {
        this(context,null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.refresh_layout,this, true);
        mSwipeRefreshLayout = (PtrFrameLayout) findViewById(R.id.mSwipeRefreshLayout);
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.mListView);

        viewStub = (ViewStub) findViewById(R.id.errorStub);

//刷新界面
        final MyLoadHeaderView myLoadHeaderView = new MyLoadHeaderView(context);
        // Registering the header as a UI handler is what delivers the refresh and position
        // callbacks to it.
        mSwipeRefreshLayout.setHeaderView(myLoadHeaderView);
        mSwipeRefreshLayout.addPtrUIHandler(myLoadHeaderView);
        mSwipeRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // A pull is allowed only when the default check finds the content can be pulled
                // down, which for a list means it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout,content,header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The listener is read when the refresh starts, so a listener set after
                // construction but before that moment still gets the call.
                if (onRefreshListener!=null){
                    onRefreshListener.onRefresh();
                }

            }
        });

        // The 100 ms delay runs autoRefresh after the constructor returns, which gives the caller
        // time to attach a listener and an adapter.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.autoRefresh();
            }
        },100);
    }

    @Override
    protected void onFinishInflate() {
    }

    public void hideRetryView(){
        if (retryView!=null){
            retryView.setVisibility(GONE);
        }
    }

    public void showRetryView(){
        // A ViewStub can be inflated only once, so the inflated view is kept and later calls only
        // show it again. Without a stub, nothing is shown.
        if (retryView==null){
            if (viewStub == null){
                return;
            }
            retryView = viewStub.inflate();
        }
        // mRetryClickListener is read at click time, so a listener set later still takes effect.
        // Each call replaces the previous handler.
        retryView.findViewById(R.id.retryButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryClickListener!=null){
                    mRetryClickListener.onClick(v);
                }
            }
        });
        retryView.setVisibility(VISIBLE);
    }

    public void setLoadMoreListen(LoadMoreListView.OnLoadMore listen){
        mLoadMoreListView.setLoadMoreListen(listen);
    }


    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener){
        onRefreshListener = listener;
    }
    public void onLoadComplete(){
        mLoadMoreListView.onLoadComplete();
    }
    public void refreshComplete(){
        mSwipeRefreshLayout.refreshComplete();
    }
    public void setEnableLoadMore(boolean enableLoadMore){
        mLoadMoreListView.setEnableLoadMore(enableLoadMore);
    }

    public void addHeaderView(View view){
        mLoadMoreListView.addHeaderView(view);
    }

    public void setAdapter(ListAdapter adapter){
        mLoadMoreListView.setAdapter(adapter);
    }

    public interface RetryClickListener{
        void onClick(View view);
    }

}
