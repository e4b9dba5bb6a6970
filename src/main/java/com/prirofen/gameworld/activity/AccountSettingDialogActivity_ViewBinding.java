/*
 * Finds each view the activity needs and assigns it to the activity's fields, failing if one is
 * missing. It attaches one debounced click listener per clickable view, each forwarding to the
 * activity's single onClick, which dispatches by view id. It keeps those clickable views so unbind
 * can detach their listeners. unbind reverses all of this and may be called only once.
 */
package com.prirofen.gameworld.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil.R;

// Generated code from Butter Knife. Do not modify!
public class AccountSettingDialogActivity_ViewBinding<T extends AccountSettingDialogActivity> implements Unbinder {
  protected T target;

  /**
   * Each clickable view is held here, named after its resource id value, so unbind can clear its
   * listener after the activity's fields are nulled.
   */
  private View view2131689959;

  private View view2131689960;

  private View view2131689961;

  private View view2131689963;

  private View view2131689964;

  private View view2131689823;

  public AccountSettingDialogActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.avatarBg = finder.findRequiredViewAsType(source, R.id.avatar_bg, "field 'avatarBg'", ImageView.class);
    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SimpleDraweeView.class);
    target.avatarLayout = finder.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", RelativeLayout.class);
    target.nickname = finder.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    // Looked up as a plain View first because the same view both fills the field (after castView
    // checks its type) and receives the click listener.
    view = finder.findRequiredView(source, R.id.change_avatar, "field 'changeAvatar' and method 'onClick'");
    target.changeAvatar = finder.castView(view, R.id.change_avatar, "field 'changeAvatar'", RoundButton.class);
    view2131689959 = view;
    // DebouncingOnClickListener drops a click that arrives while another is still being handled,
    // so fast double taps call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dialogLayout = finder.findRequiredViewAsType(source, R.id.dialog_layout, "field 'dialogLayout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.exit_account, "field 'exitAccount' and method 'onClick'");
    target.exitAccount = finder.castView(view, R.id.exit_account, "field 'exitAccount'", RoundButton.class);
    view2131689960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.exit_iv, "field 'exitIv' and method 'onClick'");
    target.exitIv = finder.castView(view, R.id.exit_iv, "field 'exitIv'", ImageView.class);
    view2131689961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.take_photos, "field 'takePhotos' and method 'onClick'");
    target.takePhotos = finder.castView(view, R.id.take_photos, "field 'takePhotos'", RoundButton.class);
    view2131689963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.find_pic, "field 'findPic' and method 'onClick'");
    target.findPic = finder.castView(view, R.id.find_pic, "field 'findPic'", RoundButton.class);
    view2131689964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'", RoundButton.class);
    view2131689823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dialog2Layout = finder.findRequiredViewAsType(source, R.id.dialog2_layout, "field 'dialog2Layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarBg = null;
    target.avatar = null;
    target.avatarLayout = null;
    target.nickname = null;
    target.changeAvatar = null;
    target.dialogLayout = null;
    target.exitAccount = null;
    target.exitIv = null;
    target.takePhotos = null;
    target.findPic = null;
    target.cancel = null;
    target.dialog2Layout = null;

    // Listeners are removed so the views stop referring to this binding and, through it, to the
    // activity.
    view2131689959.setOnClickListener(null);
    view2131689959 = null;
    view2131689960.setOnClickListener(null);
    view2131689960 = null;
    view2131689961.setOnClickListener(null);
    view2131689961 = null;
    view2131689963.setOnClickListener(null);
    view2131689963 = null;
    view2131689964.setOnClickListener(null);
    view2131689964 = null;
    view2131689823.setOnClickListener(null);
    view2131689823 = null;

    this.target = null;
  }
}
