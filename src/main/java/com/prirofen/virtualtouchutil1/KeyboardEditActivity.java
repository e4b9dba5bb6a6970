/*
 * Hosts a KeyboardView for editing the gamepad button layout and switches event injection off
 * while editing, back on in test mode or on leaving. Hardware key presses, and gamepad keys
 * relayed by InjectService while the activity is resumed, go through one keycode-to-Btn mapping
 * into the view. onCreate and onResume turn injection off (onResume only outside test mode) and
 * bind the service; onPause detaches the service listener, re-enables injection if the service had
 * connected, and unbinds. Leaving with changed button params asks whether to save first.
 */
package com.prirofen.virtualtouchutil1;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;

import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.model.AxisEvent;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.virtualtouchutil1.view.KeyboardView;

public class KeyboardEditActivity extends BaseActivity {
	
	@SuppressWarnings("unused")
	private static final String TAG = "KeyboardEditActivity";

	KeyboardView mKeyboardView;

	private boolean mIsBound = false;
	private InjectService mInjectService;
	/**
	 * On connect, the service's gamepad listener is replaced so its key events reach
	 * handleKeyDown; motion events are dropped.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mInjectService = ((InjectService.LocalBinder) service).getInjectService();
			mInjectService.setOnGamepadEvent(new InjectService.OnGamepadEvent() {

				@Override
				public void onMotion(AxisEvent event) {
				}

				@Override
				public void onKey(int action, int keyCode) {
					// The action is ignored, so every reported action for a key, not only presses,
					// selects the button again.
					handleKeyDown(keyCode);
				}
			});
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the reference is cleared; mIsBound stays true, so onPause still unbinds.
			mInjectService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_keyboard_edit);

		findViews();
		initViews();

		EventInjectUtil.disableInjection();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onPause turned injection back on; editing keeps it off again, test mode keeps it on.
		if (!mKeyboardView.isPointerLocationViewVisible()) {
			EventInjectUtil.disableInjection();
		}
		bindInjectService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		unbindInjectService();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
			
		case KeyEvent.KEYCODE_BACK: {
			// With the test view shown, Back closes the menu first, then the view, and is
			// consumed. Otherwise it is consumed only when params changed; with nothing changed it
			// goes to the default handling, and injection is re-enabled in onPause rather than
			// here.
			if (mKeyboardView.isPointerLocationViewVisible()) {
				if (mKeyboardView.isMenuVisible()) {
					mKeyboardView.dismissMenu();
				}
				mKeyboardView.dismissPointerLocationView();
				ret = true;
			} else {
				if (ConfigUtil.hasBtnParamsChanged()) {
					showSaveDialog();
					ret = true;
				}
			}
			break;
		}
		
		default: {
			// Unmapped keys are ignored by handleKeyDown; ret stays false, so the default handling
			// also sees every such key.
			handleKeyDown(keyCode);
			break;
		}
		
		}

		return ret ? true : super.onKeyDown(keyCode, event);
	}

	private void findViews() {
		mKeyboardView = (KeyboardView) findViewById(R.id.view_keyboard);
	}

	private void initViews() {
		mKeyboardView.setOnBackBtnClickListener(new KeyboardView.OnBackBtnClickListener() {

			@Override
			public void onBackBtnClick() {
				if (ConfigUtil.hasBtnParamsChanged()) {
					showSaveDialog();
				} else {
					// Turned back on only when leaving directly; with the save dialog shown it stays
					// off until the screen is left.
					EventInjectUtil.enableInjection();
					finish();
				}
			}
		});

		mKeyboardView.setOnModeChangeListener(new KeyboardView.OnModeChangeListener() {

			@Override
			public void enterTestMode() {
				// Entering test mode turns injection on and reports leaving the keyboard view;
				// exiting reverses both.
				EventInjectUtil.enableInjection();
				EventInjectUtil.sendTestKeyData();
				EventInjectUtil.sendisInKeyboardViewtoSocket(false);
			}

			@Override
			public void exitTestMode() {
				EventInjectUtil.disableInjection();
				EventInjectUtil.sendisInKeyboardViewtoSocket(true);
			}
		});
	}

	/**
	 * Maps D-pad and gamepad button keycodes to Btn; for example KEYCODE_BUTTON_L2 gives Btn.L2,
	 * which is passed to setBtn. Other codes leave btn null and change nothing.
	 */
	private void handleKeyDown(int keyCode) {
		Btn btn = null;

		switch (keyCode) {

		case KeyEvent.KEYCODE_DPAD_UP: {
			btn = Btn.UP;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			btn = Btn.DOWN;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_LEFT: {
			btn = Btn.LEFT;
			break;
		}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {
			btn = Btn.RIGHT;
			break;
		}
		case KeyEvent.KEYCODE_BUTTON_A: {
			btn = Btn.A;
			break;
		}
		case KeyEvent.KEYCODE_BUTTON_B: {
			btn = Btn.B;
			break;
		}
		case KeyEvent.KEYCODE_BUTTON_X: {
			btn = Btn.X;
			break;
		}
		case KeyEvent.KEYCODE_BUTTON_Y: {
			btn = Btn.Y;
			break;
		}
		case KeyEvent.KEYCODE_BUTTON_L1: {
			btn = Btn.L1;
			break;
		}
		case KeyEvent.KEYCODE_BUTTON_R1: {
			btn = Btn.R1;
			break;
		}
		case KeyEvent.KEYCODE_BUTTON_L2: {
			btn = Btn.L2;
			break;
		}
		case KeyEvent.KEYCODE_BUTTON_R2: {
			btn = Btn.R2;
			break;
		}

		default: {
			break;
		}
		}

		if (btn != null) {
			mKeyboardView.setBtn(btn);
		}
	}

	private void showSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.save_dialog_message));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            	// Params are saved before finishing; the "no" button finishes without saving,
            	// discarding the edits.
            	ConfigUtil.saveBtnParams(KeyboardEditActivity.this);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	private void bindInjectService() {
		Intent serviceIntent = new Intent(this, InjectService.class);
		bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		// The flag pairs each bind with exactly one unbind in onPause.
		mIsBound = true;
	}

	private void unbindInjectService() {
		if (mIsBound) {
			if (mInjectService != null) {
				// The listener is removed before unbinding so the service no longer calls into
				// this paused activity. Injection is re-enabled only if the connection had been
				// established.
				mInjectService.setOnGamepadEvent(null);
				EventInjectUtil.enableInjection();
			}
			// Runs whenever bound, even if onServiceConnected never arrived.
			unbindService(mServiceConnection);
			mIsBound = false;
		}
	}
}
