/*
 * Creates an InstalledListActivity_ViewBinding for the target; the returned Unbinder later removes
 * the back button's click wiring.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InstalledListActivity_ViewBinder implements ViewBinder<InstalledListActivity> {
  @Override
  public Unbinder bind(Finder finder, InstalledListActivity target, Object source) {
    return new InstalledListActivity_ViewBinding<>(target, finder, source);
  }
}
