/*
 * Gives ButterKnife the binder for TagGamelistActivity: bind builds a
 * TagGamelistActivity_ViewBinding for the target and returns it as the Unbinder.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * TagGamelistActivity的ViewBinder
 */
public final class TagGamelistActivity_ViewBinder implements ViewBinder<TagGamelistActivity> {
	public Unbinder bind(Finder finder, final TagGamelistActivity target, Object source) {
		return new TagGamelistActivity_ViewBinding<>(target, finder, source);
	}
}
