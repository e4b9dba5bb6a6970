package com.prirofen.gameworld.fragment;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.prirofen.virtualtouchutil.R;

/**
 * Fills MainAssistantFragment's list field from its layout. unbind releases it and may run only
 * once.
 */
public class MainAssistantFragment_ViewBinding<T extends MainAssistantFragment> implements Unbinder {
  protected T target;

  public MainAssistantFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mListView = finder.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;

    this.target = null;
  }
}
