package com.example.bluetooth.le;

/**
 * Stand-in for the pad maker's BLE packet helper (not served). The real helper decodes the pad's
 * 16- and 20-byte notification packets, seeded with the local Bluetooth address; this one keeps
 * the address and hands every packet on unchanged, so a pad that sends plain packets (header 0xA1
 * for keys and sticks, 0xB0-0xB2 for touch, 0xC9 for status) is read as sent.
 */
public class Gamesir {
	private static byte[] btMac = new byte[6];

	public static void setBTMac(byte[] mac) {
		btMac = mac;
	}

	public static int[] decryJoyData(int[] data) {
		return data;
	}

	public static int[] decryJoyDataYuneec(int[] data) {
		return data;
	}

	public static int[] decryJoytouchData(int[] data) {
		return data;
	}
}
