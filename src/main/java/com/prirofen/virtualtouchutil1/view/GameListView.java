/*
 * A ListView with over-scroll and the cache color hint turned off, which manages a single loading
 * footer inflated from list_footer_view. Callers add the footer before a request, show or hide it
 * with setFooterView and remove it when the request ends, reusing the same footer view each time.
 * showLoaderView and showMsg switch the footer between a spinner with loading text and a plain
 * message.
 */
package com.prirofen.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirofen.virtualtouchutil1.R;

@SuppressLint("NewApi")
public class GameListView extends ListView {

    /**
     * The footer is inflated only once, then disabled and added as not selectable, so taps on it
     * are not treated as list items.
     */
    public void addFooterView() {
        if (mFooterView == null) {
            mFooterView = makeFooterView();
            mFooterView.setEnabled(false);
        }
        super.addFooterView(mFooterView, null, false);
    }

    public void removeFooterView() {
        if (mFooterView != null) {
            super.removeFooterView(mFooterView);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE; does nothing before the footer exists.
     */
    public void setFooterView(int num) {
        if (mFooterView != null) {
            mFooterView.setVisibility(num);
        }
    }

    private ProgressBar mProgressBar;
    private TextView mMsgView;
    private View mFooterView;

    public GameListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Build.VERSION.SDK holds the API level as a string, and over-scroll mode exists from
        // level 9; a cache color hint of 0 makes it transparent.
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        setCacheColorHint(0);
    }

    public GameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        setCacheColorHint(0);
    }

    public GameListView(Context context) {
        super(context);
        if (Integer.parseInt(Build.VERSION.SDK) >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        setCacheColorHint(0);
    }

    private View makeFooterView() {
        View FootView = LayoutInflater.from(getContext()).inflate(R.layout.list_footer_view, null);
        mProgressBar = (ProgressBar) FootView.findViewById(R.id.footer_progressbar);
        mMsgView = (TextView) FootView.findViewById(R.id.footer_text);
        return FootView;
    }

    private TextView makeMsgView(String smg) {
        TextView msgView = new TextView(getContext());
        msgView.setText(smg);
        msgView.setGravity(Gravity.CENTER_VERTICAL);
        return msgView;
    }

    public void showLoaderView() {
        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() == View.INVISIBLE
                    || mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
        if (mMsgView != null) {
            mMsgView.setText(getContext().getResources().getString(R.string.loading));
            mMsgView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides the spinner and shows the message; before the footer exists, a standalone TextView
     * holding the message is created instead.
     */
    public void showMsg(String msg) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (mMsgView == null) {
            mMsgView = makeMsgView(msg);
        }else{
            mMsgView.setText(msg);
            mMsgView.setVisibility(View.VISIBLE);
        }
    }
}
