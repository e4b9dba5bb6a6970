package com.prirofen.gameworld.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.virtualtouchutil.R;

/**
 * Binds the three buttons of FristVTouchTIpsActivity to its single onClick.
 */
public class FristVTouchTIpsActivity_ViewBinding<T extends FristVTouchTIpsActivity> implements Unbinder {
  protected T target;

  private View viewOpenVt;

  private View viewNativeGame;

  private View viewCloudGame;

  public FristVTouchTIpsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.open_vt_btn, "method 'onClick'");
    viewOpenVt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.download_nativegame, "method 'onClick'");
    viewNativeGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.download_cloudgame, "method 'onClick'");
    viewCloudGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    viewOpenVt.setOnClickListener(null);
    viewOpenVt = null;
    viewNativeGame.setOnClickListener(null);
    viewNativeGame = null;
    viewCloudGame.setOnClickListener(null);
    viewCloudGame = null;

    this.target = null;
  }
}
