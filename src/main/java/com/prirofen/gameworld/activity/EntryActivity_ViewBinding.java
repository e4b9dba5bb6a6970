/*
 * Fills EntryActivity's banner and progress fields from the given source and routes skip_frame
 * clicks to its onClick; unbind reverses this and clears the target, so it may run only once.
 */
package com.prirofen.gameworld.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gwlibrary.view.CircularProgressBar;
import com.prirofen.virtualtouchutil.R;

public class EntryActivity_ViewBinding<T extends EntryActivity> implements Unbinder {
  protected T target;

  private View skipFrameView;

  public EntryActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The required lookups throw when a view is missing, so the layout must contain all three ids.
    target.loader_imgae = finder.findRequiredViewAsType(source, R.id.loader_imgae, "field 'loader_imgae'", SimpleDraweeView.class);
    target.mProgress = finder.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'mProgress'", CircularProgressBar.class);
    View view = finder.findRequiredView(source, R.id.skip_frame, "method 'onClick'");
    skipFrameView = view;
    // The debouncing listener ignores taps that follow the last one too closely, so a quick double
    // tap does not skip twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loader_imgae = null;
    target.mProgress = null;

    skipFrameView.setOnClickListener(null);
    skipFrameView = null;

    this.target = null;
  }
}
