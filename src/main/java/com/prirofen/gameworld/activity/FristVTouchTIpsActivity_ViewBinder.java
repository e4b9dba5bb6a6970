/*
 * Creates the FristVTouchTIpsActivity_ViewBinding that wires this activity's views and returns it
 * as the Unbinder used for later cleanup.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FristVTouchTIpsActivity_ViewBinder implements ViewBinder<FristVTouchTIpsActivity> {
  @Override public Unbinder bind(Finder finder, FristVTouchTIpsActivity target, Object source) {
    return new FristVTouchTIpsActivity_ViewBinding<>(target, finder, source);
  }
}
