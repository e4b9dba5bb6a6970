package com.prirofen.stubpad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for a gamepad (and the phone's side of its radio links) on Robolectric's Bluetooth
 * shadows, for tests and runs. The pad has a classic address ("85:55:...", HID and SPP) and a BLE
 * address ("86:55:..."), is found by discovery and by BLE scans, accepts pairing, connects over
 * HID (through a HID host profile it installs), SPP (the RFCOMM socket the app opens; a new one
 * after the link drops) and BLE (a GATT service with one write/notify "handle" characteristic),
 * plugs in by USB or its 2.4G receiver (an input device of the phone), and sends the report
 * frames the app's drivers read, built from the buttons and sticks a script sets:
 * SPP 12 bytes: [0] 0xA1, [1] report type 197, [2..5] LX LY RX RY, [6] L2, [7] R2 (0..255, centre
 * 128), [8] A 0x01 B 0x02 X 0x08 Y 0x10 L1 0x40 R1 0x80, [9] L2 0x01 R2 0x02 SELECT 0x04 START 0x08
 * L3 0x20 R3 0x40, [10] hat (0 centre, 1 up, clockwise to 8 up-left), [11] 0.
 * BLE 16 bytes: the same, header 0xA1, except [9] L2 0x01 R2 0x02 L3 0x04 R3 0x08 SELECT 0x20
 * START 0x40, [11] a running counter (the pad never sends two equal packets).
 * The shadows are reached by reflection, as Robolectric is only on the test class path.
 */
public class PadStandIn {
	public static final int HID_HOST = 4;
	public static final String SPP_UUID = "00001101-0000-1000-8000-00805f9b34fb";
	/** Vendor id of the pad's USB cable and 2.4G receiver. */
	private static final int USB_VENDOR = 1452;
	private static final int USB_DEVICE_ID = 7;

	private final Context context;
	private final String name;
	private final BluetoothAdapter adapter;
	private final BluetoothDevice classic;
	private final BluetoothDevice ble;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final HidHost hidHost = new HidHost();
	private final UUID serviceUuid;
	private final UUID handleUuid;

	private BluetoothGatt gatt;
	private BluetoothGattCallback appCallback;
	private BluetoothGattCharacteristic handle;
	private volatile boolean bleConnected = false;

	private int[] sticks = {128, 128, 128, 128};
	private int l2 = 0;
	private int r2 = 0;
	private final Set<String> pressed = new HashSet<String>();
	private int hat = 0;
	private int counter = 0;

	/**
	 * @param mac classic address, starting "85:55"
	 * @param serviceUuid GATT service of the pad, handleUuid its handle characteristic
	 */
	public PadStandIn(Context context, String name, String mac, String serviceUuid, String handleUuid) {
		this.context = context.getApplicationContext();
		this.name = name;
		this.serviceUuid = UUID.fromString(serviceUuid);
		this.handleUuid = UUID.fromString(handleUuid);
		adapter = BluetoothAdapter.getDefaultAdapter();
		classic = adapter.getRemoteDevice(mac);
		ble = adapter.getRemoteDevice("86" + mac.substring(2));
	}

	public BluetoothDevice classic() {
		return classic;
	}

	public BluetoothDevice ble() {
		return ble;
	}

	/**
	 * Switches the phone's Bluetooth on and powers the pad: names set, pairing accepted, the HID
	 * host profile and the GATT server ready.
	 */
	public PadStandIn powerOn() {
		call(shadow(adapter), "setEnabled", new Class[] {boolean.class}, true);
		call(shadow(classic), "setName", new Class[] {String.class}, name);
		call(shadow(ble), "setName", new Class[] {String.class}, name);
		call(shadow(classic), "setCreatedBond", new Class[] {boolean.class}, true);
		call(shadow(ble), "setType", new Class[] {int.class}, BluetoothDevice.DEVICE_TYPE_LE);
		call(shadow(adapter), "setProfileProxy", new Class[] {int.class, BluetoothProfile.class}, HID_HOST, hidHost);
		installGattServer();
		return this;
	}

	// ---- found ----

	/**
	 * Answers a running discovery (ACTION_FOUND) and any running BLE scans.
	 */
	public void advertise() {
		if (adapter.isDiscovering()) {
			Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
			found.putExtra(BluetoothDevice.EXTRA_DEVICE, classic);
			found.putExtra(BluetoothDevice.EXTRA_NAME, name);
			context.sendBroadcast(found);
		}
		Object callbacks = call(shadow(adapter), "getLeScanCallbacks", new Class[0]);
		for (Object callback : new ArrayList<Object>((Set<?>) callbacks)) {
			((BluetoothAdapter.LeScanCallback) callback).onLeScan(ble, -50, new byte[0]);
		}
	}

	/**
	 * Ends the phone's discovery, as its time runs out.
	 */
	public void discoveryTimesOut() {
		adapter.cancelDiscovery();
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
	}

	// ---- paired ----

	/**
	 * Completes pairing (the user confirmed the pin): bonded, listed, ACTION_BOND_STATE_CHANGED.
	 */
	public void completePairing() {
		call(shadow(classic), "setBondState", new Class[] {int.class}, BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(classic);
		call(shadow(adapter), "setBondedDevices", new Class[] {Set.class}, bonded);
		Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, classic);
		intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
		intent.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING);
		context.sendBroadcast(intent);
	}

	/**
	 * @return false once the phone has removed the bond (removeBond)
	 */
	public boolean isBonded() {
		return (Boolean) field(shadow(classic), "createdBond");
	}

	// ---- HID ----

	/**
	 * A bonded pad switched on links itself to the phone over HID.
	 */
	public void reconnectHid() {
		hidHost.connect(classic);
	}

	/**
	 * The system's HID host profile: connect/disconnect are the hidden calls apps make by
	 * reflection; a bonded pad comes up with ACTION_ACL_CONNECTED.
	 */
	public class HidHost implements BluetoothProfile {
		final List<BluetoothDevice> connected = new ArrayList<BluetoothDevice>();

		public boolean connect(final BluetoothDevice device) {
			if (!device.equals(classic) || classic.getBondState() != BluetoothDevice.BOND_BONDED) {
				return false;
			}
			synchronized (connected) {
				if (!connected.contains(device)) {
					connected.add(device);
					broadcast(BluetoothDevice.ACTION_ACL_CONNECTED, device);
				}
			}
			return true;
		}

		public boolean disconnect(BluetoothDevice device) {
			synchronized (connected) {
				if (connected.remove(device)) {
					broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED, device);
					return true;
				}
			}
			return false;
		}

		@Override
		public List<BluetoothDevice> getConnectedDevices() {
			synchronized (connected) {
				return new ArrayList<BluetoothDevice>(connected);
			}
		}

		@Override
		public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
			for (int state : states) {
				if (state == STATE_CONNECTED) {
					return getConnectedDevices();
				}
			}
			return new ArrayList<BluetoothDevice>();
		}

		@Override
		public int getConnectionState(BluetoothDevice device) {
			return getConnectedDevices().contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
		}

		// hidden members of BluetoothProfile that the system's proxies implement
		public void onServiceConnected(android.os.IBinder service) {
		}

		public void onServiceDisconnected() {
		}

		public BluetoothAdapter getAdapter() {
			return adapter;
		}
	}

	private void broadcast(final String action, final BluetoothDevice device) {
		main.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(action);
				intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
				context.sendBroadcast(intent);
			}
		});
	}

	// ---- SPP ----

	private BluetoothSocket sppSocket() {
		try {
			// the phone hands every RFCOMM client the same socket object until the link drops
			return classic.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean isSppConnected() {
		return sppSocket().isConnected();
	}

	/**
	 * The pad's SPP channel is busy: every RFCOMM connect fails.
	 */
	public void refuseSpp() {
		try {
			sppSocket().close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The pad goes out of range: the phone's reads on the link fail, and its next RFCOMM connect
	 * gets a new socket.
	 */
	public void dropSpp() {
		BluetoothSocket socket = sppSocket();
		try {
			// the pad's end stops (a waiting read ends) and the phone's end fails from then on
			((OutputStream) call(shadow(socket), "getInputStreamFeeder", new Class[0])).close();
			socket.getInputStream().close();
			socket.close();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// the shadow keeps one RFCOMM socket for all devices; its reset forgets it
		call(null, type("org.robolectric.shadows.ShadowBluetoothDevice"), "reset", new Class[0]);
	}

	// ---- USB / 2.4G ----

	/**
	 * Plugs the pad in by cable, or its 2.4G receiver (the product id tells which): the phone lists
	 * an input device of the pad's name (gamepad, joystick and keys) and broadcasts
	 * ACTION_USB_DEVICE_ATTACHED.
	 */
	public void plugUsb(int productId) {
		InputDevice device = new InputDevice.Builder().setId(USB_DEVICE_ID).setName(name).setVendorId(USB_VENDOR)
				.setProductId(productId).setExternal(true)
				.setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_KEYBOARD).build();
		call(shadow(context.getSystemService(InputManager.class)), "addInputDevice", new Class[] {InputDevice.class}, device);
		context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
	}

	/**
	 * @return a key of the plugged-in pad, as the phone's input system hands it to the window
	 */
	public KeyEvent usbKey(int action, int keyCode) {
		long now = SystemClock.uptimeMillis();
		KeyEvent event = new KeyEvent(now, now, action, keyCode, 0, 0, USB_DEVICE_ID, 0, 0, InputDevice.SOURCE_GAMEPAD);
		// the host's events name their device through its shadow
		call(shadow(event), "setDevice", new Class[] {InputDevice.class}, InputDevice.getDevice(USB_DEVICE_ID));
		return event;
	}

	// ---- BLE ----

	public boolean isBleConnected() {
		return bleConnected;
	}

	/**
	 * @return the bytes the phone last wrote to the handle characteristic (the vibration command)
	 */
	public byte[] lastBleWrite() {
		return gatt == null ? null : (byte[]) call(shadow(gatt), "getLatestWrittenBytes", new Class[0]);
	}

	private void installGattServer() {
		Class<?> interceptorType = type("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
		Object interceptor = Proxy.newProxyInstance(interceptorType.getClassLoader(), new Class[] {interceptorType},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if ("onNewGattConnection".equals(method.getName())) {
							onNewGatt((BluetoothGatt) args[0]);
						}
						return null;
					}
				});
		call(shadow(ble), "setGattConnectionInterceptor", new Class[] {interceptorType}, interceptor);
	}

	private void onNewGatt(final BluetoothGatt newGatt) {
		final Object shadowGatt = shadow(newGatt);
		BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(handleUuid,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(characteristic);
		call(shadowGatt, "addDiscoverableService", new Class[] {BluetoothGattService.class}, service);
		final BluetoothGattCallback callback = (BluetoothGattCallback) call(shadowGatt, "getGattCallback", new Class[0]);
		call(shadowGatt, "setGattCallback", new Class[] {BluetoothGattCallback.class}, new Watcher(callback));
		// the link comes up after connectGatt has returned
		main.post(new Runnable() {
			@Override
			public void run() {
				gatt = newGatt;
				appCallback = callback;
				handle = null;
				call(shadowGatt, "notifyConnection", new Class[] {String.class}, ble.getAddress());
			}
		});
	}

	/**
	 * Passes the GATT events to the app and keeps the system's list of GATT links up to date.
	 */
	private class Watcher extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Watcher(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				bleConnected = true;
				call(shadow(manager), "addDevice", new Class[] {int.class, int.class, BluetoothDevice.class},
						BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, ble);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				bleConnected = false;
				List<?> links = (List<?>) field(shadow(manager), "bleDevices");
				for (Iterator<?> it = links.iterator(); it.hasNext();) {
					if (ble.equals(call(it.next(), "device", new Class[0]))) {
						it.remove();
					}
				}
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			handle = c;
			app.onCharacteristicWrite(g, c, status);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			app.onCharacteristicChanged(g, c);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorWrite(g, d, status);
		}
	}

	// ---- the script: buttons and sticks ----

	/** Button names: A B X Y L1 R1 L2 R2 SELECT START L3 R3. */
	public PadStandIn press(String button) {
		pressed.add(button);
		return send();
	}

	public PadStandIn release(String button) {
		pressed.remove(button);
		return send();
	}

	/**
	 * @param x,y -1..1 (y positive down)
	 */
	public PadStandIn stick(boolean left, float x, float y) {
		int i = left ? 0 : 2;
		sticks[i] = axis(x);
		sticks[i + 1] = axis(y);
		return send();
	}

	/** @param direction 0 centre, 1 up, 2 up-right ... 8 up-left */
	public PadStandIn hat(int direction) {
		hat = direction;
		return send();
	}

	/**
	 * Plays a script, one step a line (or separated by ';'): "press A", "release A",
	 * "stick L 1 0" (or R), "hat 3", "send", "wait 100" (milliseconds).
	 */
	public void play(String script) throws InterruptedException {
		for (String line : script.split("[;\n]")) {
			String[] w = line.trim().split("\\s+");
			if (w[0].length() == 0) {
				continue;
			}
			if ("press".equals(w[0])) {
				press(w[1]);
			} else if ("release".equals(w[0])) {
				release(w[1]);
			} else if ("stick".equals(w[0])) {
				stick("L".equalsIgnoreCase(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]));
			} else if ("hat".equals(w[0])) {
				hat(Integer.parseInt(w[1]));
			} else if ("send".equals(w[0])) {
				send();
			} else if ("wait".equals(w[0])) {
				Thread.sleep(Long.parseLong(w[1]));
			} else {
				throw new IllegalArgumentException("unknown step: " + line);
			}
		}
	}

	private static int axis(float v) {
		return Math.max(0, Math.min(255, Math.round(128 + v * 127)));
	}

	/**
	 * Sends the current state as one frame on each link that is up.
	 */
	public PadStandIn send() {
		if (isSppConnected()) {
			sendSpp(sppFrame());
		}
		if (bleConnected && handle != null) {
			sendBle(bleFrame());
		}
		return this;
	}

	public byte[] sppFrame() {
		byte[] f = new byte[12];
		f[0] = (byte) 0xA1;
		f[1] = (byte) 197;
		fillCommon(f);
		f[9] = (byte) (bit("L2", 0x01) | bit("R2", 0x02) | bit("SELECT", 0x04) | bit("START", 0x08)
				| bit("L3", 0x20) | bit("R3", 0x40));
		return f;
	}

	public byte[] bleFrame() {
		byte[] f = new byte[16];
		f[0] = (byte) 0xA1;
		fillCommon(f);
		f[9] = (byte) (bit("L2", 0x01) | bit("R2", 0x02) | bit("L3", 0x04) | bit("R3", 0x08)
				| bit("SELECT", 0x20) | bit("START", 0x40));
		f[11] = (byte) (counter++);
		return f;
	}

	private void fillCommon(byte[] f) {
		for (int i = 0; i < 4; i++) {
			f[2 + i] = (byte) sticks[i];
		}
		f[6] = (byte) l2;
		f[7] = (byte) r2;
		f[8] = (byte) (bit("A", 0x01) | bit("B", 0x02) | bit("X", 0x08) | bit("Y", 0x10) | bit("L1", 0x40) | bit("R1", 0x80));
		f[10] = (byte) hat;
	}

	private int bit(String button, int mask) {
		return pressed.contains(button) ? mask : 0;
	}

	public void sendSpp(byte[] frame) {
		try {
			OutputStream out = (OutputStream) call(shadow(sppSocket()), "getInputStreamFeeder", new Class[0]);
			out.write(frame);
			out.flush();
		} catch (IOException e) {
			throw new IllegalStateException("SPP link down", e);
		}
	}

	public void sendBle(byte[] packet) {
		handle.setValue(packet);
		appCallback.onCharacteristicChanged(gatt, handle);
	}

	// ---- reflection onto the shadows ----

	private static Class<?> type(String name) {
		try {
			return Class.forName(name, false, PadStandIn.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("needs Robolectric", e);
		}
	}

	private static Object shadow(Object real) {
		return call(null, type("org.robolectric.shadow.api.Shadow"), "extract", new Class[] {Object.class}, real);
	}

	private static Object call(Object target, String method, Class<?>[] types, Object... args) {
		return call(target, target.getClass(), method, types, args);
	}

	private static Object call(Object target, Class<?> type, String method, Class<?>[] types, Object... args) {
		try {
			Method m = findMethod(type, method, types);
			m.setAccessible(true);
			return m.invoke(target, args);
		} catch (Exception e) {
			throw new IllegalStateException(method, e);
		}
	}

	private static Method findMethod(Class<?> type, String method, Class<?>[] types) throws NoSuchMethodException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(method, types);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new NoSuchMethodException(method);
	}

	private static Object field(Object target, String name) {
		try {
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (Exception e) {
			throw new IllegalStateException(name, e);
		}
	}
}
