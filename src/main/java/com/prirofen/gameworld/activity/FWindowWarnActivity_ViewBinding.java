package com.prirofen.gameworld.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil.R;

/**
 * Binds FWindowWarnActivity's warning and guide views, and the tutorial and start clicks.
 */
public class FWindowWarnActivity_ViewBinding<T extends FWindowWarnActivity> implements Unbinder {
  protected T target;

  private View viewTutorial;

  private View viewStart;

  public FWindowWarnActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.indicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.open_fw_tutorial_btn, "field 'openFwTutorialBtn' and method 'onClick'");
    target.openFwTutorialBtn = finder.castView(view, R.id.open_fw_tutorial_btn, "field 'openFwTutorialBtn'", RoundButton.class);
    viewTutorial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.pxcookVpager = finder.findRequiredViewAsType(source, R.id.pxcook_vpager, "field 'pxcookVpager'", ViewPager.class);
    view = finder.findRequiredView(source, com.prirofen.gwlibrary.R.id.start, "field 'start' and method 'onClick'");
    target.start = finder.castView(view, com.prirofen.gwlibrary.R.id.start, "field 'start'", RoundButton.class);
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vpagerLayout = finder.findRequiredViewAsType(source, R.id.vpager_layout, "field 'vpagerLayout'", RelativeLayout.class);
    target.warnLayout = finder.findRequiredViewAsType(source, R.id.warn_layout, "field 'warnLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.indicator = null;
    target.openFwTutorialBtn = null;
    target.pxcookVpager = null;
    target.start = null;
    target.vpagerLayout = null;
    target.warnLayout = null;

    viewTutorial.setOnClickListener(null);
    viewTutorial = null;
    viewStart.setOnClickListener(null);
    viewStart = null;

    this.target = null;
  }
}
