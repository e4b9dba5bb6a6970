/*
 * Binds the views and click handler of WebViewActivity using Butter Knife: the constructor finds
 * the web view, title text and progress bar and stores them in the activity's fields, and unbind
 * releases them.
 */
package com.prirofen.gameworld.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.virtualtouchutil.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  private View button;

  public WebViewActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mWebView = finder.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
    target.textView = finder.findRequiredViewAsType(source, com.facebook.R.id.title, "field 'textView'", TextView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar_load, "field 'progressBar'", ProgressBar.class);
    // Missing views make these required lookups fail at bind time rather than leaving a null
    // field.
    button = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    // Taps on the back button are debounced and then forwarded to the activity's onClick.
    button.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.textView = null;
    target.progressBar = null;

    // The listener is cleared before the view reference is dropped so the button no longer holds
    // the activity through the anonymous listener.
    button.setOnClickListener(null);
    button = null;
    this.target = null;
  }
}
