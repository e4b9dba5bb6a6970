/*
 * Draws a round slider thumb as a Drawable: a filled circle, a stroked ring just inside its edge,
 * and the current progress number centred in it. Bounds given to either setBounds are copied into
 * a RectF, which draw insets and then restores. setProgress stores the number and asks for a
 * redraw. Alpha and colour filter calls are only logged, so the look comes only from the three
 * paints set through the setters.
 */
package com.prirofen.gwlibrary.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class XThumb extends Drawable {
    private static final String TAG = "XThumb";
    private RectF bounds = new RectF();
    private Rect textBounds = new Rect();
    /**
     * draw insets the bounds by half this width so the ring stays inside them.
     */
    private int mStrokeWidth = 6;
    private int thumbSize = 60 ;
    private int mBGColor = Color.parseColor(("#292a2e")) ;
    private int mStrokeColor = Color.parseColor(("#056b28")) ;
    private int mTextColor = Color.WHITE ;
    private Paint mbgPaint;
    private Paint mStrokePaint;
    private Paint mTextPaint;

    public XThumb() {
        mbgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mbgPaint.setColor(mBGColor);

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setColor(mStrokeColor);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mTextColor);
    }

    private int progress;

    @Override
    public void draw(@NonNull Canvas canvas) {
        //画背景圆
        canvas.drawOval(bounds,mbgPaint);

        //画外圈描边
        bounds.inset(mStrokeWidth/2,mStrokeWidth/2);
        // The stroke is centred on the oval path, which is why the bounds were shrunk by half its
        // width just above. Integer halving makes a width of 5 inset by 2.
        canvas.drawOval(bounds,mStrokePaint);
        String text = String.valueOf(progress);
        // Example with thumbSize 60 and stroke 6: progress 100 gives min(20, 36) = 20, and
        // progress 5 gives min(60, 36) = 36.
        mTextPaint.setTextSize(Math.min(thumbSize/text.length(), thumbSize - mStrokeWidth * 4));
        // Only the first character is measured, and its box centres the whole number vertically.
        mTextPaint.getTextBounds(text,0,1,textBounds);
        // Example: bounds top 3 and bottom 57 with a glyph box from -26 to 0 give a baseline of
        // (60 + 26) / 2 = 43.
        int baseLine = (int) ((bounds.bottom + bounds.top - textBounds.bottom - textBounds.top) / 2.0f);
        canvas.drawText(text, bounds.centerX(), baseLine, mTextPaint);

        // Undoing the inset restores the stored bounds; without it the circle would shrink on
        // every draw.
        bounds.inset(-mStrokeWidth/2,-mStrokeWidth/2);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int i) {
        Log.i(TAG, "setAlpha() called with: i = [" + i + "]");
    }

    @Override
    public void setColorFilter( @Nullable ColorFilter colorFilter) {
        Log.i(TAG, "setColorFilter: ");
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        bounds.set(left,top,right,bottom);
        super.setBounds(left,top,right,bottom);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        this.bounds.set(bounds);
        super.setBounds(bounds);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return thumbSize ;
    }

    @Override
    public int getIntrinsicWidth() {

        return thumbSize;
    }

    public void setProgress(int progress) {
        this.progress = progress;

        Log.i(TAG, "setProgress() called with: progress = [" + progress + "]");
        invalidateSelf();
    }

    public void setmStrokeWidth(int mStrokeWidth) {
        this.mStrokeWidth = mStrokeWidth;
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    /**
     * Unlike setProgress, this setter and the colour and stroke setters do not invalidate, so
     * their changes appear on the next draw.
     */
    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    public void setmBGColor(int mBGColor) {
        this.mBGColor = mBGColor;
        mbgPaint.setColor(mBGColor);
    }

    public void setmStrokeColor(int mStrokeColor) {
        this.mStrokeColor = mStrokeColor;
        mStrokePaint.setColor(mStrokeColor);
    }

    public void setmTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
        mTextPaint.setColor(mTextColor);
    }
}
