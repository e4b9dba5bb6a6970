/*
 * Holds per-channel constants and picks between a default set and a PGBOX set. Each getter starts
 * from the default, switches to the PGBOX value only when ChannelUtil reports exactly "PGBOX", and
 * keeps the default if the lookup throws. Three 17-entry key tables are also kept here.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.content.Context;
import android.view.InputDevice;
import com.prirofen.sdk.utils.ChannelUtil;

public class VersionConfig {

	//PGBOX mapping key
	public static final int[] PGBOX_KEY_MAP = new int[]{
			19,20,21,22, 102,103,  99,97,100,96, 109,108, 104,105,0,0,0
	};
	
	/**
	 * Equal to POLAR_KEY_MAP and different from PGBOX_KEY_MAP only at index 14.
	 */
	public static final int[] KEY_MAP_STD = new int[]{
			19,20,21,22, 102,103,  99,97,100,96, 109,108, 104,105,1,0,0
	};
	public static final int[] POLAR_KEY_MAP = new int[]{
			19,20,21,22, 102,103,  99,97,100,96, 109,108, 104,105,1,0,0
	};

	/**
	 * 判断是否接了小鸡手柄(有线连接,先判断usb)
	 *
	 */
	private static boolean isPrirofenConnected() {
		// Device names are compared exactly and case-sensitively, and the scan returns true at the
		// first match. With no devices or no match the result is false.
		boolean isconneted = false;
		int[] deviceIds = InputDevice.getDeviceIds();
		for (int i = 0; i < deviceIds.length; i++) {
			InputDevice dev = InputDevice.getDevice(deviceIds[i]);
			if (dev.getName().equals("Usb Joystick Usb Joystick")) {
				return true;
			}
		}
		return isconneted;
	}
	
	public final static String REQ_URL = "http://client.example/clientapi/admob-prirofen.txt";
	public final static String PGBOX_REQ_URL = "http://client.example/clientapi/admob-pgbox.txt";
	public final static String SERVER_ADDRESS = "http://client.example/clientapi/";
	/**
	 * Both update addresses contain one %s placeholder, so the getter's result needs a single
	 * String.format argument.
	 */
	public final static String UPDATA_URL = "http://client.example/emulators/update-%s.xml";
	public final static String PGBOX_UPDATA_URL = "http://client.example/emulators/pgbox/update-%s.xml";
	/**
	 * The two protocol versions are equal, so getPROTOCOL_VERSION returns the same value on either
	 * channel.
	 */
	public final static String PROTOCOL_VERSION="2.0";
	public final static String PGBOX_PROTOCOL_VERSION="2.0";
	public final static String MI_HANG = "prirofen";
	public final static String PGBOX_MI_HANG = "pgbox";

	/**
	 * 根据渠道获取网络请求地址
	 *
	 * @param activity
	 * @return
	 */
	public static String getREQ_URL(Context activity) {
		String url = REQ_URL;
		try {
			String channel = ChannelUtil.getChannel(activity);
			// equals is case-sensitive, so a channel of "pgbox" or null takes the default branch.
			if ("PGBOX".equals(channel)) {
				// pgbox
				LogUtil.i("chanlog", "pgboxKEY_MAP");
				url = PGBOX_REQ_URL;
			} else {
				// 小鸡手柄 同样default
				LogUtil.i("chanlog", "zenverexKEY_MAP");
				url = REQ_URL;
			}
		} catch (Exception e) {

		}
		return url;
	}

	/**
	 * 根据渠道获取更新地址
	 *
	 * @param activity
	 * @return
	 */
	public static String getUPDATA_URL(Context activity) {
		String url = UPDATA_URL;
		try {
			String channel = ChannelUtil.getChannel(activity);
			if ("PGBOX".equals(channel)) {
				// pgbox
				LogUtil.i("chanlog", "pgboxKEY_MAP");
				url = PGBOX_UPDATA_URL;
			} else {
				// 小鸡手柄 同样default
				LogUtil.i("chanlog", "zenverexKEY_MAP");
				url = UPDATA_URL;
			}
		} catch (Exception e) {

		}
		return url;
	}

	/**
	 * 根据渠道获取协议版本
	 *
	 * @param activity
	 * @return
	 */
	public static String getPROTOCOL_VERSION(Context activity) {
		String url = PROTOCOL_VERSION;
		try {
			String channel = ChannelUtil.getChannel(activity);
			if ("PGBOX".equals(channel)) {
				// pgbox
				LogUtil.i("chanlog", "pgboxKEY_MAP");
				url = PGBOX_PROTOCOL_VERSION;
			} else {
				// 小鸡手柄 同样default
				LogUtil.i("chanlog", "zenverexKEY_MAP");
				url = PROTOCOL_VERSION;
			}
		} catch (Exception e) {

		}
		return url;
	}


	/**
	 * 根据渠道获取MI_HANG
	 *
	 * @param activity
	 * @return
	 */
	public static String getMI_HANG(Context activity) {
		String url = MI_HANG;
		try {
			String channel = ChannelUtil.getChannel(activity);
			if ("PGBOX".equals(channel)) {
				// pgbox
				LogUtil.i("chanlog", "pgboxKEY_MAP");
				url = PGBOX_MI_HANG;
			} else {
				// 小鸡手柄 同样default
				LogUtil.i("chanlog", "zenverexKEY_MAP");
				url = MI_HANG;
			}
		} catch (Exception e) {

		}
		return url;
	}


}
