package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A placed key on the editor board (a child of a FrameLayout, placed by its margins). One finger
 * drags it inside the screen size given by setmScreenWH, two fingers resize it around its centre,
 * and two taps within DOUBLE_CLICK_TIME report a double click.
 */
public class DragImageView extends ImageView {
    private static final int DOUBLE_CLICK_TIME = 300;
    private static final int MIN_SIZE = 20;

    private DragListener mDragListener;
    private ScaleListener mScaleListener;
    private ClickListener mClickListener;

    private int mScreenWidth = -1;
    private int mScreenHeight = -1;

    private int mLastRawX;
    private int mLastRawY;
    private long mLastDownTime = 0;
    private boolean isDragging = false;
    private boolean isScaling = false;
    private boolean isScaled = false;
    private float mStartSpacing;
    private int mStartSize;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(DragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setScaleListener(ScaleListener scaleListener) {
        mScaleListener = scaleListener;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public void setmScreenWH(int screenWidth, int screenHeight) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
    }

    /**
     * Resizes the view around its centre. Ignored while the user is resizing it with two fingers.
     */
    public void setViewSize(int width, int height) {
        if (isScaling || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null || (lp.width == width && lp.height == height)) {
            return;
        }
        if (lp instanceof FrameLayout.LayoutParams && lp.width > 0 && lp.height > 0) {
            ((FrameLayout.LayoutParams) lp).leftMargin += (lp.width - width) / 2;
            ((FrameLayout.LayoutParams) lp).topMargin += (lp.height - height) / 2;
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isScaled = false;
                mLastRawX = (int) event.getRawX();
                mLastRawY = (int) event.getRawY();
                long now = System.currentTimeMillis();
                if (now - mLastDownTime < DOUBLE_CLICK_TIME) {
                    mLastDownTime = 0;
                    if (mClickListener != null) {
                        mClickListener.onDragImageViewDoubleClick(this);
                    }
                } else {
                    mLastDownTime = now;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    if (isDragging) {
                        isDragging = false;
                    }
                    isScaling = true;
                    mStartSpacing = spacing(event);
                    mStartSize = getWidth();
                    if (mScaleListener != null) {
                        mScaleListener.onScaleStart(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScaling) {
                    if (event.getPointerCount() >= 2 && mStartSpacing > 0) {
                        int size = (int) (mStartSize * spacing(event) / mStartSpacing);
                        resize(Math.max(MIN_SIZE, size));
                    }
                } else if (!isScaled) {
                    int dx = (int) event.getRawX() - mLastRawX;
                    int dy = (int) event.getRawY() - mLastRawY;
                    if (!isDragging && (dx != 0 || dy != 0)) {
                        isDragging = true;
                        if (mDragListener != null) {
                            mDragListener.onDragStart(this);
                        }
                    }
                    if (isDragging) {
                        moveBy(dx, dy);
                        mLastRawX = (int) event.getRawX();
                        mLastRawY = (int) event.getRawY();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (isScaling && event.getPointerCount() == 2) {
                    isScaling = false;
                    if (mScaleListener != null) {
                        mScaleListener.onScaleFinish(this);
                    }
                    // The finger left on the view does not drag it until the next touch.
                    isScaled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScaling) {
                    isScaling = false;
                    if (mScaleListener != null) {
                        mScaleListener.onScaleFinish(this);
                    }
                }
                if (isDragging) {
                    isDragging = false;
                    if (mDragListener != null) {
                        mDragListener.onDragFinish(this, event);
                    }
                }
                break;
        }
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Moves the view, kept inside the screen size, and lays it out at once so its position can be
     * read before the next layout pass.
     */
    private void moveBy(int dx, int dy) {
        int left = getLeft() + dx;
        int top = getTop() + dy;
        if (mScreenWidth > 0) {
            left = Math.max(0, Math.min(mScreenWidth - getWidth(), left));
        }
        if (mScreenHeight > 0) {
            top = Math.max(0, Math.min(mScreenHeight - getHeight(), top));
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).leftMargin = left;
            ((FrameLayout.LayoutParams) lp).topMargin = top;
            setLayoutParams(lp);
        }
        layout(left, top, left + getWidth(), top + getHeight());
    }

    /**
     * Sets a new square size, keeping the centre, and lays the view out at once.
     */
    private void resize(int size) {
        int centerX = getLeft() + getWidth() / 2;
        int centerY = getTop() + getHeight() / 2;
        int left = centerX - size / 2;
        int top = centerY - size / 2;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) lp).leftMargin = left;
            ((FrameLayout.LayoutParams) lp).topMargin = top;
        }
        if (lp != null) {
            lp.width = size;
            lp.height = size;
            setLayoutParams(lp);
        }
        layout(left, top, left + size, top + size);
    }

    public interface DragListener {
        void onDragStart(View v);

        void onDragFinish(View v, MotionEvent event);
    }

    public interface ScaleListener {
        void onScaleStart(View v);

        void onScaleFinish(View v);
    }

    public interface ClickListener {
        void onDragImageViewDoubleClick(View v);
    }
}
