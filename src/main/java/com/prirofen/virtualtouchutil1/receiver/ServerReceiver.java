package com.prirofen.virtualtouchutil1.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirofen.virtualtouchutil1.KeyboardEditService;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.gwlibrary.log.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stores the top package and server version received by broadcast.
 *
 */
public class ServerReceiver extends BroadcastReceiver {
	private static Timer timer = null;
	private static TimerTask task = null;
	private String tag="ServerReceiver";
	private final int CHECK_TIME=5;
	private int times=0;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.prirofen.eventmonitor.action.TOP_PACKAGE")) {
			LogUtil.i("liushen", "onReceive 版本号:"+intent.getIntExtra("serverVersion", -1));
			CommonUtils.setServiceVersion(intent.getIntExtra("serverVersion", -1));
			LogUtil.i("liushen", "客户端get--" + intent.getStringExtra("TOP_PACKAGE"));
			CommonUtils.setTopPackage(intent.getStringExtra("TOP_PACKAGE"));
			// The game being mapped coming to the front turns the foreground flag on and shows the
			// floating menu over it; the editor and the menu follow the flag from then on.
			boolean inForeground = CommonUtils.isApkInForeground(context, ConfigUtil.getAPKpackageName());
			if (inForeground != CommonUtils.getisApkInForeground()) {
				CommonUtils.setisApkInForeground(inForeground);
				if (inForeground) {
					Intent floatingWindow = new Intent(context, KeyboardEditService.class);
					floatingWindow.setAction(KeyboardEditService.ACTION_SHOW_FLOATINGWINDOW_STATE);
					floatingWindow.putExtra("state", true);
					context.startService(floatingWindow);
				}
			}
		}
	}
	
	/**
	 * detect whether service is alive or not
	 */
	private void checkIsServiceRunning(){
		stopTimer();
		startTimer();
	}

	private void startTimer(){
		times=CHECK_TIME;
		if(timer==null){
			timer=new Timer();
		}
		if(task==null){
			task=new TimerTask() {
				
				@Override
				public void run() {
					times--;
					if(times==0){
						EventInjectUtil.mIsInjectServerStart=false;
						stopTimer();
					}
				}
			};
		}
		if(timer!=null && task!=null){
			timer.schedule(task, 1000,1000);
		}
	}
	
	private void stopTimer(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(task!=null){
			task.cancel();
			task=null;
		}
	}

}
