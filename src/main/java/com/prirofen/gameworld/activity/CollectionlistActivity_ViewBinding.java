/*
 * Assigns the back button, no-data text and pager to the activity's fields. It routes back-button
 * clicks, debounced, to the activity's onClick. unbind nulls those fields and detaches the
 * listener.
 */
package com.prirofen.gameworld.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.virtualtouchutil.R;

// Generated code from Butter Knife. Do not modify!
public class CollectionlistActivity_ViewBinding<T extends CollectionlistActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the back button's click listener.
   */
  private View view2131689642;

  public CollectionlistActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    view2131689642 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nodataView = finder.findRequiredViewAsType(source, R.id.nodataView, "field 'nodataView'", TextView.class);
    target.collectionViewpager = finder.findRequiredViewAsType(source, R.id.collection_viewpager, "field 'collectionViewpager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnBack = null;
    target.nodataView = null;
    target.collectionViewpager = null;

    view2131689642.setOnClickListener(null);
    view2131689642 = null;

    this.target = null;
  }
}
