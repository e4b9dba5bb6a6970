package com.prirofen.gwlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * Button with fully rounded ends: a fill colour and a 1dp outline ("circle") colour. With the click
 * effect on, the fill darkens while pressed.
 */
public class RoundButton extends Button {

    private static final int DEFAULT_BACKGROUND = 0xFFE0E0E0;
    private static final int DEFAULT_CIRCLE = 0xFF9E9E9E;

    private final GradientDrawable mDrawable = new GradientDrawable();
    private int mBackgroundColor = DEFAULT_BACKGROUND;
    private int mCircleColor = DEFAULT_CIRCLE;
    private boolean mClickEffect = true;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setAllCaps(false);
        mDrawable.setShape(GradientDrawable.RECTANGLE);
        setBackground(mDrawable);
        updateDrawable();
    }

    public void setRoundButtonBackground(int color) {
        mBackgroundColor = color;
        updateDrawable();
    }

    public void setRoundButtonCircleColor(int color) {
        mCircleColor = color;
        updateDrawable();
    }

    /**
     * Whether the fill darkens while pressed. Clicks are delivered either way.
     */
    public void setClickEffect(boolean clickEffect) {
        mClickEffect = clickEffect;
        updateDrawable();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mDrawable.setCornerRadius(h / 2f);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateDrawable();
    }

    private void updateDrawable() {
        int fill = mBackgroundColor;
        if (mClickEffect && isPressed()) {
            fill = darker(fill);
        }
        mDrawable.setColor(fill);
        mDrawable.setStroke((int) (getResources().getDisplayMetrics().density + 0.5f), mCircleColor);
    }

    private static int darker(int color) {
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.8f),
                (int) (Color.green(color) * 0.8f), (int) (Color.blue(color) * 0.8f));
    }
}
