/*
 * Lets ButterKnife bind a FWindowWarnActivity by creating a FWindowWarnActivity_ViewBinding for
 * its views and click handlers.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FWindowWarnActivity_ViewBinder implements ViewBinder<FWindowWarnActivity> {
  @Override public Unbinder bind(Finder finder, FWindowWarnActivity target, Object source) {
    return new FWindowWarnActivity_ViewBinding<>(target, finder, source);
  }
}
