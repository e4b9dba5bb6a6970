package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the one-finger gesture a key plays (its "script") and draws it. The script is the list
 * of points "x,y,t;" with screen coordinates and the time in ms from the touch-down. The test
 * plays it to the mapping service as touch down, moves and up, at the recorded times.
 */
public class GestureView extends View {
    private Btn mBtn;
    private List<int[]> mPoints = new ArrayList<int[]>();
    private long mDownTime;
    private Paint mPaint;
    private Paint mDotPaint;
    private int mPlayIndex = -1;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.GREEN);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(Color.RED);
    }

    /**
     * Sets the key whose gesture is recorded and shows the gesture it has.
     */
    public void setBtn(Btn btn) {
        mBtn = btn;
        mPoints.clear();
        String script = ConfigUtil.getBtnGesture(btn);
        if (script != null) {
            for (String point : script.split(";")) {
                String[] v = point.split(",");
                if (v.length == 3) {
                    try {
                        mPoints.add(new int[]{Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2])});
                    } catch (NumberFormatException e) {
                        mPoints.clear();
                        break;
                    }
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        int x = (int) event.getX() + location[0];
        int y = (int) event.getY() + location[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sendStopGestureTest();
                mPoints.clear();
                mDownTime = event.getEventTime();
                mPoints.add(new int[]{x, y, 0});
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mPoints.add(new int[]{x, y, (int) (event.getEventTime() - mDownTime)});
                break;
        }
        invalidate();
        return true;
    }

    public void saveGestureScript() {
        if (mBtn == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int[] p : mPoints) {
            sb.append(p[0]).append(',').append(p[1]).append(',').append(p[2]).append(';');
        }
        ConfigUtil.setBtnGesture(mBtn, sb.toString());
    }

    public void clearActionData() {
        sendStopGestureTest();
        mPoints.clear();
        invalidate();
    }

    /**
     * Plays the recorded gesture: down at the first point, moves, up at the last one.
     */
    public void sendGestureTest() {
        sendStopGestureTest();
        final List<int[]> points = new ArrayList<int[]>(mPoints);
        for (int i = 0; i < points.size(); i++) {
            final int index = i;
            final int[] p = points.get(i);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int action = index == 0 ? MotionEvent.ACTION_DOWN
                            : (index == points.size() - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
                    EventInjectUtil.sendMouseDatatoSocket(action, p[0], p[1]);
                    mPlayIndex = index == points.size() - 1 ? -1 : index;
                    invalidate();
                }
            }, p[2]);
        }
    }

    public void sendStopGestureTest() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayIndex >= 0 && mPlayIndex < mPoints.size()) {
            int[] p = mPoints.get(mPlayIndex);
            EventInjectUtil.sendMouseDatatoSocket(MotionEvent.ACTION_UP, p[0], p[1]);
        }
        mPlayIndex = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPoints.isEmpty()) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        Path path = new Path();
        for (int i = 0; i < mPoints.size(); i++) {
            int[] p = mPoints.get(i);
            if (i == 0) {
                path.moveTo(p[0] - location[0], p[1] - location[1]);
            } else {
                path.lineTo(p[0] - location[0], p[1] - location[1]);
            }
        }
        canvas.drawPath(path, mPaint);
        if (mPlayIndex >= 0 && mPlayIndex < mPoints.size()) {
            int[] p = mPoints.get(mPlayIndex);
            canvas.drawCircle(p[0] - location[0], p[1] - location[1], 20, mDotPaint);
        }
    }
}
