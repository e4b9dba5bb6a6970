/*
 * Serves as the pull-to-refresh header and reacts to the callbacks the PtrFrameLayout sends its UI
 * handlers. While the user pulls, the progress view is shown and fed the pull percentage, and the
 * hint text switches between the pull and release prompts. When the refresh begins, the image view
 * replaces the progress view and plays a frame animation, which stops when the refresh completes.
 * changeState alone decides which of the two views is visible.
 */
package com.prirofen.gwlibrary.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.gwlibrary.R;
import com.prirofen.gwlibrary.log.LogUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class MyLoadHeaderView extends LinearLayout implements PtrUIHandler {


    private ImageView pullToRefreshEgg; //下拉刷新
    private RefreshFirstStepView pullToRefreshJi;//下拉刷新

    private TextView pullToRefreshSubText;

    /**
     * Loaded on the first refresh and reused for later ones.
     */
    private AnimationDrawable animP ;//loading动画

    public MyLoadHeaderView( Context context) {
        super(context);
        init(context);
    }

    public MyLoadHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MyLoadHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The view is inflated with attachToRoot true, so the returned view is this layout and the
        // lookups below search its children.
        View loadView = LayoutInflater.from(context).inflate(R.layout.header_loadinglayout, this, true);
        assignViews(loadView);
    }

    private void assignViews(View loadView) {
        pullToRefreshSubText = (TextView) loadView.findViewById(R.id.pull_to_refresh_sub_text);

        pullToRefreshEgg = (ImageView) loadView.findViewById(R.id.pull_to_refresh_egg);

        pullToRefreshJi = (RefreshFirstStepView) loadView.findViewById(R.id.pull_to_refresh_ji);

    }

    /**
     * State 0 shows the animated image and any other value shows the progress view, so exactly one
     * of the two is visible after each call.
     */
    private void changeState(int state) {
        if (state==0){
            pullToRefreshJi.setVisibility(GONE);
            pullToRefreshEgg.setVisibility(VISIBLE);
        }else{
            pullToRefreshJi.setVisibility(VISIBLE);
            pullToRefreshEgg.setVisibility(GONE);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
        LogUtil.i("liushen","onUIReset----------");

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
        LogUtil.i("liushen","onUIRefreshPrepare----------");

        changeState(1);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        LogUtil.i("liushen","onUIRefreshBegin---------");

        changeState(0);
        pullToRefreshSubText.setText(R.string.refreshing);
        // The drawable is set and cast only once, and later refreshes restart the same animation.
        if (animP==null){
            pullToRefreshEgg.setImageResource(R.drawable.refreshing_anim);
            animP = (AnimationDrawable) pullToRefreshEgg.getDrawable() ;
        }
        animP.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        if (animP!=null){
            animP.stop();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        LogUtil.i("liushen","status"+status);
        LogUtil.i("liushen","ptrIndicator.isOverOffsetToRefresh()"+ptrIndicator.isOverOffsetToRefresh());
        float percent = ptrIndicator.getCurrentPercent();
        // The percent can pass 1 when the user pulls beyond the refresh offset; a value such as
        // 1.4 is clamped, so the progress view is given at most 1.
        if (percent>1){
            percent=1;
        }
        pullToRefreshJi.setCurrentProgress(percent);

        // For any other status the hint keeps its last text, such as the refreshing label set in
        // onUIRefreshBegin.
        if (status==2) {

            pullToRefreshSubText.setText(ptrIndicator.isOverOffsetToRefresh() ? R.string.refresh_release : R.string.refresh_pull_down);
        }

    }
}
