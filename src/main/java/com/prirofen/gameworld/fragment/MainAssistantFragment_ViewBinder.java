/*
 * Butter Knife binder that binds a MainAssistantFragment by creating a
 * MainAssistantFragment_ViewBinding from the target, finder and source.
 */
package com.prirofen.gameworld.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainAssistantFragment_ViewBinder implements ViewBinder<MainAssistantFragment> {
  @Override public Unbinder bind(Finder finder, MainAssistantFragment target, Object source) {
    return new MainAssistantFragment_ViewBinding<>(target, finder, source);
  }
}
