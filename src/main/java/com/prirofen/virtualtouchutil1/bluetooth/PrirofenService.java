package com.prirofen.virtualtouchutil1.bluetooth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.gwlibrary.log.LogUtil;

/**
 * Keeps the SPP link of a pad: each start with extra "blue_mac" connects that pad (bonded, or
 * found by discovery) through BluetoothManager; stopping the service ends the link.
 */
public class PrirofenService extends Service {
	private static final String TAG = "PrirofenService";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String mac = intent == null ? null : intent.getStringExtra(Constants.BLUE_MAC);
		LogUtil.i(TAG, "connect " + mac);
		if (mac != null) {
			BluetoothManager.connect(this, mac);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		BluetoothInstance instance = BluetoothInstance.get();
		if (instance != null) {
			instance.unregisterListeners();
			PrirofenBTConnector connector = instance.getBTConnector();
			if (connector != null) {
				connector.terminateConnectionAttempts();
				connector.stopDriverThread();
				connector.closeConnectionWithHost();
				instance.setBTConnector(null);
			}
			instance.setFoundDevice(null);
		}
		BluetoothManager.setSearchingForGamepad(false);
		if (EventInjectUtil.getIsSPPconnect()) {
			String mac = EventInjectUtil.getSppMac();
			EventInjectUtil.setIsSPPconnect(false);
			EventInjectUtil.setSppMac(null);
			EventInjectUtil.setSppName(null);
			Intent intent = new Intent(Constants.SPP_DISCONNECT);
			intent.putExtra(Constants.CONNECT_DRIVER, mac);
			sendBroadcast(intent);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
