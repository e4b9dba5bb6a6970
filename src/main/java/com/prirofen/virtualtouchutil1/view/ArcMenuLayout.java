/*
 * Draws a half-disc floating menu at the left screen edge, with four item views: one near the disc
 * centre and three on an arc. It moves the menu by changing the params of the WindowManager window
 * that holds it. setParams() has to run first, because dragging, shrinking and stretching all
 * check mParams and do nothing without it. Dragging changes only the window's y. Shrink() slides
 * the window left by one radius in 12 steps, and Stretch() slides it back to x = 0 and puts up
 * helper overlays. A touch on a shrunk menu stretches it.
 */
package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.util.CommonUtils;

import java.lang.reflect.Field;

/**
 * 自定义悬浮菜单
 */
public class ArcMenuLayout extends ViewGroup {

    private Context mContext;
    /**
     * Outer radius in px. The disc is centred at (0, mRadius), so only its right half lies inside
     * the view.
     */
    private int mRadius;
    private Paint paint;
    private Paint paint1;
    private Paint ovaPaint;
    /**
     * CLEAR mode turns the covered pixels transparent before each translucent fill, so the white
     * drawn beneath does not show through.
     */
    private Paint clearpaint;
    private WindowManager.LayoutParams mParams = null;
    private WindowManager windowManager;
    /**
     * Becomes true as soon as Shrink() starts and false as soon as Stretch() starts; while it is
     * true, a touch only stretches the menu.
     */
    private boolean isShrink = false;
    /* 记录上次触屏的位置 */
    private float xInView;
    private float yInView;
    /**
     * Static, so the most recently built menu sets them for every instance; they are used to clamp
     * the drag and to size the overlays.
     */
    public static int viewWidth;
    public static int viewHeight;
    /* 记录手指按下时在屏幕的位置 */
    private float xDownInScreen;
    private float yDownInScreen;
    /* 记录手指移动时在屏幕的位置 */
    private float xInScreen;
    private float yInScreen;
    /**
     * Raw x at ACTION_DOWN, copied back into xInScreen on release.
     */
    private float fristX;
    /**
     * Static cache. 0 means not read yet, so a failed lookup is tried again on every call.
     */
    private static int statusBarHeight;
    /**
     * Distance from the disc centre to each arc item's centre, and the inner circle's radius; both
     * are computed in onLayout.
     */
    int offset;
    int drawOffset;
    int screenWidth;
    int screenHeight;
    private int childSize;
    /**
     * True while a slide runnable is still stepping; touches then go to the default handler.
     */
    private boolean isAnimation = false;
    /**
     * Helper overlay windows added by Stretch() and removed by Shrink(); null when they are not
     * attached.
     */
    View v1, v2;

    Handler handler = new Handler();
    /**
     * Touches and stretch steps reset this to 0; any other value comes only through
     * setStandingTime().
     */
    private int mStandingTime;

    /**
     * The chained constructor already sets the 100dp radius and adds the items; the items are
     * added here only when none are there yet.
     */
    public ArcMenuLayout(Context context) {
        this(context, null);
        mContext = context;
        mRadius = dip2px(getContext(), 100);
        viewWidth = mRadius;
        viewHeight = mRadius * 2;
        paint = new Paint();
        paint1 = new Paint();
        paint.setColor(0xe5161c17);
        paint1.setColor(0xe5161c17);
        ovaPaint = new Paint();
        ovaPaint.setColor(0xffffffff);
        clearpaint = new Paint();
        clearpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        paint1.setAntiAlias(true);
        ovaPaint.setAntiAlias(true);
        if (getChildCount() < 1) {
            setChild();
        }
    }

    public ArcMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        //允许调用onDraw
        setWillNotDraw(false);
        // The attribute array is read before setChild(), so the items are sized from the final
        // radius.
        mRadius = dip2px(getContext(), 100);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcMenuLayout);
        if (a != null) {
            // Without the radius attribute the 100dp default set just above stays.
            mRadius = (int) a.getDimension(R.styleable.ArcMenuLayout_radius, mRadius);
            a.recycle();
        }
        viewWidth = mRadius;
        viewHeight = mRadius * 2;
        paint = new Paint();
        paint1 = new Paint();
        paint.setColor(0xe5161c17);
        paint1.setColor(0xe5161c17);
        ovaPaint = new Paint();
        ovaPaint.setColor(0xffffffff);
        clearpaint = new Paint();
        clearpaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        paint1.setAntiAlias(true);
        ovaPaint.setAntiAlias(true);
        setChild();
        setAlpha(1.0f);
    }

    public void setImage(int index, int res) {
        // An index above getChildCount() - 1 is ignored. Index 0 is the item near the disc centre,
        // and 1 to 3 are the arc items.
        if (getChildCount() >= 1 && getChildCount() - 1 >= index) {
            ItemLayout itemLayout = (ItemLayout) getChildAt(index);
            itemLayout.setImage(res);
        }
    }

    public void setText(int index, int strRes) {
        // Same bounds check as setImage; the string resource is resolved to text here.
        if (getChildCount() >= 1 && getChildCount() - 1 >= index) {
            ItemLayout itemLayout = (ItemLayout) getChildAt(index);
            itemLayout.setText(getContext().getString(strRes));
        }
    }


    public void setData(ArcMenuItem[] arcMenuItem) {
        if (arcMenuItem != null) {
            // Fills exactly the first four items from arcMenuItem[0] to [3], so the array must
            // hold at least four entries; a null array changes nothing.
            for (int i = 0; i < 4; i++) {
                ItemLayout childAt = (ItemLayout) getChildAt(i);
                childAt.setImage(arcMenuItem[i].iconRes);
                childAt.setText(getContext().getString(arcMenuItem[i].strRes));
                childAt.setOnClickListener(arcMenuItem[i].onClickListener);
            }
            invalidate();
        }


    }

    /**
     * 添加子控件
     */
    public void setChild() {

        for (int i = 0; i < 4; i++) {
            // Each item's size is a third of the radius, rounded down: with mRadius 300 px, size
            // is 100.
            ItemLayout itemLayout = new ItemLayout(getContext(), mRadius / 3);
            addView(itemLayout);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // UNSPECIFIED passed as a whole spec means size 0 in unspecified mode, so each child
            // takes its preferred size before this group sizes itself.
            child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // When there are no children yet, they are added and this pass positions nothing.
        if (getChildCount() < 1) {
            setChild();
        } else {
            View child = getChildAt(0);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            childSize = cHeight;
            //子控件中心到圆心的距离
            offset = mRadius / 3 * 2 + childSize / 3 - dip2px(getContext(), 3);
            drawOffset = mRadius / 2;
            // Item 0 is centred at (mRadius / 4, mRadius), which is 75 px from the disc centre
            // when mRadius is 300 and so inside the inner circle of radius 150.
            child.layout(mRadius / 4 - cWidth / 2, mRadius - cHeight / 2, mRadius / 4 + cWidth / 2, mRadius + cHeight / 2);

            // With four children, items 1 to 3 go at -60, 0 and 60 degrees. Screen y grows
            // downward, so -60 is the upper item.
            for (int i = 0; i < getChildCount() - 1; i++) {
                getPoint(i * 60 - 60, getChildAt(i + 1));
            }
        }

    }

    /**
     * 设置子控件的定位
     *
     * @param angle 角度
     * @param child 子控件
     */
    private void getPoint(int angle, View child) {
        int x0 = 0;
        int y0 = mRadius ;

        // Polar to view coordinates around (0, mRadius). For example, offset 231 at -60 degrees
        // gives x = (int) 115.5 = 115 and y = (int) (300 - 200.05) = 99.
        x0 = (int) (x0 + offset * Math.cos(angle * Math.PI / 180));
        y0 = (int) (y0 + offset * Math.sin(angle * Math.PI / 180));

        child.layout(x0 - childSize / 2, y0 - childSize / 2, childSize / 2 + x0, childSize / 2 + y0);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Layers from the outside in: a white disc; the inside 2 px smaller is cleared and filled,
        // leaving a 2 px white rim; then a white ring 1 dp wide at drawOffset; then the inner disc
        // is cleared and filled.
        canvas.drawCircle(0, mRadius, mRadius, ovaPaint);
        canvas.drawCircle(0, mRadius, mRadius-2, clearpaint);
        canvas.drawCircle(0, mRadius, mRadius-2, paint);
        canvas.drawCircle(0, mRadius, drawOffset + dip2px(getContext(), 1), clearpaint);
        canvas.drawCircle(0, mRadius, drawOffset + dip2px(getContext(), 1), ovaPaint);
        canvas.drawCircle(0, mRadius, drawOffset, clearpaint);
        canvas.drawCircle(0, mRadius, drawOffset, paint1);
    }

    /**
     * 根据手机的分辨率从 px(像素) 转成为 sp
     * 主要用于字体大小的适配
     */
    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to nearest: 40 px at scaledDensity 3 is 13.33 + 0.5 =
        // 13.83, stored as 13.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 100 dp at density 2.75 is 275 + 0.5 = 275.5, which truncates to 275.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置站立状态时间
     */
    public void setStandingTime(int StandingTime) {
        this.mStandingTime = StandingTime;
    }

    public int getStandingTime() {
        return this.mStandingTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a slide is animating, the menu is not dragged and the event goes to ViewGroup's
        // handling.
        if (isAnimation) {
            setStandingTime(0);
            return super.onTouchEvent(event);
        }
        // An event on a shrunk menu only starts the stretch and is passed to the default handler;
        // it is not treated as a drag.
        if(getIsShrink()){
            Stretch();
            return super.onTouchEvent(event);
        }else {
            setStandingTime(0);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 手指按下时，记录必要数据
                    xInView = event.getX();
                    yInView = event.getY();
                    xDownInScreen = event.getRawX();
                    // Screen y values have the status bar height taken off, so they are measured
                    // from just below the status bar.
                    yDownInScreen = event.getRawY() - getStatusBarHeight();
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    fristX = xInScreen;
                    break;
                case MotionEvent.ACTION_UP:
                    if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
                    }
                    xInScreen = fristX;
                    //松开重置位置
                    updateViewPosition();
                    break;
                case MotionEvent.ACTION_MOVE:
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY() - getStatusBarHeight();
                    updateViewPosition();
                    break;
            }
            // Returning true claims the gesture, so the MOVE and UP events that follow still
            // arrive here.
            return true;
        }
    }

    /**
     * 获取手机参数
     *
     * @param tmpWindowManager 系统窗体
     */
    public void setParams(final WindowManager tmpWindowManager, WindowManager.LayoutParams params) {
        windowManager = tmpWindowManager;
        mParams = params;
        // The screen size is read only here, so after a rotation it still holds the values from
        // this call; updateViewPosition picks the side by orientation.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * 更新菜单位置
     */
    private void updateViewPosition() {
        if (mParams != null) {
            // Subtracting the grab point inside the view keeps that point under the finger: a
            // finger at y 800 that grabbed 50 px below the top gives y = 750.
            mParams.y = (int) (yInScreen - yInView);
            int ori = getResources().getConfiguration().orientation;

            // y never goes below 0. The menu's bottom stays on screen: the screen is as tall as its
            // shorter side in landscape and as its longer side in portrait.
            if (mParams.y < 0) {
                mParams.y = 0;
            } else {
                // Example: on a 1080 x 1920 screen with viewHeight 600, portrait caps y at 1320
                // and landscape caps it at 480.
                int max = Math.max(screenWidth, screenHeight);
                int min = Math.min(screenWidth, screenHeight);
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    if (mParams.y > min - viewHeight) mParams.y = min - viewHeight;
                } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    if (mParams.y > max - viewHeight) mParams.y = max - viewHeight;
                }
            }
            // Only y has changed; x in the window params is left as it was.
            windowManager.updateViewLayout(this, mParams);
        }
    }

    public boolean getIsShrink() {
        return isShrink;
    }

    /**
     * 收缩悬浮框
     */
    public void Shrink() {
        if (mParams != null) {
            // The overlays are detached and cleared, so the next Stretch() adds new ones.
            if (v1 != null) {
                windowManager.removeView(v1);
                v1 = null;
            }
            if (v2 != null) {
                windowManager.removeView(v2);
                v2 = null;
            }
            // Set at once, before the first slide step runs.
            isShrink = true;
            Runnable mrun = new Runnable() {
                int num = 0;
                int fx = mParams.x;
                int fps = 12;
                float r_p = 1.0f;

                public void run() {
                    try {
                        if (num < fps) {
                            isAnimation = true;
                            num++;
                            // Each step moves x left by mRadius / 12, which is 25 px when mRadius
                            // is 300, so 12 steps reach -300; the clamp stops any overshoot past
                            // -mRadius.
                            mParams.x = (int) (mParams.x - mRadius * r_p / fps);
                            if (mParams.x < -(mRadius * r_p)) {
                                mParams.x = (int) (-(float) mRadius * r_p);
                            }
                            windowManager.updateViewLayout(ArcMenuLayout.this, mParams);
                            CommonUtils.fakeSleep(10);
                            // After CommonUtils.fakeSleep(10), the runnable posts itself again for
                            // its next step.
                            handler.post(this);
                        } else {
                            // The final run puts x at exactly -mRadius, one full radius left of
                            // the stretched position, whatever rounding happened in the steps.
                            mParams.x = (int) (-(float) mRadius * r_p);
                            windowManager.updateViewLayout(ArcMenuLayout.this, mParams);
                            handler.removeCallbacks(this);
                            isAnimation = false;
                        }
                    } catch (Exception e) {

                    }
                }
            };
            handler.post(mrun);
        }
    }

    /**
     * 展开悬浮框
     */
    public void Stretch() {
        if (mParams != null) {
            // Acts only when shrunk, and the flag is cleared at once, so touches during the slide
            // do not start a second slide or add more overlays.
            if (isShrink) {
                isShrink = false;
                Runnable mrun = new Runnable() {
                    int num = 0;
                    int fx = mParams.x;
                    int fps = 12;
                    float r_p = 1.0f;

                    public void run() {
                        try {
                            if (num < fps) {
                                isAnimation = true;
                                num++;
                                // The mirror of Shrink: x moves right by mRadius / 12 per step and
                                // is clamped at 0.
                                mParams.x = (int) (mParams.x + mRadius * r_p / fps);
                                if (mParams.x > 0) {
                                    mParams.x = 0;
                                }
                                windowManager.updateViewLayout(ArcMenuLayout.this, mParams);
                                CommonUtils.fakeSleep(10);
                                handler.post(this);
                            } else {
                                mParams.x = 0;
                                windowManager.updateViewLayout(ArcMenuLayout.this, mParams);
                                handler.removeCallbacks(this);
                                isAnimation = false;
                            }
                            // Runs after every step, the last one included.
                            setStandingTime(0);
                        } catch (Exception e) {

                        }
                    }
                };
                handler.post(mrun);

                // Two overlay windows cover the area right of the menu column (v1) and below the
                // menu where it stands now (v2), overlapping at the lower right. A tap on either
                // shrinks the menu.
                // FLAG_NOT_TOUCH_MODAL lets touches outside them pass to windows behind.
                v1 = new View(mContext);
                WindowManager.LayoutParams vp1 = new WindowManager.LayoutParams();
                // TYPE_TOAST is used on API 19 to 22, TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE
                // otherwise.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                    vp1.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    vp1.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                }
                vp1.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                // With screen width 1080 and viewWidth 300, v1 is 780 px wide and placed at x 300.
                vp1.width = screenWidth - viewWidth;
                vp1.height = screenHeight;
                vp1.x = viewWidth;
                vp1.y = 0;
                vp1.format = PixelFormat.TRANSLUCENT;
                windowManager.addView(v1, vp1);

                v2 = new View(mContext);
                WindowManager.LayoutParams vp2 = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) {
                    vp2.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    vp2.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
                }
                vp2.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                vp2.width = screenWidth;
                // Sized from mParams.y at this call; with screen height 1920, y 400 and viewHeight
                // 600, v2 is 920 px tall at y 1000. Later drags do not move it.
                vp2.height = screenHeight - mParams.y - viewHeight;
                vp2.x = 0;
                vp2.y = mParams.y + viewHeight;
                vp2.format = PixelFormat.TRANSLUCENT;
                windowManager.addView(v2, vp2);


                v1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Shrink();
                    }
                });
                v2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Shrink();
                    }
                });
            }
        }
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height dimen id by reflection and converts it
        // to px. On any failure the stack trace is printed and 0 is returned.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 镶嵌控件 用于悬浮菜单内部代码添加
     */
    private class ItemLayout extends LinearLayout {
        private ImageView imageView;
        private TextView textView;

        public void setText(String text) {
            textView.setText(text);
        }

        public void setImage(int imgRes) {
            imageView.setImageResource(imgRes);
        }

        public ItemLayout(Context context, int size) {
            super(context);

            // A centred vertical stack with the icon above the label. The icon is a square two
            // thirds of size, and the label is size + 100 px wide and size / 3 tall; with size 100
            // that gives a 66 x 66 icon and a 200 x 33 label.
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER);
            imageView = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(size / 3 * 2, size / 3 * 2);
            addView(imageView, layoutParams);

            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            LayoutParams layoutParams1 = new LayoutParams(size + 100, size / 3);
            textView.setIncludeFontPadding(false);
            textView.setSingleLine(false);
            textView.setEllipsize(TextUtils.TruncateAt.END);


            // size / 5 px is turned into sp for setTextSize: with size 100 and scaledDensity 3, 20
            // px becomes 7 sp.
            textView.setTextSize(px2sp(getContext(), size / 5));

            textView.setTextColor(0xffffffff);
            addView(textView, layoutParams1);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Same UNSPECIFIED measuring as the menu, done before LinearLayout measures this item.
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

    }

    /**
     * 菜单的参数类
     */
    public static class ArcMenuItem {
        /**
         * Holder read by setData() with one item's icon resource, string resource and click
         * listener.
         */
        int iconRes;
        int strRes;
        View.OnClickListener onClickListener;

        /**
         * @param iconRes         图标ID
         * @param strRes          字符串String ID R.String.XXX
         * @param onClickListener 回调
         */
        public ArcMenuItem(int iconRes, int strRes, OnClickListener onClickListener) {
            this.iconRes = iconRes;
            this.strRes = strRes;
            this.onClickListener = onClickListener;
        }
    }
}
