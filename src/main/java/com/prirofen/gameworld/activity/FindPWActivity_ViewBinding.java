/*
 * Connects FindPWActivity's @BindView fields to views found in the source, and routes clicks from
 * seven of them to the activity's single onClick method. The constructor fills every field with a
 * required lookup, so a missing id or wrong view type fails at bind time. The clickable views are
 * also kept here, so that unbind can detach their listeners after clearing the activity's fields.
 */
package com.prirofen.gameworld.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil.R;

public class FindPWActivity_ViewBinding<T extends FindPWActivity> implements Unbinder {
  /**
   * Activity receiving the views; unbind sets it to null, and that is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Views that carry click listeners, kept so unbind can remove each listener; the other bound
   * views need nothing beyond clearing their field.
   */
  private View btPhonenumberClearView;
  private View sendcodeView;
  private View btPwdClearView;
  private View completeView;
  private View backView;
  private View regionView;
  private View regionLayoutView;

  /**
   * Lookups run in a fixed order; the first missing or mistyped view throws, leaving the later
   * fields unset.
   */
  public FindPWActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for each clickable view: found once, cast into the target field, stored in its own
    // field here, then given a listener.
    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.phonenum = finder.findRequiredViewAsType(source, R.id.phonenum, "field 'phonenum'", EditText.class);
    // The description names both the field and the method, so a failed lookup reports everything
    // that needed this view.
    view = finder.findRequiredView(source, R.id.bt_phonenumber_clear, "field 'btPhonenumberClear' and method 'onClick'");
    target.btPhonenumberClear = finder.castView(view, R.id.bt_phonenumber_clear, "field 'btPhonenumberClear'", Button.class);
    btPhonenumberClearView = view;
    // DebouncingOnClickListener lets only one click through in a short window, so a rapid double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phonenumLayout = finder.findRequiredViewAsType(source, R.id.phonenum_layout, "field 'phonenumLayout'", FrameLayout.class);
    target.verifycode = finder.findRequiredViewAsType(source, R.id.verifycode, "field 'verifycode'", EditText.class);
    view = finder.findRequiredView(source, R.id.sendcode, "field 'sendcode' and method 'onClick'");
    target.sendcode = finder.castView(view, R.id.sendcode, "field 'sendcode'", TextView.class);
    sendcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.verifycodeLayout = finder.findRequiredViewAsType(source, R.id.verifycode_layout, "field 'verifycodeLayout'", FrameLayout.class);
    target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = finder.findRequiredView(source, R.id.bt_pwd_clear, "field 'btPwdClear' and method 'onClick'");
    target.btPwdClear = finder.castView(view, R.id.bt_pwd_clear, "field 'btPwdClear'", Button.class);
    btPwdClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.usercodeLayout = finder.findRequiredViewAsType(source, R.id.usercode_layout, "field 'usercodeLayout'", FrameLayout.class);
    view = finder.findRequiredView(source, R.id.complete, "field 'complete' and method 'onClick'");
    target.complete = finder.castView(view, R.id.complete, "field 'complete'", RoundButton.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nationNum = finder.findRequiredViewAsType(source, R.id.nationNum, "field 'nationNum'", TextView.class);
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.region, "field 'region' and method 'onClick'");
    target.region = finder.castView(view, R.id.region, "field 'region'", EditText.class);
    regionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Divider lines are bound as plain View, so no cast step is needed.
    target.regionLine = finder.findRequiredView(source, R.id.region_line, "field 'regionLine'");
    view = finder.findRequiredView(source, R.id.region_layout, "field 'regionLayout' and method 'onClick'");
    target.regionLayout = finder.castView(view, R.id.region_layout, "field 'regionLayout'", FrameLayout.class);
    regionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phonenumLine = finder.findRequiredView(source, R.id.phonenum_line, "field 'phonenumLine'");
    target.verifycodeLine = finder.findRequiredView(source, R.id.verifycode_line, "field 'verifycodeLine'");
    target.passwordLine = finder.findRequiredView(source, R.id.password_line, "field 'passwordLine'");
  }

  /**
   * Clears every target field, detaches each listener, then drops the target; calling it a second
   * time throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.phonenum = null;
    target.btPhonenumberClear = null;
    target.phonenumLayout = null;
    target.verifycode = null;
    target.sendcode = null;
    target.verifycodeLayout = null;
    target.password = null;
    target.btPwdClear = null;
    target.usercodeLayout = null;
    target.complete = null;
    target.nationNum = null;
    target.back = null;
    target.region = null;
    target.regionLine = null;
    target.regionLayout = null;
    target.phonenumLine = null;
    target.verifycodeLine = null;
    target.passwordLine = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which
    // reference the activity.
    btPhonenumberClearView.setOnClickListener(null);
    btPhonenumberClearView = null;
    sendcodeView.setOnClickListener(null);
    sendcodeView = null;
    btPwdClearView.setOnClickListener(null);
    btPwdClearView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    backView.setOnClickListener(null);
    backView = null;
    regionView.setOnClickListener(null);
    regionView = null;
    regionLayoutView.setOnClickListener(null);
    regionLayoutView = null;

    this.target = null;
  }
}
