package com.prirofen.gameworld.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.virtualtouchutil.R;

public class ShareActivity_ViewBinding<T extends ShareActivity> implements Unbinder {
  protected T target;

  private View share_to_friendView;

  private View share_to_weixinView;

  private View share_to_qqView;

  private View share_to_qzoneView;

  private View share_to_facebookView;

  private View imgvBgView;

  public ShareActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.top_linear = finder.findRequiredViewAsType(source, R.id.top_linear, "field 'top_linear'", LinearLayout.class);
    target.bottom_linear = finder.findRequiredViewAsType(source, R.id.bottom_linear, "field 'bottom_linear'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.share_to_friend, "field 'share_to_friend' and method 'onClick'");
    target.share_to_friend = finder.castView(view, R.id.share_to_friend, "field 'share_to_friend'", SimpleDraweeView.class);
    share_to_friendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_to_weixin, "field 'share_to_weixin' and method 'onClick'");
    target.share_to_weixin = finder.castView(view, R.id.share_to_weixin, "field 'share_to_weixin'", SimpleDraweeView.class);
    share_to_weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_to_qq, "field 'share_to_qq' and method 'onClick'");
    target.share_to_qq = finder.castView(view, R.id.share_to_qq, "field 'share_to_qq'", SimpleDraweeView.class);
    share_to_qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_to_qzone, "field 'share_to_qzone' and method 'onClick'");
    target.share_to_qzone = finder.castView(view, R.id.share_to_qzone, "field 'share_to_qzone'", SimpleDraweeView.class);
    share_to_qzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.share_to_facebook, "field 'share_to_facebook' and method 'onClick'");
    target.share_to_facebook = finder.castView(view, R.id.share_to_facebook, "field 'share_to_facebook'", SimpleDraweeView.class);
    share_to_facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linContent = finder.findRequiredViewAsType(source, R.id.linContent, "field 'linContent'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.imgvBg, "field 'imgvBg' and method 'onClick'");
    target.imgvBg = finder.castView(view, R.id.imgvBg, "field 'imgvBg'", ImageView.class);
    imgvBgView = view;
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

    target.top_linear = null;
    target.bottom_linear = null;
    target.share_to_friend = null;
    target.share_to_weixin = null;
    target.share_to_qq = null;
    target.share_to_qzone = null;
    target.share_to_facebook = null;
    target.linContent = null;
    target.imgvBg = null;

    share_to_friendView.setOnClickListener(null);
    share_to_friendView = null;
    share_to_weixinView.setOnClickListener(null);
    share_to_weixinView = null;
    share_to_qqView.setOnClickListener(null);
    share_to_qqView = null;
    share_to_qzoneView.setOnClickListener(null);
    share_to_qzoneView = null;
    share_to_facebookView.setOnClickListener(null);
    share_to_facebookView = null;
    imgvBgView.setOnClickListener(null);
    imgvBgView = null;

    this.target = null;
  }
}
