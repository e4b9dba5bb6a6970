/*
 * Hosts the home screen's two tabs over a lazily loading pager, choosing titles and page fragments
 * by whether the app runs on the Google Play channel. initViews wires the indicator and pager from
 * the root view, setTitles fixes the title array whose length is the fragment count, and
 * getFragment builds the page for each position. Each created page receives this fragment as its
 * PageObserver so it can ask for the current pager index, and every page selection is broadcast on
 * the default EventBus.
 */
package com.prirofen.gameworld.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.prirofen.gameworld.event.PageSelectedChangedEvent;
import com.prirofen.gwlibrary.base.BaseIndicatorFragment;
import com.prirofen.sdk.utils.ChannelUtil;
import com.prirofen.gwlibrary.view.lazy.LazyViewPager;
import com.prirofen.virtualtouchutil.R;

import org.greenrobot.eventbus.EventBus;

public class MainHomeFragment extends BaseIndicatorFragment implements ViewPager.OnPageChangeListener,
        MainPageBaseFragment.PageObserver {


    @Override
    public void initViews() {
        mIndicator = (TabLayout) rootView.findViewById(R.id.id_stickynavlayout_indicator);
        mViewPager = (LazyViewPager) rootView.findViewById(R.id.id_stickynavlayout_viewpager);
        mViewPager.setInitLazyItemOffset(3);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void setTitles() {
        if (ChannelUtil.isGooglePlayChannel(getActivity())) {
            mTitles = new String[]{getString(R.string.main_tab_recommended), getString(R.string.main_tab_other)};
        } else {
            mTitles = new String[]{getString(R.string.find), getString(R.string.dlist)};
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the page listener added in initViews.
        mViewPager.removeOnPageChangeListener(this);
    }

    @Override
    public int getFragmentCount() {
        // Relies on setTitles having run first; it yields 2 on either channel.
        return mTitles.length;
    }

    /**
     * Position 0 is always the recommended page; position 1 is OtherGamesFragment on Google Play
     * and GamesFragment otherwise; any other position returns null.
     */
    @Override
    public Fragment getFragment(int posation) {
        MainPageBaseFragment result = null;
        if (ChannelUtil.isGooglePlayChannel(getActivity())) {
            switch (posation) {
                case 0:
                    result = new GameRecommendFragment();
                    break;
                case 1:
                    result = new OtherGamesFragment();
                    break;
                default:
                    break;
            }
        } else {
            switch (posation) {
                case 0:
                    result = new GameRecommendFragment();
                    break;
                case 1:
                    result = new GamesFragment();
                    break;
                default:
                    break;
            }
        }
        // Skips the observer for null results from out-of-range positions.
        if (result != null) {
            result.setPageObserver(this);
        }
        return result;
    }

    @Override
    public int getContentViewResID() {
        return R.layout.fragment_main_home;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //发送page改变的广播
        EventBus.getDefault().post(new PageSelectedChangedEvent(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Answers PageObserver queries from child pages with the pager's selected position.
     */
    @Override
    public int getCurrentIndex() {
        return mViewPager.getCurrentItem();
    }
}
