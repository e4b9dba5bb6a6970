package com.prirofen.virtualtouchutil1.bluetooth.ble;

import java.util.HashMap;

/**
 * GATT attributes of the pad's BLE link: one service with one "handle" characteristic that
 * takes the vibration command and carries the key, stick and status packets. UUID strings are in
 * lower case, the form UUID.toString() gives, because BluetoothLeService compares them as strings.
 */
public class SampleGattAttributes {
	public static final String PRIROFEN_BLE_SERVICE_UUID_STR = "0000fff0-0000-1000-8000-00805f9b34fb";
	public static final String PRIROFEN_BLE_CHARACTERISTICS_HANDLE_UUID_STR = "0000fff1-0000-1000-8000-00805f9b34fb";
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	private static final HashMap<String, String> attributes = new HashMap<String, String>();

	static {
		attributes.put(PRIROFEN_BLE_SERVICE_UUID_STR, "Prirofen Gamepad Service");
		attributes.put(PRIROFEN_BLE_CHARACTERISTICS_HANDLE_UUID_STR, "Prirofen Gamepad Handle");
		attributes.put(CLIENT_CHARACTERISTIC_CONFIG, "Client Characteristic Configuration");
	}

	/**
	 * @return the name of a known attribute, else defaultName
	 */
	public static String lookup(String uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
