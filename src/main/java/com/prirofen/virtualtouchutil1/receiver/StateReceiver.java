/*
 * Dispatches broadcasts for the keyboard editor service: editor toggle and key-state requests are
 * forwarded to that service as service intents, HID key and stick data go straight to its gamepad
 * handler, and a configuration change refreshes the stored screen orientation and sends it on.
 */
package com.prirofen.virtualtouchutil1.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.prirofen.virtualtouchutil1.KeyboardEditService;
import com.prirofen.virtualtouchutil1.model.AxisEvent;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

public class StateReceiver extends BroadcastReceiver {
	public static final String BLEDEVICE_IS_CONNECTED = "BLEDEVICE_IS_CONNECTED";
	public static final String BLEDEVICE_IS_DISCONNECTED = "BLEDEVICE_IS_DISCONNECTED";
	public static final String SPPDEVICE_IS_CONNECTED = "SPPDEVICE_IS_CONNECTED";
	public static final String SPPDEVICE_IS_DISCONNECTED = "SPPDEVICE_IS_DISCONNECTED";
	public static final String HIDDEVICE_IS_CONNECTED = "HIDDEVICE_IS_CONNECTED";
	public static final String HIDDEVICE_IS_DISCONNECTED = "HIDDEVICE_IS_DISCONNECTED";
	/**
	 * Supplies the gamepad handler for HID events and serves as the context for the orientation
	 * update.
	 */
	KeyboardEditService keyeditservice;
	
	public StateReceiver(KeyboardEditService keyboardEditService) {
		keyeditservice=keyboardEditService;
	}
	
	@Override  
	public void onReceive(Context ctx, Intent intent) {  
		String action = intent.getAction();  
		if (action.equals("com.prirofen.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW")) {
			Intent intent1=new Intent(ctx,KeyboardEditService.class);
			intent1.setAction("com.prirofen.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
			intent1.putExtra("formCloudApp", false);
			
			ctx.startService(intent1);
		} else if(action.equals(KeyboardEditService.ACTION_HID_KEYDOWN_DATA)){//keydown
			// A missing keycode extra is passed on as 0.
			keyeditservice.mOnGamepadEvent.onKey(KeyEvent.ACTION_DOWN,intent.getIntExtra("keycode", 0));
		}
		else if(action.equals(KeyboardEditService.ACTION_HID_KEYUP_DATA)){//keyup
			keyeditservice.mOnGamepadEvent.onKey(KeyEvent.ACTION_UP,intent.getIntExtra("keycode", 0));
		} else if(action.equals(KeyboardEditService.ACTION_HID_MOTION_DATA)){//left/right 3D data
			String datastr=intent.getStringExtra("motion");
			// The motion extra is read as "x,y": "0.5,-1" sets left stick X to 0.5 and Y to -1;
			// further parts are ignored, and a part that is not a number makes Float.valueOf
			// throw.
			String[] datastrlist=datastr.split(",");
			if(datastrlist!=null&&datastrlist.length>1){
				AxisEvent event=new AxisEvent();
				event.setLeft3DX(Float.valueOf(datastrlist[0]));
				event.setLeft3DY(Float.valueOf(datastrlist[1]));
				keyeditservice.mOnGamepadEvent.onMotion(event);
			}
		} else if(action.equals(KeyboardEditService.ACTION_START_KEY_STATE)){
			Intent intent1=new Intent(ctx,KeyboardEditService.class);
			intent1.setAction(KeyboardEditService.ACTION_START_KEY_STATE);
			// Copied across with false as the default when the broadcast has no state extra.
			boolean state=intent.getBooleanExtra("state", false);
			intent1.putExtra("state", state);
			intent1.putExtra("formCloudApp", false);
			
			ctx.startService(intent1);
		}else if(action.equals(Intent.ACTION_CONFIGURATION_CHANGED)){//检测横竖屏的改变  
			// Runs on every configuration change, not only rotation, so both calls repeat even
			// when the orientation itself is unchanged.
			ConfigUtil.initScreenOrientation(keyeditservice, false);
			EventInjectUtil.sendScreenOrientation();
		}
	}  
}
