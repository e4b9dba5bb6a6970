/*
 * Turns gamepad broadcasts into listener callbacks. Each intent carries a button-state array and
 * eight axis values, and the sender's device id is mapped to a player slot from 1 to 4. The axes
 * go out at once as an AxisEvent, while the buttons are compared with the last state stored for
 * that slot, so only changes are reported as key down or key up. All state is static, so slots,
 * button states and the single listener are shared by every instance and by direct callers.
 */
package com.prirofen.virtualtouchutil1.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.prirofen.virtualtouchutil1.model.AxisEvent;

public class CodeReceiverHelper extends BroadcastReceiver {
	/**
	 * One flag per slot, indexed by slot minus one; 0 means that slot's next packet is its first.
	 */
	private static int isFirst[] = { 0, 0, 0, 0 };
	/**
	 * Last reported state per slot, keyed by button index; a missing entry reads as 0, which
	 * counts as released.
	 */
	private static SparseArray<SparseIntArray> allissend = new SparseArray<SparseIntArray>();
	/**
	 * Only one listener is kept; while none is set, events are still built but then dropped.
	 */
	private static OnPrirofenKeyListener mGCMLister=null;
	public static void setSppListener(OnPrirofenKeyListener listener) {
		mGCMLister=listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int[] Key_code = intent.getIntArrayExtra("KEY_CODE");
		float[] Key_3D = intent.getFloatArrayExtra("KEY_3D");
		// A broadcast without an index uses 10000, so all such senders share one device entry and
		// one slot.
		int gamepadindex = intent.getIntExtra("KEY_INDEX", 10000);
		String handleName = intent.getStringExtra("KEY_DEVNAME");
		intent.getIntArrayExtra("KEY_TOUCH");
		// At least eight axis values are needed for the reads below; any further values are
		// ignored.
		if (Key_code == null || Key_3D == null || Key_3D.length < 8) {
			return;
		}
		AxisEvent axisEvent=new AxisEvent();
		axisEvent.setEventTime(System.currentTimeMillis());
		axisEvent.setGamepadIndex(PrirofenIndex.getGamapadIndex(gamepadindex));
		axisEvent.setLeft3DX(Key_3D[0]);
		axisEvent.setLeft3DY(Key_3D[1]);
		axisEvent.setRight3DZ(Key_3D[2]);
		axisEvent.setRight3DRZ(Key_3D[3]);
		axisEvent.setL2(Key_3D[4]);
		axisEvent.setR2(Key_3D[5]);
		axisEvent.setHatX(Key_3D[6]);
		axisEvent.setHatY(Key_3D[7]);
		axisEvent.setHandleModel(parserPrirofenModel(handleName));
		
		if(mGCMLister!=null){
			mGCMLister.onPrirofen3D(axisEvent.getGamepadIndex(), axisEvent);
		}
		
		// The device already got its slot from the call above, so this lookup returns the same
		// number.
		parserPrirofenKeyEvent(Key_code, PrirofenIndex.getGamapadIndex(gamepadindex));
	}

	public static void parserPrirofenKeyEvent(int[] keycode, int gamepadindex) {

		if (allissend.get(gamepadindex) == null) {
			SparseIntArray sparseIntArray = new SparseIntArray();
			allissend.put(gamepadindex, sparseIntArray);
		}
		// the first packet of each gamepad only initializes its state
		if (isFirst[(gamepadindex - 1) % 4] == 0) {
			isFirst[(gamepadindex - 1) % 4] = 1;
		} else {
			// A value of 1 means pressed and anything else released; for stored {0:1} and packet
			// [0,1], A goes up and B goes down.
			for (int i = 0; i < keycode.length; i++) {
				if (keycode[i] == 1) {
					if (allissend.get(gamepadindex).get(i) != 1) {
						handlerPrirofenButtonEvent(KeyEvent.ACTION_DOWN,getCodeByIndex(i), gamepadindex);
						allissend.get(gamepadindex).put(i, 1);
					}
				} else {
					if (allissend.get(gamepadindex).get(i) != 0) {
						handlerPrirofenButtonEvent(	KeyEvent.ACTION_UP,	getCodeByIndex(i), gamepadindex);
						allissend.get(gamepadindex).put(i, 0);
					}
				}
			}
		}
	}

	public static void handlerPrirofenButtonEvent(int action,int keycode, int gamepadindex) {
		
		// Any action other than ACTION_DOWN is reported as key up.
		KeyEvent keyEvent=new KeyEvent(action, keycode);
		if(action==KeyEvent.ACTION_DOWN){
			if(mGCMLister!=null){
				mGCMLister.onPrirofenKeyDown(gamepadindex, keyEvent);
			}
		}else{
			if(mGCMLister!=null){
				mGCMLister.onPrirofenKeyUp(gamepadindex, keyEvent);
			}
		}
	}

	private static int parserPrirofenModel(String handleName) {
		int model=4;
		if (handleName == null) {
			return model;
		}
		// Checked in order g2, g3, g4 without regard to case, so "PAD-G3" gives 3; no match or a
		// null name gives 4.
		if (handleName.toLowerCase().contains("g2")) {
			model=2;
		} else if (handleName.toLowerCase().contains("g3")) {
			model=3;
		} else if (handleName.toLowerCase().contains("g4")) {
			model=4;
		}
		
		return model;
	}

	public static interface OnPrirofenKeyListener {
		void onPrirofenKeyUp(int index, KeyEvent event);

		void onPrirofenKeyDown(int index, KeyEvent event);

		void onPrirofen3D(int index, AxisEvent event);
	}
	
	public static class PrirofenIndex {

		public static int mNextId = 1;

		public static SparseIntArray mConnected = new SparseIntArray();

		public static int getGamapadIndex(int deviceId) {

			// SparseIntArray returns 0 for an unknown id, so 0 doubles as "no slot yet".
			int ps = mConnected.get(deviceId);
			if (ps == 0) {
				ps = mNextId++;
				// The counter wraps into 1..4: ids 1,2,3,4,5 become slots 1,2,3,4,1, so a fifth
				// device shares slot 1 with the first.
				ps = ps % 4;
				if(ps%4==0){
					ps=4;
				}
				mConnected.put(deviceId, ps);
			}

			return ps;
		}

		public static int removeGamapadIndex(int deviceId) {
			// A device with no slot returns 0 and leaves the counter alone; otherwise the counter
			// is lowered and the result comes from its value before the decrement, modulo 4, not
			// from the removed slot.
			int ps = mConnected.get(deviceId);
			if (ps > 0) {
				ps = mNextId--;
				ps = ps % 4;
				if(ps%4==0){
					ps=0;
				}
				try {
					mConnected.delete(deviceId);
				} catch (Exception e) {

				}
			}
			return ps;
		}

	}

	public static int getCodeByIndex(int index) {
		// Index 0 and any index outside 1..15 give KEYCODE_BUTTON_A.
		int keycode = KeyEvent.KEYCODE_BUTTON_A;
		switch (index) {
		case 1:
			keycode = KeyEvent.KEYCODE_BUTTON_B;
			break;
		case 2:
			keycode = KeyEvent.KEYCODE_BUTTON_X;
			break;
		case 3:
			keycode = KeyEvent.KEYCODE_BUTTON_Y;
			break;
		case 4:
			keycode = KeyEvent.KEYCODE_BUTTON_L1;
			break;
		case 5:
			keycode = KeyEvent.KEYCODE_BUTTON_R1;
			break;
		case 6:
			keycode = KeyEvent.KEYCODE_BUTTON_L2;
			break;
		case 7:
			keycode = KeyEvent.KEYCODE_BUTTON_R2;
			break;
		case 8:
			keycode = KeyEvent.KEYCODE_BUTTON_START;
			break;
		case 9:
			keycode = KeyEvent.KEYCODE_BUTTON_SELECT;
			break;
		case 10:
			keycode = KeyEvent.KEYCODE_DPAD_UP;
			break;
		case 11:
			keycode = KeyEvent.KEYCODE_DPAD_DOWN;
			break;
		case 12:
			keycode = KeyEvent.KEYCODE_DPAD_LEFT;
			break;
		case 13:
			keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
			break;
		case 14:
			keycode = KeyEvent.KEYCODE_BUTTON_THUMBL;
			break;
		case 15:
			keycode = KeyEvent.KEYCODE_BUTTON_THUMBR;
			break;
		default:
			break;
		}
		return keycode;

	}

}
