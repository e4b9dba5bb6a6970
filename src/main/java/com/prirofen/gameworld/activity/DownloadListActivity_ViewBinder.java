/*
 * Butter Knife entry point that creates the view binding for a DownloadListActivity and returns it
 * as the Unbinder.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class DownloadListActivity_ViewBinder implements ViewBinder<DownloadListActivity> {
  @Override public Unbinder bind(Finder finder, DownloadListActivity target, Object source) {
    return new DownloadListActivity_ViewBinding<>(target, finder, source);
  }
}
