/*
 * Butter Knife entry point that creates the view binding for a CollectionlistActivity and returns
 * it as the Unbinder.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class CollectionlistActivity_ViewBinder implements ViewBinder<CollectionlistActivity> {
  @Override public Unbinder bind(Finder finder, CollectionlistActivity target, Object source) {
    return new CollectionlistActivity_ViewBinding<>(target, finder, source);
  }
}
