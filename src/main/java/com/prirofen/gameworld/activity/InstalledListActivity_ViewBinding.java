/*
 * Finds btn_back, sends its clicks through a debouncing listener to InstalledListActivity.onClick,
 * and keeps the view so unbind can detach the listener.
 */
package com.prirofen.gameworld.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.virtualtouchutil.R;

public class InstalledListActivity_ViewBinding<T extends InstalledListActivity> implements Unbinder {
  protected T target;

  private View view2131689642;

  public InstalledListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description text is used in the error raised when btn_back is not found.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131689642 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding works once; a second call throws because target has already been cleared.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689642.setOnClickListener(null);
    view2131689642 = null;

    this.target = null;
  }
}
