/*
 * A dialog that shows a given layout centred on screen, using the MyProgressDialog style unless a
 * theme is passed, and carries an int position for callers.
 */
package com.prirofen.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.prirofen.virtualtouchutil1.R;

public class MyProgressDialog extends Dialog {

	/**
	 * -1 until a caller sets it; nothing in this class reads it.
	 */
	private int position = -1;
	
	public MyProgressDialog(Context context, int theme,int layoutid) {
		super(context, theme);
		this.setContentView(layoutid);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public MyProgressDialog(Context context,int layoutid) {
		this(context, R.style.MyProgressDialog, layoutid);
	}
	
}
