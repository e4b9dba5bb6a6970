package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical container around one list or grid: pulling down at the top of the content asks the
 * header listener to refresh, pulling up at its end asks the footer listener to load more. The
 * header or footer line stays shown until on*RefreshComplete is called.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_DISTANCE_DP = 60;

	private TextView mHeaderView;
	private TextView mFooterView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private float mLastDownY;
	private int mTouchSlop;
	private boolean mRefreshing;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = makeLine("刷新中...");
		mFooterView = makeLine("加载中...");
	}

	private TextView makeLine(String text) {
		TextView line = new TextView(getContext());
		line.setText(text);
		line.setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		line.setPadding(pad, pad, pad, pad);
		line.setVisibility(GONE);
		return line;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void setHeaderBackground(int resid) {
		mHeaderView.setBackgroundResource(resid);
	}

	public void setFooterBackground(int resid) {
		mFooterView.setBackgroundResource(resid);
	}

	public void onHeaderRefreshComplete() {
		mHeaderView.setVisibility(GONE);
		mRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		mFooterView.setVisibility(GONE);
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mLastDownY = e.getRawY();
			return false;
		}
		if (e.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing) {
			float dy = e.getRawY() - mLastDownY;
			if (dy > mTouchSlop && isContentAtTop()) {
				return true;
			}
			if (dy < -mTouchSlop && isContentAtEnd()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && !mRefreshing) {
			float dy = e.getRawY() - mLastDownY;
			float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (dy >= distance && mOnHeaderRefreshListener != null) {
				mRefreshing = true;
				mHeaderView.setVisibility(VISIBLE);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (dy <= -distance && mOnFooterRefreshListener != null) {
				mRefreshing = true;
				mFooterView.setVisibility(VISIBLE);
				mOnFooterRefreshListener.onFooterRefresh(this);
			}
		}
		return true;
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}

	private boolean isContentAtTop() {
		View content = content();
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getChildCount() == 0
					|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return content == null || content.getScrollY() == 0;
	}

	private boolean isContentAtEnd() {
		View content = content();
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			int count = list.getChildCount();
			return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		return content == null || !content.canScrollVertically(1);
	}
}
