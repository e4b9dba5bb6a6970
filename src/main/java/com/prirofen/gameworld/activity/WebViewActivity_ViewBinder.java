/*
 * Gives ButterKnife the binder for WebViewActivity: bind builds a WebViewActivity_ViewBinding for
 * the target and returns it as the Unbinder.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * WebViewActivity的ViewBinder
 */
public final class WebViewActivity_ViewBinder implements ViewBinder<WebViewActivity> {
	public Unbinder bind(Finder finder, final WebViewActivity target, Object source) {
		return new WebViewActivity_ViewBinding<>(target, finder, source);
	}
}
