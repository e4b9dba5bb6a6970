/*
 * Lets ButterKnife bind an EntryActivity by creating the EntryActivity_ViewBinding that fills its
 * views and skip handler.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EntryActivity_ViewBinder implements ViewBinder<EntryActivity> {
  @Override public Unbinder bind(Finder finder, EntryActivity target, Object source) {
    return new EntryActivity_ViewBinding<>(target, finder, source);
  }
}
