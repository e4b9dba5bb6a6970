/*
 * Screen that hosts a single collection fragment in a ViewPager and shows a no-data text when
 * asked. BaseActivity supplies the layout through getContentViewResID and calls the initVariables,
 * initViews and loadData hooks; loadData is empty here. Besides the back button,
 * nodataViewVisibility is the only outside-facing control, taking a flag for whether the
 * empty-state text is shown.
 */
package com.prirofen.gameworld.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prirofen.gameworld.adapter.FragmentViewPagerAdapter;
import com.prirofen.gameworld.fragment.CollectionGameRecommendFragment;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionlistActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.nodataView)
    TextView nodataView;
    @BindView(R.id.collection_viewpager)
    ViewPager collectionViewpager;
    CollectionGameRecommendFragment fragment;

    @Override
    public int getContentViewResID() {
        return R.layout.activity_collection_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initVariables() {
        ZenveRexUtils.backSlidr(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Only one page is created; its arguments bundle is empty.
        List<Fragment> mFragments = new ArrayList<>();
        fragment = new CollectionGameRecommendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        mFragments.add(fragment);
        // 初始化适配器
        new FragmentViewPagerAdapter(getSupportFragmentManager(), collectionViewpager, mFragments);
        // ViewPager raises offscreen limits below 1 to 1, so 0 behaves as 1.
        collectionViewpager.setOffscreenPageLimit(0);
        collectionViewpager.setCurrentItem(0);
    }

    @Override
    protected void loadData() {
    }

    @OnClick(R.id.btn_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * true shows the text; false sets it GONE so it takes no space in the layout.
     */
    public void nodataViewVisibility(boolean visibility) {
        if (visibility) {
            nodataView.setVisibility(View.VISIBLE);
        } else {
            nodataView.setVisibility(View.GONE);
        }
    }
}
