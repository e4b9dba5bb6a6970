/*
 * Shows the games for one tag in a ViewPager that holds a single TagGameRecommendFragment, titled
 * with the "tagname" extra. initViews checks the intent, then copies "tabKey", "tagid" and
 * "tagtype" into the fragment's arguments. The fragment reports empty results through
 * nodataViewVisibilityListener, which shows or hides the no-data text. The back button finishes
 * the activity.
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
import com.prirofen.gameworld.fragment.TagGameRecommendFragment;
import com.prirofen.gwlibrary.base.BaseActivity;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil.R;

import java.util.ArrayList;

public class TagGamelistActivity extends BaseActivity {
	@BindView(R.id.btn_back) ImageView btnBack;
	@BindView(R.id.nodataView) TextView nodataView;
	@BindView(R.id.collection_viewpager) ViewPager collectionViewpager;
	@BindView(com.facebook.R.id.title) TextView title;
	TagGameRecommendFragment fragment;


	@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}

	public int getContentViewResID() {
		return R.layout.activity_collection_list;
	}

	/**
	 * 初始化变量
	 */
	protected void initVariables() {

		ZenveRexUtils.backSlidr(this);
	}

	/**
	 * 加载视图容器
	 *
	 * @param savedInstanceState
	 */
	protected void initViews(Bundle savedInstanceState) {

		Bundle bundle = new Bundle();
		// A non-empty "tabKey" is enough by itself. Without it, "tagid" must differ from -1 and
		// "tagtype" must be non-empty; otherwise the activity finishes and returns before any
		// fragment is built.
		if (getIntent().getStringExtra("tabKey") != null && getIntent().getStringExtra("tabKey").length() > 0) {
			bundle.putString("tabKey", getIntent().getStringExtra("tabKey"));
		} else {
			if (getIntent().getIntExtra("tagid", -1) == -1) {
				finish();
				return;
			}
			if (getIntent().getStringExtra("tagtype") == null || getIntent().getStringExtra("tagtype").length() == 0) {
				finish();
				return;
			}
		}

		ArrayList<Fragment> fragments = new ArrayList<>();

		fragment = new TagGameRecommendFragment();
		// Listener state true sets the no-data message and shows the view; false removes the view
		// from layout.
		fragment.setNodataViewVisibilityListener(new nodataViewVisibilityListener() {
			@Override
			public void nodataViewVisibility(boolean state) {
				if (state) {
					nodataView.setText(R.string.taggame_nodata);
					nodataView.setVisibility(View.VISIBLE);
				} else nodataView.setVisibility(View.GONE);
			}
		});

		// tagid and tagtype are copied even on the tabKey path, so the fragment can get -1 and a
		// null tagtype there.
		bundle.putInt("tagid", getIntent().getIntExtra("tagid", -1));
		bundle.putString("tagtype", getIntent().getStringExtra("tagtype"));
		fragment.setArguments(bundle);
		fragments.add(fragment);


		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
				collectionViewpager, fragments);

		// ViewPager treats limits below 1 as 1, so this still keeps one neighbouring page; only
		// one page exists here anyway.
		collectionViewpager.setOffscreenPageLimit(0);
		collectionViewpager.setCurrentItem(0);
		title.setText(getIntent().getStringExtra("tagname"));
	}

	@Override
	protected void loadData() {

	}
	/**
	 * Callback from the fragment to the activity: true means there is no data to show, false means
	 * there is.
	 */
	public interface nodataViewVisibilityListener{
		void nodataViewVisibility(boolean state);
	}

	@OnClick({R.id.btn_back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
