package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar shown while pads are searched for: rings, and a beam that turns while searching.
 */
public class SearchDevicesView extends View {
	private static final long FRAME_DELAY = 40;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean searching = false;
	private float angle = 0;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (searching) {
				angle = (angle + 6) % 360;
				invalidate();
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public SearchDevicesView(Context context) {
		this(context, null);
	}

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2);
		ringPaint.setColor(Color.argb(160, 255, 255, 255));
		beamPaint.setStyle(Paint.Style.FILL);
		beamPaint.setColor(Color.argb(90, 0, 170, 255));
	}

	public void setSearching(boolean searching) {
		this.searching = searching;
		removeCallbacks(turn);
		if (searching) {
			post(turn);
		}
		invalidate();
	}


	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, r * i / 3f - 1, ringPaint);
		}
		if (searching) {
			canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle, 45, true, beamPaint);
		}
	}
}
