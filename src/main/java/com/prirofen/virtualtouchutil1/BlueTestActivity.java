/*
 * Shows a live gamepad test screen that mirrors key presses and stick motion onto button views, a
 * direction-cross image and two JoyStick views. Input arrives either as Android key and generic
 * motion events or through SppDataHelper's listener callbacks. Callback events are wrapped in
 * Messages and replayed on the main thread by spponkeyHandler, which calls the same onKeyDown and
 * onKeyUp used for system input, so both sources share one display path. Stick axes in the range
 * -1..1 become synthetic ACTION_MOVE touch events placed around the stick view's centre, using a
 * half-size that is read once layout has given the view a size.
 */
package com.prirofen.virtualtouchutil1;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirofen.virtualtouchutil1.model.AxisEvent;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.util.SppDataHelper;
import com.prirofen.virtualtouchutil1.view.JoyStick;
import com.umeng.analytics.MobclickAgent;

public class BlueTestActivity extends BaseActivity implements
		SppDataHelper.OnPrirofenKeyListener, View.OnClickListener{
	/**
	 * Static, so SetKey can reach them without an instance; they are assigned only in initView and
	 * init3DJoy, so they stay null until an activity of this class has run onCreate.
	 */
	public static TextView L2, L1, L3, R1, R2, R3, X, Y, A, B, Select, Start,R_motion,L_motion;	
	private TextView mSTitle,buttonStatus;
	private ImageView mBack, mLtrb;
	private JoyStick l3dJoy, r3dJoy;
	private Button out;
	/**
	 * Half the left stick view's width and height in pixels; both stick paths use it as the centre
	 * and as the scale for axis values, and the right stick is driven with the same numbers.
	 */
	public static float parent_width, parent_height;
	/**
	 * Per instance, so the half-size of the left stick view is read once it is laid out and is
	 * reused by this activity; both input paths share it.
	 */
	private boolean get = false;
	/**
	 * Sixteen key codes: the four D-pad directions, the face buttons, the shoulder buttons,
	 * Select, Start and both thumb-stick clicks.
	 */
	public static int[] defaultHandleKeyMap = new int[] { KeyEvent.KEYCODE_DPAD_UP,
		KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT,
		KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BUTTON_X,
		KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_Y,
		KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_R1,
		KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_SELECT,
		KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_L1,
		KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_THUMBL,
		KeyEvent.KEYCODE_BUTTON_THUMBR };
	/**
	 * Selected states passed to setSelected: press on key down, unpress on key up.
	 */
	private Boolean press=true;
	private Boolean unpress=false;
	private final String TAG = "BlueTestActivity";
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_test_activity);
		// Views are looked up before the listener is registered, so messages the helper triggers
		// find the view fields already assigned.
		initView();
		init3DJoy();
		SppDataHelper.setSppListener2(this);
		ConfigUtil.setisCloudApp(false);
	}

	private void initActionBar(){
		ActionBar actionBar = BlueTestActivity.this.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.title_bar_blue_test);
	}
	
	private void initView() {
		L2 = (TextView) findViewById(R.id.L2);
		L1 = (TextView) findViewById(R.id.L1);
		L3 = (TextView) findViewById(R.id.L3);
		R1 = (TextView) findViewById(R.id.R1);
		R2 = (TextView) findViewById(R.id.R2);
		R3 = (TextView) findViewById(R.id.R3);
		X = (TextView) findViewById(R.id.X);
		Y = (TextView) findViewById(R.id.Y);
		A = (TextView) findViewById(R.id.A);
		B = (TextView) findViewById(R.id.B);
		mLtrb = (ImageView) findViewById(R.id.ltrb);
		Select = (TextView) findViewById(R.id.select);
		Start = (TextView) findViewById(R.id.start);
		buttonStatus=(TextView)findViewById(R.id.buttonstatus);
		mBack=(ImageView)findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mSTitle=(TextView)findViewById(R.id.main_name);
		mSTitle.setOnClickListener(this);
	}
	private void init3DJoy()
	{
		l3dJoy = (JoyStick) findViewById(R.id.left_3d_joy);
		r3dJoy = (JoyStick) findViewById(R.id.right_3d_joy);
		
		L_motion = (TextView)findViewById(R.id.left_3d_joy_motiontv);
		R_motion = (TextView)findViewById(R.id.right_3d_joy_motiontv);
		
		l3dJoy.setButtonDrawable(R.drawable.handshank_check_stick_normal);
		l3dJoy.setPadBackground(R.drawable.handshank_frame_stick_normal);
		r3dJoy.setButtonDrawable(R.drawable.handshank_check_stick_normal);
		r3dJoy.setPadBackground(R.drawable.handshank_frame_stick_normal);

	}

	public void onClick(View v){
		// The title view also uses this listener, but its id matches neither branch, so clicking
		// it does nothing.
		if(v.getId()==R.id.back){
			finish();
		}
		if(v.getId()==R.id.BTtestLayout){
			L_motion.setVisibility(View.VISIBLE);
			R_motion.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("ResourceAsColor")
	public static void SetKey(int id, Boolean press) {
		if (id == R.id.L2) {
			L2.setSelected(press);
		} else if (id == R.id.L1) {
			L1.setSelected(press) ;
		} else if (id == R.id.R1) {
			R1.setSelected(press);
		} else if (id == R.id.R2) {
			R2.setSelected(press);
		} else if (id == R.id.X) {
			X.setSelected(press);
		} else if (id == R.id.Y) {
			Y.setSelected(press);
		} else if (id == R.id.A) {
			A.setSelected(press);
		} else if (id == R.id.B) {
			B.setSelected(press);
		} else if (id == R.id.start) {
			Start.setSelected(press);
		} else if (id == R.id.select) {
			Select.setSelected(press);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The switch reads event.getKeyCode() while the BACK check below reads the keyCode
		// argument; messages from spponkeyHandler pass the same code in both.
		int keyNum = event.getKeyCode();
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// The cross image shows one direction at a time, so the last direction pressed stays
			// shown until a direction key-up restores the background.
			mLtrb.setImageResource(R.drawable.handshank_check_cross_top);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			mLtrb.setImageResource(R.drawable.handshank_check_cross_down);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			mLtrb.setImageResource(R.drawable.handshank_check_cross_left);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			mLtrb.setImageResource(R.drawable.handshank_check_cross_right);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			X.setSelected(press);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			Y.setSelected(press);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
			A.setSelected(press);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
			B.setSelected(press);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_L1:
			L1.setSelected(press);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_L2:
			L2.setSelected(press);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_R1:
			R1.setSelected(press);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_R2:
			R2.setSelected(press);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			Select.setSelected(press);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_START:
			Start.setSelected(press);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_THUMBL:
			// Thumb-stick clicks swap the knob drawable on the JoyStick instead of setting a
			// selected state.
			l3dJoy.setButtonDrawableInvalid(R.drawable.handshank_check_stick_pressed);
			LogUtil.e("key", keyNum + "down");
			break;
		case KeyEvent.KEYCODE_BUTTON_THUMBR:
			r3dJoy.setButtonDrawableInvalid(R.drawable.handshank_check_stick_pressed);
			LogUtil.e("key", keyNum + "down");
			break;
		}
		
		// Needed because the method returns true below, which would otherwise consume BACK and
		// keep the screen open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Every key, handled or not, is reported as consumed, so the framework's default handling
		// never runs for keys that reach this method.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		int keyNum = event.getKeyCode();

		switch (keyNum) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// unpress is false, so this resolves to the plain cross background; the same holds for
			// the other three directions.
			mLtrb.setImageResource(unpress?R.drawable.handshank_check_cross_top:R.drawable.handshank_check_cross_bg);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			mLtrb.setImageResource(unpress?R.drawable.handshank_check_cross_down:R.drawable.handshank_check_cross_bg);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			mLtrb.setImageResource(unpress?R.drawable.handshank_check_cross_left:R.drawable.handshank_check_cross_bg);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			mLtrb.setImageResource(unpress?R.drawable.handshank_check_cross_right:R.drawable.handshank_check_cross_bg);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_X:
			X.setSelected(unpress);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			Y.setSelected(unpress);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_A:
			A.setSelected(unpress);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_B:
			B.setSelected(unpress);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_L1:
			L1.setSelected(unpress);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_L2:
			L2.setSelected(unpress);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_R1:
			R1.setSelected(unpress);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_R2:
			R2.setSelected(unpress);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_SELECT:
			Select.setSelected(unpress);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_START:
			Start.setSelected(unpress);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_THUMBL:
			l3dJoy.setButtonDrawableInvalid(R.drawable.handshank_check_stick_normal);
			LogUtil.e("key", keyNum + "up");
			break;
		case KeyEvent.KEYCODE_BUTTON_THUMBR:
			r3dJoy.setButtonDrawableInvalid(R.drawable.handshank_check_stick_normal);
			LogUtil.e("key", keyNum + "up");
			break;
		}

		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		boolean flag = false;
		// Hover and scroll actions fall through with flag still false, leaving them to the
		// framework.
		if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER
				|| event.getAction() == MotionEvent.ACTION_HOVER_MOVE
				|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT
				|| event.getAction() == MotionEvent.ACTION_SCROLL) {
		} else {
			// getWidth() / 2 is integer division before widening to float, so a 301-pixel view
			// gives 150. Before layout both values are 0, get stays false, and the read is retried
			// on the next event.
			if (!get) {
				parent_width = l3dJoy.getWidth() / 2;
				parent_height = l3dJoy.getHeight() / 2;
				get = parent_width > 0 && parent_height > 0;
			}

			float lx = event.getAxisValue(MotionEvent.AXIS_HAT_X);
			float ly = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
			float xaxis2 = event.getAxisValue(MotionEvent.AXIS_X);
			float yaxis2 = event.getAxisValue(MotionEvent.AXIS_Y);
			float xaxis3 = event.getAxisValue(MotionEvent.AXIS_Z);
			float yaxis3 = event.getAxisValue(MotionEvent.AXIS_RZ);
			float ltrigger = event.getAxisValue(MotionEvent.AXIS_BRAKE);
			// The fallback axis is read only when the first axis reports exactly 0.
			if (ltrigger == 0.0f) {
				ltrigger = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
			}
			float rtrigger = event.getAxisValue(MotionEvent.AXIS_GAS);
			if (rtrigger == 0.0f) {
				rtrigger = event.getAxisValue(MotionEvent.AXIS_THROTTLE);
			}
			if (rtrigger == 0.0f) {
				rtrigger = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
			}
			// A non-zero hat value means D-pad motion; that event goes to the superclass, and the
			// sticks are not updated for it.
			if (lx != 0 || ly != 0) {
				flag = super.onGenericMotionEvent(event);
			} else {
				flag = true;
				
				LogUtil.e("xy1",xaxis2+":"+yaxis2);
				LogUtil.e("xy2",xaxis3+":"+yaxis3);
				
				// Maps an axis value in -1..1 onto 0..2*half. With half 100, an X of -1 gives 0, 0
				// gives 100 (the centre) and 0.5 gives 150, so the JoyStick sees a drag to that
				// point. The left stick uses AXIS_X/AXIS_Y and the right stick uses
				// AXIS_Z/AXIS_RZ.
				l3dJoy.onTouchEvent(MotionEvent.obtain(event.getDownTime(),
						event.getEventTime(), MotionEvent.ACTION_MOVE,
						parent_width + parent_width * xaxis2, parent_height
								+ parent_height * yaxis2, event.getMetaState()));

				r3dJoy.onTouchEvent(MotionEvent.obtain(event.getDownTime(),
						event.getEventTime(), MotionEvent.ACTION_MOVE,
						parent_width + parent_width * xaxis3, parent_height
								+ parent_height * yaxis3, event.getMetaState()));

				// Shows the raw axis values, one per line, beside each stick.
				L_motion.setText(xaxis2 + "\n" + yaxis2);
				R_motion.setText(xaxis3 + "\n" + yaxis3);
			}
		}
		return flag;
	}
	
	

	@Override
	public void onPrirofenKeyDown(int id, KeyEvent event) {
		// Posted rather than handled here, so the views are touched on the thread that owns
		// spponkeyHandler.
		Message msg = spponkeyHandler.obtainMessage();
		msg.arg1 = 0;
		msg.obj = event;
		spponkeyHandler.sendMessage(msg);
	}

	@Override
	public void onPrirofenKeyUp(int id, KeyEvent event) {
		Message msg = spponkeyHandler.obtainMessage();
		msg.arg1 = 1;
		msg.obj = event;
		spponkeyHandler.sendMessage(msg);

	}

	@Override
	public void onPrirofen3D(int id, AxisEvent event) {
		Message msg = spponkeyHandler.obtainMessage();
		msg.arg1 = 2;
		msg.obj = event;
		spponkeyHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		// Paired with onPause so the analytics agent records the time this screen is in the
		// foreground.
		MobclickAgent.onResume(this); 
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this); 
		super.onPause();
	}

	
	
	@Override
	protected void onDestroy() {
		// Unregistering first means the helper no longer delivers events to this activity once it
		// is being destroyed.
		SppDataHelper.setSppListener2(null);
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}

	IntentFilter mCodeIntentFilter;

	// arg1: 0 = key down, 1 = key up, 2 = stick axis event
	Handler spponkeyHandler = new Handler(){
		// The handler is built with the no-argument constructor during field initialisation, so it
		// runs on the looper of the thread that created the activity.
		public void handleMessage(Message msg) 
		{
	     if(msg.arg1==0)
	          {
	    	 	KeyEvent disEvent=(KeyEvent) msg.obj;
	    	 	// Re-enters the same onKeyDown as system input, so SPP keys and physical keys
	    	 	// update identical views.
	    	 	onKeyDown(disEvent.getKeyCode(),disEvent);
	          }
	          else if(msg.arg1==1)
	          {
	        	  KeyEvent disEvent=(KeyEvent) msg.obj;
	    	 	  onKeyUp(disEvent.getKeyCode(),disEvent);
	          }else if(msg.arg1==2)
	          {
				AxisEvent disvent = (AxisEvent) msg.obj;
				// Uses the same per-instance size cache as onGenericMotionEvent, so whichever
				// path first sees the laid-out view fixes the value.
				if (!get) {
					parent_width = l3dJoy.getWidth() / 2;
					parent_height = l3dJoy.getHeight() / 2;
					get = parent_width > 0 && parent_height > 0;
				}
				float lx = disvent.getLeft3DX();
				float ly = disvent.getLeft3DY();
				float rx = disvent.getRight3DZ();
				float ry = disvent.getRight3DRZ();
				float L2 = disvent.getL2();
				float R2 = disvent.getR2();
				
				// Unlike the system path, the synthetic event uses the current uptime for both its
				// down time and event time, and meta state 0. Axis values use the same half-size
				// mapping as onGenericMotionEvent, so 0 centres the knob.
				l3dJoy.onTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_MOVE, parent_width + parent_width
								* lx, parent_height + parent_height * ly, 0));

				r3dJoy.onTouchEvent(MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_MOVE, parent_width + parent_width
								* rx, parent_height + parent_height * ry, 0));

				// Mirrors the displayed values of the system path, showing the raw stick numbers
				// for each side.
				L_motion.setText(lx + "\n" + ly);
				R_motion.setText(rx + "\n" + ry);
	          }
		};	
	};

   
}
