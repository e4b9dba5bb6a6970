/*
 * Butter Knife entry point that builds the view binding for an AccountSettingDialogActivity and
 * returns it as the Unbinder that later undoes it.
 */
package com.prirofen.gameworld.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AccountSettingDialogActivity_ViewBinder implements ViewBinder<AccountSettingDialogActivity> {
  @Override public Unbinder bind(Finder finder, AccountSettingDialogActivity target, Object source) {
    return new AccountSettingDialogActivity_ViewBinding<>(target, finder, source);
  }
}
