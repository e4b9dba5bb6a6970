package com.prirofen.gameworld.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil.R;

/**
 * Binds SettingsActivity's views and the clicks of back, update and avatar to its onClick.
 */
public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  private View viewBack;

  private View viewBtnUpdate;

  private View viewAvatar;

  public SettingsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = finder.findRequiredView(source, R.id.imageBtn_avatar, "field 'imageAvatar' and method 'onClick'");
    target.imageAvatar = finder.castView(view, R.id.imageBtn_avatar, "field 'imageAvatar'", SimpleDraweeView.class);
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.appName = finder.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.tvVersion = finder.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    target.tvUpdate = finder.findRequiredViewAsType(source, R.id.tvUpdate, "field 'tvUpdate'", TextView.class);
    view = finder.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onClick'");
    target.btnUpdate = finder.castView(view, R.id.btnUpdate, "field 'btnUpdate'", RoundButton.class);
    viewBtnUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvUserGroup = finder.findRequiredViewAsType(source, R.id.tvUserGroup, "field 'tvUserGroup'", TextView.class);
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.imageAvatar = null;
    target.appName = null;
    target.tvVersion = null;
    target.tvUpdate = null;
    target.btnUpdate = null;
    target.tvUserGroup = null;
    target.back = null;

    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewBtnUpdate.setOnClickListener(null);
    viewBtnUpdate = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
