package com.prirofen.virtualtouchutil1.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prirofen.gwlibrary.utils.HLToast;
import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil1.InjectService;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.model.AxisEvent;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

public class MousePointer extends ImageView implements InjectService.OnGamepadEvent {

	private int top = 0;
	private int left = 0;

	private int width;
	private int height;
	private WindowManager.LayoutParams layoutParams = null;
	private WindowManager windowManager;

	/**
	 * Static, so the shown state is shared by all instances.
	 */
	private static boolean isUsing = false;

	float x, y, x1, y1;
	private int offset = 5;

	/**
	 * Ticks per second of the move loop; each tick sleeps 1000 / fps ms, 20 ms at 50.
	 */
	private int fps = 50;

	private boolean isTouching = false;// record mouse status

	public boolean IsshowCursor() {
		return isUsing;
	}

	public MousePointer(Context context, WindowManager windowManager) {
		super(context, null, 0);
		this.windowManager = windowManager;
		init();
		monitor = new FloatKeyboardMonitor(context, onKeyboardStateListener);
	}

	private boolean InputMethodisOpen = false;

	private FloatKeyboardMonitor monitor;
	/**
	 * While an input method is open on a HID link without BLE, injection is off and onKey/onMotion
	 * ignore input. On close, injection returns only if the cursor is hidden.
	 */
	private FloatKeyboardMonitor.onKeyboardStateListener onKeyboardStateListener = new FloatKeyboardMonitor.onKeyboardStateListener() {

		@Override
		public void onInputMethodIsOpen() {
			if (EventInjectUtil.getIsHIDconnect() && !EventInjectUtil.getIsBleConnecte())
				EventInjectUtil.disableInjection();
			InputMethodisOpen = true;
		}

		@Override
		public void onInputMethodIsClose() {
			if (!isUsing) {
				EventInjectUtil.enableInjection();
			}
			InputMethodisOpen = false;
		}
	};

	private void init() {
		setImageResource(R.drawable.cursor);

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels ;
	}

	/**
	 * Runs each tick on the main thread. Offset grows by 5 up to 40 while the stick value is
	 * unchanged, and drops by 5 down to 5 when both axes increased. A steady x of 0.5 moves 2.5,
	 * 5, 7.5 ... up to 20 px per tick, truncated to int.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (x1 == x && y1 == y) {
				if (offset >= 40) {
					offset = 40;
				} else {
					offset += 5;
				}
			} else {
				if (x1 > x && y1 > y) {
					if (offset <= 5) {
						offset = 5;
					} else {
						offset -= 5;
					}
				}
			}
			x1 = x;
			y1 = y;
			float xV = x * offset;
			float yV = y * offset;
			left += xV;
			top += yV;
			// Position is clamped to plus or minus the display size read in init.
			if (Math.abs(left) > width) {
				if (left < 0) {
					left = -width;
				} else {
					left = width;
				}
			}
			if (Math.abs(top) > height) {
				if (top < 0) {
					top = -height;
				} else {
					top = height;
				}
			}
			// Drawn 10dp past the position. While a button is held, each tick also sends a move at
			// the on-screen location.
			layoutParams.x = left + ZenveRexUtils.dip2px(getContext(), 10);
			layoutParams.y = top + ZenveRexUtils.dip2px(getContext(), 10);
			windowManager.updateViewLayout(MousePointer.this, layoutParams);
			if (isTouching) {
				int[] loc = new int[2];
				getLocationOnScreen(loc);
				EventInjectUtil.sendMouseDatatoSocket(MotionEvent.ACTION_MOVE,
						loc[0], loc[1]);
			}
		}
	};

	/**
	 * After the first show, the live params are reused so the window keeps its position. The
	 * cursor is a 20dp square that never takes focus or touches.
	 */
	public WindowManager.LayoutParams getPointLayoutParams() {
		WindowManager.LayoutParams layoutParams = CommonUtils.getParams();
		if (this.layoutParams != null)
			layoutParams = this.layoutParams;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams.width = ZenveRexUtils.dip2px(getContext(), 20);
		layoutParams.height = ZenveRexUtils.dip2px(getContext(), 20);
		return layoutParams;
	}

	/**
	 * Does nothing while already shown. Injection stays disabled while the cursor is visible.
	 */
	public void showCursor() {
		if (!isUsing) {
			layoutParams = getPointLayoutParams();
			layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			windowManager.addView(this, layoutParams);
			EventInjectUtil.disableInjection();
			isUsing = true;
			flag = true;
			HLToast.makeText(getContext(), R.string.mousemode_tips, 3000L).show();
		}
	}

	public void dismissCursor() {
		if (isUsing) {
			flag = false;
			try {
				// Errors from removeView are ignored so the state still resets.
				windowManager.removeView(this);
			} catch (Exception e) {
			}
			// Injection is restored only if the configured app is in the foreground.
			if (CommonUtils.isApkInForeground(getContext(), ConfigUtil.getAPKpackageName())) {
				EventInjectUtil.enableInjection();
			}
			isUsing = false;
		}

	}

	/**
	 * Keeps the move thread looping; dismissCursor clears it, ending the loop after its current
	 * sleep.
	 */
	private boolean flag = true;

	@Override
	public void onKey(final int action, int keycode) {
		if (EventInjectUtil.getIsHIDconnect() && !EventInjectUtil.getIsBleConnecte() && InputMethodisOpen)
			return;
		// Select toggles the cursor when it is released.
		if (keycode == KeyEvent.KEYCODE_BUTTON_SELECT) {
			if (action == KeyEvent.ACTION_UP) {
				if (!isUsing) {
					// The window is added on the main thread. Position resets to 0,0, and a
					// background thread then sends ticks and keeps re-disabling injection until
					// flag is cleared.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							showCursor();
							top = 0;
							left = 0;
							new Thread(new Runnable() {
								@Override
								public void run() {
									while (flag) {
										mHandler.sendEmptyMessage(1);
										EventInjectUtil
												.disableInjection();
										CommonUtils
												.fakeSleep(1000 / fps);
									}
								}
							}).start();
						}
					});

				} else {
					dismissCursor();
				}
			}
		} else if ((keycode == KeyEvent.KEYCODE_BUTTON_A || keycode == KeyEvent.KEYCODE_BUTTON_R2) && isUsing) {
			int[] loc = new int[2];
			getLocationOnScreen(loc);
			EventInjectUtil.sendMouseDatatoSocket(action, loc[0], loc[1]);
			isTouching = (action == KeyEvent.ACTION_DOWN);
		}
	}

	@Override
	public void onMotion(AxisEvent command) {
		if (EventInjectUtil.getIsHIDconnect() && !EventInjectUtil.getIsBleConnecte() && InputMethodisOpen)
			return;
		x = command.getLeft3DX();
		y = command.getLeft3DY();
		// Dead zone: an axis below 0.15 counts as 0 and resets the speed to its minimum.
		if (Math.abs(x) < 0.15f) {
			offset = 5;
			x = 0;
		}
		if (Math.abs(y) < 0.15f) {
			offset = 5;
			y = 0;
		}
	}
}
