package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Classic Bluetooth HID link of the pads, through the system's HID host profile proxy: lists the
 * connected HID devices, connects and disconnects one (the proxy's hidden connect/disconnect,
 * called by reflection). Lists are handed to the listener on the main thread, as the callers
 * update views from it; each call gets its own list.
 */
public class HidConncetUtil {
	private static final String TAG = "HidConncetUtil";
	/** BluetoothProfile.HID_HOST, the profile called INPUT_DEVICE before API 28. */
	public static final int INPUT_DEVICE = 4;

	private final Context mContext;
	private final BluetoothAdapter mBluetoothAdapter;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private BluetoothProfile mProxy;

	public HidConncetUtil(Context context) {
		mContext = context;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public interface GetHidConncetListListener {
		void getSuccess(ArrayList<BluetoothDevice> list);
	}

	private interface ProxyTask {
		void run(BluetoothProfile proxy);
	}

	/**
	 * Runs the task with the HID profile proxy, once the system has handed it over.
	 */
	private void withProxy(final ProxyTask task) {
		if (mProxy != null) {
			task.run(mProxy);
			return;
		}
		if (mBluetoothAdapter == null) {
			return;
		}
		mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
			@Override
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				mProxy = proxy;
				task.run(proxy);
			}

			@Override
			public void onServiceDisconnected(int profile) {
				mProxy = null;
			}
		}, INPUT_DEVICE);
	}

	public void getHidConncetList(final GetHidConncetListListener listener) {
		withProxy(new ProxyTask() {
			@Override
			public void run(BluetoothProfile proxy) {
				final ArrayList<BluetoothDevice> list = new ArrayList<BluetoothDevice>(proxy.getConnectedDevices());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.getSuccess(list);
					}
				});
			}
		});
	}

	public void connect(BluetoothDevice device) {
		invoke("connect", device);
	}

	public void disConnect(BluetoothDevice device) {
		invoke("disconnect", device);
	}

	private void invoke(final String method, final BluetoothDevice device) {
		withProxy(new ProxyTask() {
			@Override
			public void run(BluetoothProfile proxy) {
				try {
					Method m = proxy.getClass().getMethod(method, BluetoothDevice.class);
					m.invoke(proxy, device);
				} catch (Exception e) {
					LogUtil.e(TAG, method + " " + device.getAddress() + ": " + e);
				}
			}
		});
	}
}
