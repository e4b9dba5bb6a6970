package com.prirofen.virtualtouchutil1.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/**
 * A pad found by discovery or among the bonded devices, with the sockets of its link once
 * PrirofenBTConnector has opened them (SPP uses only the control socket).
 */
public class FoundDevice {
	public final String NAME;
	public final BluetoothDevice DEVICE;
	private BluetoothSocket controlSocket;
	private BluetoothSocket interruptSocket;

	public FoundDevice(String name, BluetoothDevice device) {
		NAME = name;
		DEVICE = device;
	}

	public BluetoothSocket getControlSocket() {
		return controlSocket;
	}

	public void setControlSocket(BluetoothSocket controlSocket) {
		this.controlSocket = controlSocket;
	}

	public BluetoothSocket getInterruptSocket() {
		return interruptSocket;
	}

	public void setInterruptSocket(BluetoothSocket interruptSocket) {
		this.interruptSocket = interruptSocket;
	}
}
