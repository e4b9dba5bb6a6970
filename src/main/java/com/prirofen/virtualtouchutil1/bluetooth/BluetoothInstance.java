package com.prirofen.virtualtouchutil1.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.prirofen.gwlibrary.log.LogUtil;

/**
 * The adapter side of the SPP link, one per process: switches Bluetooth on, runs discovery for a
 * pad that is not bonded yet and hands the first "Prirofen" pad it finds to an SPP connector. It
 * keeps the found device (with its sockets) and the connector of the current link.
 */
public class BluetoothInstance {
	private static final String TAG = "BluetoothInstance";
	private static BluetoothInstance instance;

	private Service service;
	private final BluetoothAdapter adapter;
	private FoundDevice foundDevice;
	private PrirofenBTConnector connector;
	private boolean listening = false;

	/**
	 * While discovery runs: the first pad whose name contains "Prirofen" is connected over SPP.
	 */
	private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (device != null && device.getName() != null
						&& device.getName().trim().contains(Constants.HANDLE_NAME_PRIROFEN)
						&& !BluetoothManager.hasFoundGamepad()) {
					LogUtil.i(TAG, "found " + device.getName() + " " + device.getAddress());
					BluetoothManager.setFoundGamepad(true);
					BluetoothManager.setSearchingForGamepad(false);
					stopDiscovery();
					BluetoothManager.startPairingSPPMote(new FoundDevice(device.getName().trim(), device), service);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				BluetoothManager.setSearchingForGamepad(false);
				unregisterListeners();
			}
		}
	};

	private BluetoothInstance(Service service) {
		this.service = service;
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public static synchronized void initInstance(Service service) {
		if (instance == null) {
			instance = new BluetoothInstance(service);
		} else {
			instance.service = service;
		}
	}

	public static synchronized BluetoothInstance get() {
		return instance;
	}

	public boolean isOn() {
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * @return true when the adapter accepted the request to switch on
	 */
	public boolean initBluetooth() {
		return adapter != null && adapter.enable();
	}

	public boolean isDiscovering() {
		return adapter != null && adapter.isDiscovering();
	}

	public void startDiscovery() {
		if (adapter == null) {
			return;
		}
		if (!listening) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				service.registerReceiver(discoveryReceiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				service.registerReceiver(discoveryReceiver, filter);
			}
			listening = true;
		}
		BluetoothManager.setSearchingForGamepad(true);
		adapter.startDiscovery();
	}

	public void stopDiscovery() {
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	public FoundDevice getFoundDevice() {
		return foundDevice;
	}

	public void setFoundDevice(FoundDevice foundDevice) {
		this.foundDevice = foundDevice;
	}

	public PrirofenBTConnector getBTConnector() {
		return connector;
	}

	public void setBTConnector(PrirofenBTConnector connector) {
		this.connector = connector;
	}

	public void unregisterListeners() {
		if (listening) {
			listening = false;
			try {
				service.unregisterReceiver(discoveryReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered
			}
		}
	}
}
