package com.prirofen.gwlibrary.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.prirofen.gwlibrary.view.lazy.LazyViewPager;

/**
 * Tabs over a pager of child fragments. A subclass gives the titles (setTitles fills mTitles),
 * finds mIndicator and mViewPager in rootView (initViews), and makes the pages (getFragmentCount,
 * getFragment). The tab texts are the titles.
 */
public abstract class BaseIndicatorFragment extends BaseFragment {

    protected TabLayout mIndicator;
    protected LazyViewPager mViewPager;
    protected String[] mTitles;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState, View rootView) {
        setTitles();
        initViews();
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return getFragmentCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });
        mIndicator.setupWithViewPager(mViewPager);
    }

    public abstract void initViews();

    public abstract void setTitles();

    public abstract int getFragmentCount();

    public abstract Fragment getFragment(int position);
}
