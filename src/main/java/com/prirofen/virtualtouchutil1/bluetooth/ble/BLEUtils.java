package com.prirofen.virtualtouchutil1.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.prirofen.virtualtouchutil1.bluetooth.Constants;
import com.prirofen.gwlibrary.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BLE side of the pads: scans (each result is broadcast as "ble_find" with extra "DEVICE"),
 * lists the connected BLE devices, and connects or disconnects a pad through BluetoothLeService
 * (extra "blue_address", or "disconnect"). A pad's BLE address is its classic address with the
 * first byte 0x85 changed to 0x86.
 */
public class BLEUtils {
	private static final String TAG = "BLEUtils";
	/** A scan stops by itself after this many milliseconds. */
	private static final long SCAN_PERIOD = 10000;

	private final BluetoothAdapter mBluetoothAdapter;
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mScanning = false;
	/** Set by scanLeDeviceandConnect: the first pad the scan finds is connected. */
	private boolean connectFirstFound = false;

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			Intent intent = new Intent(Constants.BLE_FIND);
			intent.putExtra("DEVICE", device);
			mContext.sendBroadcast(intent);
			if (connectFirstFound && device.getName() != null
					&& device.getName().toLowerCase().contains("prirofen")) {
				connectFirstFound = false;
				scan(false);
				connectBle(device);
			}
		}
	};

	private final Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			scan(false);
		}
	};

	public BLEUtils(BluetoothAdapter adapter, Context context) {
		mBluetoothAdapter = adapter;
		mContext = context;
	}

	public void scanLeDevice(boolean enable) {
		connectFirstFound = false;
		scan(enable);
	}

	public void scanLeDeviceandConnect(boolean enable) {
		connectFirstFound = enable;
		scan(enable);
	}

	private void scan(boolean enable) {
		if (mBluetoothAdapter == null) {
			return;
		}
		mHandler.removeCallbacks(stopScan);
		if (enable) {
			mHandler.postDelayed(stopScan, SCAN_PERIOD);
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else if (mScanning) {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * @return the BLE devices the system has a GATT connection to
	 */
	public List<BluetoothDevice> getBleList() {
		BluetoothManager manager = (BluetoothManager) mContext.getApplicationContext()
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager == null) {
			return new ArrayList<BluetoothDevice>();
		}
		return manager.getConnectedDevices(BluetoothProfile.GATT);
	}

	public boolean isBleConnect(BluetoothDevice device) {
		for (BluetoothDevice connected : getBleList()) {
			if (connected.getAddress().equals(device.getAddress())) {
				return true;
			}
		}
		return false;
	}

	public void connectBle(BluetoothDevice device) {
		LogUtil.i(TAG, "connectBle " + device.getAddress());
		Intent intent = new Intent(mContext, BluetoothLeService.class);
		intent.putExtra("blue_address", device.getAddress());
		mContext.startService(intent);
	}

	public void disConnectBle(BluetoothDevice device) {
		LogUtil.i(TAG, "disConnectBle " + device.getAddress());
		Intent intent = new Intent(mContext, BluetoothLeService.class);
		intent.putExtra("disconnect", "disconnect");
		mContext.startService(intent);
	}

	/**
	 * Brings up the BLE link of a pad already bonded over classic Bluetooth ("85:..." address),
	 * unless that link is up.
	 */
	public void connectHid2Ble() {
		if (mBluetoothAdapter == null) {
			return;
		}
		for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
			if (device.getName() != null && device.getName().trim().contains(Constants.HANDLE_NAME_PRIROFEN)
					&& device.getAddress().startsWith("85")) {
				BluetoothDevice ble = mBluetoothAdapter.getRemoteDevice("86" + device.getAddress().substring(2));
				if (!isBleConnect(ble)) {
					connectBle(ble);
				}
			}
		}
	}
}
