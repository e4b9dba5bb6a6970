package com.prirofen.gwlibrary.view.lazy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose pages are made only when they come within the set offset of the current page.
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages up to offset positions away on each side of the current one are made and kept.
     */
    public void setInitLazyItemOffset(int offset) {
        setOffscreenPageLimit(offset);
    }
}
