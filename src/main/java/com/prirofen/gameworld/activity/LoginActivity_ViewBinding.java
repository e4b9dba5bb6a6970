package com.prirofen.gameworld.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.prirofen.gwlibrary.view.RoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.virtualtouchutil.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View btUsernameClearView;

  private View btPwdEyeView;

  private View btPwdClearView;

  private View loginView;

  private View loginForgetView;

  private View registerView;

  private View netQqLoginLayoutView;

  private View netWeixinLoginLayoutView;

  private View netFackbookLoginLayoutView;

  private View skipView;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = finder.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = finder.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.username = finder.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.usercodeLayout = finder.findRequiredViewAsType(source, R.id.usercode_layout, "field 'usercodeLayout'", FrameLayout.class);
    view = finder.findRequiredView(source, R.id.bt_username_clear, "field 'btUsernameClear' and method 'onClick'");
    target.btUsernameClear = finder.castView(view, R.id.bt_username_clear, "field 'btUsernameClear'", Button.class);
    btUsernameClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btUsernameWarn = finder.findRequiredViewAsType(source, R.id.bt_username_warn, "field 'btUsernameWarn'", Button.class);
    target.usernameLine = finder.findRequiredViewAsType(source, R.id.username_line, "field 'usernameLine'", View.class);
    target.usernameLayout = finder.findRequiredViewAsType(source, R.id.username_layout, "field 'usernameLayout'", FrameLayout.class);
    target.password = finder.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = finder.findRequiredView(source, R.id.bt_pwd_eye, "field 'btPwdEye' and method 'onClick'");
    target.btPwdEye = finder.castView(view, R.id.bt_pwd_eye, "field 'btPwdEye'", Button.class);
    btPwdEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_pwd_clear, "field 'btPwdClear' and method 'onClick'");
    target.btPwdClear = finder.castView(view, R.id.bt_pwd_clear, "field 'btPwdClear'", Button.class);
    btPwdClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.passwordLine = finder.findRequiredViewAsType(source, R.id.password_line, "field 'passwordLine'", View.class);
    view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = finder.castView(view, R.id.login, "field 'login'", RoundButton.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_forget, "field 'loginForget' and method 'onClick'");
    target.loginForget = finder.castView(view, R.id.login_forget, "field 'loginForget'", Button.class);
    loginForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = finder.castView(view, R.id.register, "field 'register'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.net_qq_login_Layout, "field 'netQqLoginLayout' and method 'onClick'");
    target.netQqLoginLayout = finder.castView(view, R.id.net_qq_login_Layout, "field 'netQqLoginLayout'", LinearLayout.class);
    netQqLoginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.net_weixin_login_Layout, "field 'netWeixinLoginLayout' and method 'onClick'");
    target.netWeixinLoginLayout = finder.castView(view, R.id.net_weixin_login_Layout, "field 'netWeixinLoginLayout'", LinearLayout.class);
    netWeixinLoginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.net_fackbook_login_Layout, "field 'netFackbookLoginLayout' and method 'onClick'");
    target.netFackbookLoginLayout = finder.castView(view, R.id.net_fackbook_login_Layout, "field 'netFackbookLoginLayout'", LinearLayout.class);
    netFackbookLoginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.qqIv = finder.findRequiredViewAsType(source, R.id.qq_iv, "field 'qqIv'", ImageView.class);
    target.qqTv = finder.findRequiredViewAsType(source, R.id.qq_tv, "field 'qqTv'", TextView.class);
    target.weixinIv = finder.findRequiredViewAsType(source, R.id.weixin_iv, "field 'weixinIv'", ImageView.class);
    target.weixinTv = finder.findRequiredViewAsType(source, R.id.weixin_tv, "field 'weixinTv'", TextView.class);
    target.facebookIv = finder.findRequiredViewAsType(source, R.id.facebook_iv, "field 'facebookIv'", ImageView.class);
    target.facebookTv = finder.findRequiredViewAsType(source, R.id.facebook_tv, "field 'facebookTv'", TextView.class);
    view = finder.findRequiredView(source, R.id.skip, "field 'skip' and method 'onClick'");
    target.skip = finder.castView(view, R.id.skip, "field 'skip'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fbLoginButton = finder.findRequiredViewAsType(source, R.id.login_button, "field 'fbLoginButton'", LoginButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.back = null;
    target.username = null;
    target.usercodeLayout = null;
    target.btUsernameClear = null;
    target.btUsernameWarn = null;
    target.usernameLine = null;
    target.usernameLayout = null;
    target.password = null;
    target.btPwdEye = null;
    target.btPwdClear = null;
    target.passwordLine = null;
    target.login = null;
    target.loginForget = null;
    target.register = null;
    target.netQqLoginLayout = null;
    target.netWeixinLoginLayout = null;
    target.netFackbookLoginLayout = null;
    target.qqIv = null;
    target.qqTv = null;
    target.weixinIv = null;
    target.weixinTv = null;
    target.facebookIv = null;
    target.facebookTv = null;
    target.skip = null;
    target.fbLoginButton = null;

    backView.setOnClickListener(null);
    backView = null;
    btUsernameClearView.setOnClickListener(null);
    btUsernameClearView = null;
    btPwdEyeView.setOnClickListener(null);
    btPwdEyeView = null;
    btPwdClearView.setOnClickListener(null);
    btPwdClearView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    loginForgetView.setOnClickListener(null);
    loginForgetView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    netQqLoginLayoutView.setOnClickListener(null);
    netQqLoginLayoutView = null;
    netWeixinLoginLayoutView.setOnClickListener(null);
    netWeixinLoginLayoutView = null;
    netFackbookLoginLayoutView.setOnClickListener(null);
    netFackbookLoginLayoutView = null;
    skipView.setOnClickListener(null);
    skipView = null;

    this.target = null;
  }
}
