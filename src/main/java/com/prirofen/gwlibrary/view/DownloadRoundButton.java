package com.prirofen.gwlibrary.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Rounded download button: a label over a horizontal progress bar. In the normal state the button
 * is one solid colour; in the downloading state the bar shows the progress behind the label.
 */
public class DownloadRoundButton extends FrameLayout {

    private static final int COLOR_NORMAL = 0xFF1E88E5;
    private static final int COLOR_TRACK = 0xFF90CAF9;

    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private final GradientDrawable mNormalBackground = new GradientDrawable();

    public DownloadRoundButton(Context context) {
        this(context, null);
    }

    public DownloadRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = 20 * getResources().getDisplayMetrics().density;

        mNormalBackground.setColor(COLOR_NORMAL);
        mNormalBackground.setCornerRadius(radius);

        GradientDrawable track = new GradientDrawable();
        track.setColor(COLOR_TRACK);
        track.setCornerRadius(radius);
        GradientDrawable progress = new GradientDrawable();
        progress.setColor(COLOR_NORMAL);
        progress.setCornerRadius(radius);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track,
                new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setProgressDrawable(layers);
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(0xFFFFFFFF);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding, padding, padding);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setClickable(true);
        setNormal();
    }

    /** Solid button, progress hidden. */
    public void setNormal() {
        mProgressBar.setVisibility(View.GONE);
        setBackground(mNormalBackground);
    }

    /** Progress bar shown behind the label. */
    public void setDownloadingStatus() {
        setBackground(null);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
