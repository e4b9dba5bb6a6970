/*
 * An image view that the user drags around the screen after holding a finger on it for at least
 * half a second. It keeps the view fully on screen and saves its centre point through ConfigUtil
 * under Btn.XIAOJIPIC. The screen size is read once at construction. ACTION_DOWN records the
 * finger's raw position, its offset inside the view and a timestamp, and each later ACTION_MOVE
 * rewrites FrameLayout margins measured from a centred starting position.
 */
package com.prirofen.virtualtouchutil1.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

/**
 *@Title:     MoveImageView.java
 *@Note:      这是用于拖动的imageView
 */
public class MoveImageView extends ImageView{

	/**
	 * Raw screen position of the finger from the last down or move event; a move computes the new
	 * frame from this stored value before replacing it.
	 */
	private int mCurrentX;
	private int mCurrentY;
	/**
	 * Finger offset inside the view at touch-down, subtracted so the grabbed point stays under the
	 * finger.
	 */
	private int mStartX;
	private int mStartY;
	/**
	 * Display size in pixels, fixed at construction, used as the clamping limits and to turn
	 * positions into margins from the centre.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Time of the last ACTION_DOWN; moves within 500 ms of it are ignored.
	 */
	private long time;

	public MoveImageView(Context context) {
		super(context);
		initScreenParams();
	}

	public MoveImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initScreenParams();
	}

	public MoveImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScreenParams();
	}

	@SuppressLint("NewApi")
	private void initScreenParams(){
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);  
		// Up to API 12 the deprecated Display width and height are used; from API 17 getRealSize
		// includes system decorations such as the navigation bar, while API 13 to 16 use getSize,
		// which excludes them.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {  
			mScreenWidth = windowManager.getDefaultDisplay().getWidth();  
			mScreenHeight = windowManager.getDefaultDisplay().getHeight();  
		} else {  
			// 新API  
			Point size = new Point();  
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {  
				windowManager.getDefaultDisplay().getRealSize(size);  
			} else {  
				windowManager.getDefaultDisplay().getSize(size);  
			}  
			mScreenWidth = size.x;  
			mScreenHeight = size.y;  
		}  
	}

	/**
	 * Sets the bounds directly through setFrame at (x, y) with the current size, without touching
	 * layout params, so a later layout pass can move the view again.
	 */
	public void setLocation(int x, int y) {
		//这里写起始坐标
		setFrame(x, y, x + getWidth() , y + getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		// The event is always passed on to ImageView, so its click handling still runs and its
		// return value decides whether the rest of the gesture arrives here.
		return super.onTouchEvent(event);		
	}

	/**
	 * 触摸事件的处理
	 * @param e
	 */
	void onTouchDown(MotionEvent e) {
		mCurrentX = (int) e.getRawX();
		mCurrentY = (int) e.getRawY();
		mStartX = (int) e.getX();
		// getTop is relative to the parent, so this equals the in-view Y only when the parent's
		// top is at screen Y 0.
		mStartY = mCurrentY - this.getTop();
		time = System.currentTimeMillis();
		// Raised above its siblings so it is drawn on top while being dragged.
		this.bringToFront();
	}

	/**
	 * 手指移动
	 * @param e
	 */
	void onTouchMove(MotionEvent e) {
		//判断触屏时间
		if (System.currentTimeMillis() - time < 500)
			return;

		int left = mCurrentX - mStartX;
		int right = mCurrentX + this.getWidth() - mStartX;
		int top = mCurrentY - mStartY;
		int bottom = mCurrentY - mStartY + this.getHeight();

		// Clamping keeps the whole view on screen: on a 1080-pixel-wide screen with a 100-pixel
		// view, left 1000 gives right 1100, which becomes left 980, right 1080.
		if (left <= 0) {
			left = 0;
			right = getWidth();
		}
		if (right >= mScreenWidth) {
			right = mScreenWidth;
			left = mScreenWidth - getWidth();
		}
		if (top <= 0) {
			top = 0;
			bottom = this.getHeight();
		}
		if (bottom >= mScreenHeight) {
			bottom = mScreenHeight;
			top = mScreenHeight - this.getHeight();
		}

		ViewGroup.LayoutParams layoutextparams = getLayoutParams();
		// Example: with screen width 1080 and view width 100, left 0 gives leftMargin 0 - 540 + 50
		// = -490, and left 490 gives 0. Other layout param types are set back unchanged.
		if( layoutextparams instanceof FrameLayout.LayoutParams){
			//因为初始化的时候默认view位置在中心，
			//要让他跟着手指情况，必须减去初始的位置。
			//中心位置减去原来的位置只剩下宽高的一半。
			((FrameLayout.LayoutParams) layoutextparams).leftMargin = left - mScreenWidth/2+ this.getWidth()/2;
			((FrameLayout.LayoutParams) layoutextparams).topMargin = top - mScreenHeight/2+ this.getHeight()/2;
		}
		this.setLayoutParams(layoutextparams);

		mCurrentX = (int) e.getRawX();
		mCurrentY = (int) e.getRawY();

		// 获取控件在屏幕中位置
		// From the frame just set: left is already a screen X, top is measured in the parent.
		int[] location = new int[2];
		((View) getParent()).getLocationOnScreen(location);
		location[0] = left;
		location[1] += top;
		// The saved point is the view's centre, so left 980 with width 100 saves X 1030.
		ConfigUtil.setBtnRowX(Btn.XIAOJIPIC, location[0]+this.getWidth()/2);
		ConfigUtil.setBtnRowY(Btn.XIAOJIPIC, location[1] + this.getHeight()/2);
	}
	
	/**
	 * Positions the view by margins only, offset by half the screen size, so x = 540 on a
	 * 1080-pixel-wide screen gives leftMargin 0; unlike a drag, half the view size is not added
	 * back.
	 */
	public void setLayout(int x, int y){
		ViewGroup.LayoutParams layoutextparams = getLayoutParams();
		if( layoutextparams instanceof FrameLayout.LayoutParams){
			//因为初始化的时候默认view位置在中心，
			//需要减去屏幕宽高的一半。
			((FrameLayout.LayoutParams) layoutextparams).leftMargin = x - mScreenWidth/2;
			((FrameLayout.LayoutParams) layoutextparams).topMargin = y - mScreenHeight/2;
		}
		this.setLayoutParams(layoutextparams);
	}
}
