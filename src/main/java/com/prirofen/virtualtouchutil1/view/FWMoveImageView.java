package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * The floating menu icon: an ImageView in its own overlay window that the finger drags around the
 * screen. A touch that does not move counts as a click.
 */
public class FWMoveImageView extends ImageView {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private float mDownRawX;
    private float mDownRawY;
    private int mStartX;
    private int mStartY;
    private boolean isMoved = false;
    private int mTouchSlop;

    public FWMoveImageView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setParams(WindowManager windowManager, WindowManager.LayoutParams params) {
        mWindowManager = windowManager;
        mParams = params;
    }

    /**
     * Adds the icon's window with the params given by setParams.
     */
    public void addView() {
        mWindowManager.addView(this, mParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = mParams.x;
                mStartY = mParams.y;
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mDownRawX);
                int dy = (int) (event.getRawY() - mDownRawY);
                if (!isMoved && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                    break;
                }
                isMoved = true;
                mParams.x = mStartX + dx;
                mParams.y = mStartY + dy;
                mWindowManager.updateViewLayout(this, mParams);
                break;
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    performClick();
                }
                break;
        }
        return true;
    }
}
