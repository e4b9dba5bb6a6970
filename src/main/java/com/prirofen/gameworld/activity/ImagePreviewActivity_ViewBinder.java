/*
 * Returns a new ImagePreviewActivity_ViewBinding built from the target, finder and source, as the
 * Unbinder that releases it.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ImagePreviewActivity_ViewBinder implements ViewBinder<ImagePreviewActivity> {
  @Override public Unbinder bind(Finder finder, ImagePreviewActivity target, Object source) {
    return new ImagePreviewActivity_ViewBinding<>(target, finder, source);
  }
}
