/*
 * Binds TagGamelistActivity's views. The constructor finds each required view in source and stores
 * it in the target's fields, and routes back-button clicks to target.onClick. unbind clears those
 * fields and the click listener, and it can run only once.
 */
package com.prirofen.gameworld.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.prirofen.virtualtouchutil.R;

/**
 * TagGamelistActivity的ViewBinding
 */
public class TagGamelistActivity_ViewBinding<T extends TagGamelistActivity> implements Unbinder {
	protected T target;

	/**
	 * Holds the back button so unbind can remove the click listener it was given.
	 */
	private View view2131689642;

	public TagGamelistActivity_ViewBinding(final T target, Finder finder, Object source) {
		this.target = target;

		View view;
		view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
		target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
		view2131689642 = view;
		// The debouncing listener drops rapid repeat clicks before calling the activity's onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});
		target.nodataView = finder.findRequiredViewAsType(source, R.id.nodataView, "field 'nodataView'", TextView.class);
		target.collectionViewpager = finder.findRequiredViewAsType(source, R.id.collection_viewpager, "field 'collectionViewpager'", ViewPager.class);
		target.title = finder.findRequiredViewAsType(source, com.facebook.R.id.title, "field 'title'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.btnBack = null;
		target.nodataView = null;
		target.collectionViewpager = null;
		target.title = null;

		view2131689642.setOnClickListener(null);
		view2131689642 = null;

		this.target = null;
	}
}
