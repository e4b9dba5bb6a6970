/*
 * Returns a new GiftActivity_ViewBinding for the target and source, as the Unbinder that releases
 * it.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GiftActivity_ViewBinder implements ViewBinder<GiftActivity> {
  @Override public Unbinder bind(Finder finder, GiftActivity target, Object source) {
    return new GiftActivity_ViewBinding<>(target, finder, source);
  }
}
