package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stick of the pad tester: a round pad drawn over the whole view and a knob that follows the
 * touch (or the synthetic move events the tester makes from stick values), kept inside the pad,
 * and springs back to the centre when released.
 */
public class JoyStick extends View {
	private Drawable padBackground;
	private Drawable buttonDrawable;
	private float knobX = -1;
	private float knobY = -1;

	public JoyStick(Context context) {
		super(context);
	}

	public JoyStick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JoyStick(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPadBackground(int resId) {
		padBackground = getResources().getDrawable(resId);
		invalidate();
	}

	public void setButtonDrawable(int resId) {
		buttonDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * Swaps the knob picture (pressed or normal stick click) and redraws at once.
	 */
	public void setButtonDrawableInvalid(int resId) {
		setButtonDrawable(resId);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			float dx = event.getX() - cx;
			float dy = event.getY() - cy;
			float max = Math.min(cx, cy) - knobRadius();
			float dist = (float) Math.sqrt(dx * dx + dy * dy);
			if (max > 0 && dist > max) {
				dx = dx * max / dist;
				dy = dy * max / dist;
			}
			knobX = cx + dx;
			knobY = cy + dy;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			knobX = -1;
			knobY = -1;
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	private float knobRadius() {
		return Math.min(getWidth(), getHeight()) / 6f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		if (padBackground != null) {
			padBackground.setBounds(0, 0, w, h);
			padBackground.draw(canvas);
		}
		if (buttonDrawable != null) {
			float x = knobX < 0 ? w / 2f : knobX;
			float y = knobY < 0 ? h / 2f : knobY;
			int r = (int) knobRadius();
			buttonDrawable.setBounds((int) x - r, (int) y - r, (int) x + r, (int) y + r);
			buttonDrawable.draw(canvas);
		}
	}
}
