/*
 * Creates the FindPWActivity_ViewBinding that performs this activity's view lookups and returns it
 * as the Unbinder that undoes them.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FindPWActivity_ViewBinder implements ViewBinder<FindPWActivity> {
  @Override public Unbinder bind(Finder finder, FindPWActivity target, Object source) {
    return new FindPWActivity_ViewBinding<>(target, finder, source);
  }
}
