/*
 * Gives ButterKnife the binder for ShareActivity: bind builds a ShareActivity_ViewBinding for the
 * target and returns it as the Unbinder.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * ShareActivity的ViewBinder
 */
public final class ShareActivity_ViewBinder implements ViewBinder<ShareActivity> {
	public Unbinder bind(Finder finder, final ShareActivity target, Object source) {
		return new ShareActivity_ViewBinding<>(target, finder, source);
	}
}
