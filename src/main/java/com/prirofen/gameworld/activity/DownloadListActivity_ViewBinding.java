package com.prirofen.gameworld.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.virtualtouchutil.R;

/**
 * Binds the back and installed-list buttons of DownloadListActivity to its onClick.
 */
public class DownloadListActivity_ViewBinding<T extends DownloadListActivity> implements Unbinder {
  protected T target;

  private View viewBtnBack;

  private View viewInstallBtn;

  public DownloadListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.Install_btn, "method 'onClick'");
    viewInstallBtn = view;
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

    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewInstallBtn.setOnClickListener(null);
    viewInstallBtn = null;

    this.target = null;
  }
}
