/*
 * Binds RegisterActivity's layout to its fields and routes clicks to its onClick. The constructor
 * looks up each view by id in source through the Finder, which fails if a required view is
 * missing, and casts it to the field's type. For the ten clickable views it also keeps a private
 * reference and installs a DebouncingOnClickListener. unbind reverses this: it nulls every bound
 * field on the activity, removes the ten listeners and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.prirofen.gameworld.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.gwlibrary.view.RoundButton;
import com.prirofen.virtualtouchutil.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Activity being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * These ten fields keep the clickable views so unbind can still remove their listeners after it
   * has nulled the activity's own fields.
   */
  private View regionView;

  private View regionLayoutView;

  private View btPhonenumberClearView;

  private View sendcodeView;

  private View nextRegisterView;

  private View btUsernameClearView;

  private View btPwdClearView;

  private View completeRegistrationView;

  private View backView;

  private View btnGoLoginView;

  public RegisterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Lookup and cast happen in one call; the quoted text names the field in the error raised when
    // the view is missing or has the wrong type.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // For clickable views, lookup and cast are split so the same View can be cast into the field,
    // saved for unbind and given a listener.
    view = finder.findRequiredView(source, R.id.region, "field 'region' and method 'onClick'");
    target.region = finder.castView(view, R.id.region, "field 'region'", EditText.class);
    regionView = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, then forwards
    // the clicked view to onClick, whose id picks the branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // region and region_layout both reach the same onClick branch, which opens the country
    // chooser.
    view = finder.findRequiredView(source, R.id.region_layout, "field 'regionLayout' and method 'onClick'");
    target.regionLayout = finder.castView(view, R.id.region_layout, "field 'regionLayout'", FrameLayout.class);
    regionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are bound in a single lookup-and-cast step and get no listener.
    target.phonenum = finder.findRequiredViewAsType(source, R.id.phonenum, "field 'phonenum'", EditText.class);
    view = finder.findRequiredView(source, R.id.bt_phonenumber_clear, "field 'btPhonenumberClear' and method 'onClick'");
    target.btPhonenumberClear = finder.castView(view, R.id.bt_phonenumber_clear, "field 'btPhonenumberClear'", Button.class);
    btPhonenumberClearView = view;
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
    // The activity disables this view during a send and the countdown; while it is disabled,
    // Android delivers no clicks to this listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.verifycodeLayout = finder.findRequiredViewAsType(source, R.id.verifycode_layout, "field 'verifycodeLayout'", FrameLayout.class);
    view = finder.findRequiredView(source, R.id.next_register, "field 'nextRegister' and method 'onClick'");
    target.nextRegister = finder.castView(view, R.id.next_register, "field 'nextRegister'", RoundButton.class);
    nextRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.register1Layout = finder.findRequiredViewAsType(source, R.id.register1_layout, "field 'register1Layout'", RelativeLayout.class);
    target.username = finder.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    view = finder.findRequiredView(source, R.id.bt_username_clear, "field 'btUsernameClear' and method 'onClick'");
    target.btUsernameClear = finder.castView(view, R.id.bt_username_clear, "field 'btUsernameClear'", Button.class);
    btUsernameClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.usernameLayout = finder.findRequiredViewAsType(source, R.id.username_layout, "field 'usernameLayout'", FrameLayout.class);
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
    view = finder.findRequiredView(source, R.id.complete_registration, "field 'completeRegistration' and method 'onClick'");
    target.completeRegistration = finder.castView(view, R.id.complete_registration, "field 'completeRegistration'", RoundButton.class);
    completeRegistrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.register2Layout = finder.findRequiredViewAsType(source, R.id.register2_layout, "field 'register2Layout'", RelativeLayout.class);
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nationNum = finder.findRequiredViewAsType(source, R.id.nationNum, "field 'nationNum'", TextView.class);
    view = finder.findRequiredView(source, R.id.goto_login, "field 'btnGoLogin' and method 'onClick'");
    // goto_login is kept as a plain View, so no cast is needed.
    target.btnGoLogin = view;
    btnGoLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = finder.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields lets the activity's checks on sendcode skip countdown messages that
    // arrive after unbinding.
    target.toolbar = null;
    target.region = null;
    target.regionLayout = null;
    target.phonenum = null;
    target.btPhonenumberClear = null;
    target.phonenumLayout = null;
    target.verifycode = null;
    target.sendcode = null;
    target.verifycodeLayout = null;
    target.nextRegister = null;
    target.register1Layout = null;
    target.username = null;
    target.btUsernameClear = null;
    target.usernameLayout = null;
    target.password = null;
    target.btPwdClear = null;
    target.usercodeLayout = null;
    target.completeRegistration = null;
    target.register2Layout = null;
    target.back = null;
    target.nationNum = null;
    target.btnGoLogin = null;
    target.titleTv = null;

    // Listeners are removed through the saved views, because the activity's fields were already
    // cleared above.
    regionView.setOnClickListener(null);
    regionView = null;
    regionLayoutView.setOnClickListener(null);
    regionLayoutView = null;
    btPhonenumberClearView.setOnClickListener(null);
    btPhonenumberClearView = null;
    sendcodeView.setOnClickListener(null);
    sendcodeView = null;
    nextRegisterView.setOnClickListener(null);
    nextRegisterView = null;
    btUsernameClearView.setOnClickListener(null);
    btUsernameClearView = null;
    btPwdClearView.setOnClickListener(null);
    btPwdClearView = null;
    completeRegistrationView.setOnClickListener(null);
    completeRegistrationView = null;
    backView.setOnClickListener(null);
    backView = null;
    btnGoLoginView.setOnClickListener(null);
    btnGoLoginView = null;

    // Clearing target marks this binding as used, so another unbind call fails at the check above.
    this.target = null;
  }
}
