/*
 * Connects a GameDetailActivity to its inflated layout. The constructor looks up each required
 * view by id, casts it, stores it in the activity's fields, and attaches click forwarders to six
 * views that call the activity's onClick. unbind reverses this: it clears every field it set and
 * detaches each listener through the six saved view fields. Binding must come first and unbind may
 * run only once, because a second call finds target null and throws.
 */
package com.prirofen.gameworld.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirofen.gameworld.view.MyWebView;
import com.prirofen.gwlibrary.view.DownloadRoundButton;
import com.prirofen.virtualtouchutil.R;

public class GameDetailActivity_ViewBinding<T extends GameDetailActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; null means the bindings were already
   * released.
   */
  protected T target;

  /**
   * Each of these six fields keeps one view that received a click listener, so unbind can remove
   * that listener later; for btn_back this field is the only reference, since the activity has no
   * field for it.
   */
  private View view2131689695;

  private View view2131689679;

  private View view2131689683;

  private View view2131689684;

  private View view2131689685;

  private View view2131689642;

  /**
   * source is the object the Finder searches. findRequiredViewAsType throws if a view is missing
   * or of the wrong class, and the description string names the field in that error.
   */
  public GameDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.titleText = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'titleText'", TextView.class);
    // The icon is looked up with an id from Fresco's R class, not the app's own R.
    target.iconView = finder.findRequiredViewAsType(source, com.facebook.R.id.icon, "field 'iconView'", SimpleDraweeView.class);
    target.nameText = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'nameText'", TextView.class);
    target.shortdesText = finder.findRequiredViewAsType(source, R.id.tv_shortdes, "field 'shortdesText'", TextView.class);
    target.tagRecyclerView = finder.findRequiredViewAsType(source, R.id.rl_tags, "field 'tagRecyclerView'", RecyclerView.class);
    target.previewRecyclerView = finder.findRequiredViewAsType(source, R.id.rl_preview, "field 'previewRecyclerView'", RecyclerView.class);
    target.descText = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'descText'", TextView.class);
    target.cloudTipstv = finder.findRequiredViewAsType(source, R.id.cloud_tips, "field 'cloudTipstv'", TextView.class);
    target.downloadRoundButton = finder.findRequiredViewAsType(source, R.id.download_button, "field 'downloadRoundButton'", DownloadRoundButton.class);
    target.download2RoundButton = finder.findRequiredViewAsType(source, R.id.download2_button, "field 'download2RoundButton'", DownloadRoundButton.class);
    target.giftWebView = finder.findRequiredViewAsType(source, R.id.giftWebView, "field 'giftWebView'", MyWebView.class);
    // For views that are both fields and click targets, the raw View is fetched once, cast into
    // the field, saved for unbind and then given its listener.
    view = finder.findRequiredView(source, R.id.gift, "field 'gift' and method 'onClick'");
    target.gift = finder.castView(view, R.id.gift, "field 'gift'", LinearLayout.class);
    view2131689695 = view;
    // The debouncing listener drops a click that arrives while another is still pending. It then
    // hands the view to the activity's single onClick, which tells the sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_collection, "field 'btnCollection' and method 'onClick'");
    target.btnCollection = finder.castView(view, R.id.btn_collection, "field 'btnCollection'", ImageView.class);
    view2131689679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.is_online_tv, "field 'isOnlineTv' and method 'onClick'");
    target.isOnlineTv = finder.castView(view, R.id.is_online_tv, "field 'isOnlineTv'", TextView.class);
    view2131689683 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.category_tv, "field 'categoryTv' and method 'onClick'");
    target.categoryTv = finder.castView(view, R.id.category_tv, "field 'categoryTv'", TextView.class);
    view2131689684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.language_tv, "field 'languageTv' and method 'onClick'");
    target.languageTv = finder.castView(view, R.id.language_tv, "field 'languageTv'", TextView.class);
    view2131689685 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.updataTimeTv = finder.findRequiredViewAsType(source, R.id.updata_time_tv, "field 'updataTimeTv'", TextView.class);
    target.versionTv = finder.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    // The back button is bound for clicks only, so no activity field receives it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131689642 = view;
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
    // Guards against a second unbind, since the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.titleText = null;
    target.iconView = null;
    target.nameText = null;
    target.shortdesText = null;
    target.tagRecyclerView = null;
    target.previewRecyclerView = null;
    target.descText = null;
    target.cloudTipstv = null;
    target.downloadRoundButton = null;
    target.download2RoundButton = null;
    target.giftWebView = null;
    target.gift = null;
    target.btnCollection = null;
    target.isOnlineTv = null;
    target.categoryTv = null;
    target.languageTv = null;
    target.updataTimeTv = null;
    target.versionTv = null;

    // Removing each listener drops the anonymous class's reference to target, so these views no
    // longer keep the activity reachable.
    view2131689695.setOnClickListener(null);
    view2131689695 = null;
    view2131689679.setOnClickListener(null);
    view2131689679 = null;
    view2131689683.setOnClickListener(null);
    view2131689683 = null;
    view2131689684.setOnClickListener(null);
    view2131689684 = null;
    view2131689685.setOnClickListener(null);
    view2131689685 = null;
    view2131689642.setOnClickListener(null);
    view2131689642 = null;

    // Clearing target last is what makes the guard above fire on any later call.
    this.target = null;
  }
}
