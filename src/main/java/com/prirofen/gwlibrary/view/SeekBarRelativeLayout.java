package com.prirofen.gwlibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * A SeekBar with a minimum, whose round thumb (XThumb) shows the current value. Progress given to
 * and reported by this layout is the real value (min..max); the tag set on the layout is also set
 * on the SeekBar, so a listener can tell several bars apart by seekBar.getTag().
 */
public class SeekBarRelativeLayout extends RelativeLayout {
    private SeekBar mSeekBar;
    private XThumb mThumb;
    private int mMin = 0;
    private int mMax = 100;
    private OnSeekBarChangeListener mListener;

    public SeekBarRelativeLayout(Context context) {
        this(context, null);
    }

    public SeekBarRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSeekBar = new SeekBar(context);
        mThumb = new XThumb();
        mSeekBar.setThumb(mThumb);
        mSeekBar.setMax(mMax - mMin);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_VERTICAL);
        addView(mSeekBar, lp);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mThumb.setProgress(progress + mMin);
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress + mMin, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setMinMax(int min, int max) {
        mMin = min;
        mMax = max;
        mSeekBar.setMax(max - min);
        mThumb.setProgress(mSeekBar.getProgress() + mMin);
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Values outside min..max are clamped to the nearer end.
     */
    public void setProgress(int progress) {
        int p = Math.max(mMin, Math.min(mMax, progress));
        mSeekBar.setProgress(p - mMin);
        mThumb.setProgress(p);
    }

    public int getProgress() {
        return mSeekBar.getProgress() + mMin;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        mSeekBar.setTag(tag);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
