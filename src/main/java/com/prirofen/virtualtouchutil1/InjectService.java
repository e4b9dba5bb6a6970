package com.prirofen.virtualtouchutil1;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;

import com.prirofen.virtualtouchutil1.model.AxisEvent;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The app's side of the mapping service: checks every second whether the service answers
 * (EventInjectUtil.mIsInjectServerStart) and keeps the version it answers (CommonUtils), turns
 * injection on or off on request, and hands the pad events the service broadcasts to the bound
 * client.
 */
public class InjectService extends Service {
	public static final String ACTION_CLOSE_INJECTION = "com.prirofen.eventmonitor.action.CLOSE_INJECTION";
	public static final String ACTION_OPEN_INJECTION = "com.prirofen.eventmonitor.action.OPEN_INJECTION";
	// The pad events the mapping service broadcasts (the same actions KeyboardEditService takes).
	private static final String ACTION_HID_KEYDOWN_DATA = "com.prirofen.eventmonitor.action.HID_KEYDOWN_DATA";
	private static final String ACTION_HID_KEYUP_DATA = "com.prirofen.eventmonitor.action.HID_KEYUP_DATA";
	private static final String ACTION_HID_MOTION_DATA = "com.prirofen.eventmonitor.action.HID_MOTION_DATA";

	public interface OnGamepadEvent {
		void onKey(int action, int keyCode);

		void onMotion(AxisEvent event);
	}

	public class LocalBinder extends Binder {
		public InjectService getInjectService() {
			return InjectService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGamepadEvent mOnGamepadEvent;
	private Timer timer;

	private final BroadcastReceiver padReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			OnGamepadEvent listener = mOnGamepadEvent;
			if (listener == null) {
				return;
			}
			String action = intent.getAction();
			if (ACTION_HID_KEYDOWN_DATA.equals(action)) {
				listener.onKey(KeyEvent.ACTION_DOWN, intent.getIntExtra("keycode", 0));
			} else if (ACTION_HID_KEYUP_DATA.equals(action)) {
				listener.onKey(KeyEvent.ACTION_UP, intent.getIntExtra("keycode", 0));
			} else if (ACTION_HID_MOTION_DATA.equals(action)) {
				String motion = intent.getStringExtra("motion");
				String[] xy = motion == null ? new String[0] : motion.split(",");
				if (xy.length > 1) {
					AxisEvent event = new AxisEvent();
					event.setLeft3DX(Float.valueOf(xy[0]));
					event.setLeft3DY(Float.valueOf(xy[1]));
					listener.onMotion(event);
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_HID_KEYDOWN_DATA);
		filter.addAction(ACTION_HID_KEYUP_DATA);
		filter.addAction(ACTION_HID_MOTION_DATA);
		registerReceiver(padReceiver, filter);
		timer = new Timer("inject-service-check", true);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				final int version = EventInjectUtil.checkServer();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						EventInjectUtil.mIsInjectServerStart = version != -1;
						if (version != -1) {
							CommonUtils.setServiceVersion(version);
						}
					}
				});
			}
		}, 0, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if (ACTION_CLOSE_INJECTION.equals(action)) {
			EventInjectUtil.disableInjection();
		} else if (ACTION_OPEN_INJECTION.equals(action)) {
			EventInjectUtil.enableInjection();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setOnGamepadEvent(OnGamepadEvent listener) {
		mOnGamepadEvent = listener;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		unregisterReceiver(padReceiver);
		super.onDestroy();
	}
}
