/*
 * Gathers the shared constants of the Bluetooth code: device-name strings for matching controllers
 * by their advertised name, Bluetooth service UUID strings, broadcast action names and their extra
 * keys, preference and intent keys, fixed device MAC strings, and a few byte and int tables. Only
 * fields are declared here, with no behaviour. PrirofenBTConnector compares its UUID argument with
 * SPP_UUID and sends broadcasts keyed by the BLUE_* and CONNECT_NAME values. It writes the texts
 * of SPP_SUCCESS and CONNECT_DRIVER as literals, so changing those two constants does not change
 * what it sends.
 */
package com.prirofen.virtualtouchutil1.bluetooth;

public class Constants
{
	public static final int  HANDLE_SPP_TO_HID_SOURSE = 2015;
	/**
	 * Every Prirofen-* name below starts with this text, and some model names are prefixes of
	 * others (Prirofen-G3 of G3s, G3f, G3w, G3v and G3BLE). A prefix or contains match must test
	 * the longer names first.
	 */
	public static final String HANDLE_NAME_PRIROFEN = "Prirofen";
	public static final String HANDLE_NAME_3s = "Prirofen-G3s";
	public static final String HANDLE_NAME_3f = "Prirofen-G3f";
	public static final String HANDLE_NAME_5 = "Prirofen-G5";
	public static final String HANDLE_NAME_4s = "Prirofen-G4s";
	public static final String HANDLE_NAME_4 = "Prirofen-G4";
	/**
	 * The prefix rule above applies here too: Prirofen-G2 is a prefix of G2s and G2u, and
	 * Prirofen-G4 of G4s, so a prefix test against G2 also accepts a Prirofen-G2s name.
	 */
	public static final String HANDLE_NAME_2 = "Prirofen-G2";
	public static final String HANDLE_NAME_3 = "Prirofen-G3";
	public static final String HANDLE_NAME_2s = "Prirofen-G2s";
	public static final String HANDLE_NAME_2u = "Prirofen-G2u";
	public static final String HANDLE_NAME_3w = "Prirofen-G3w";
	public static final String HANDLE_NAME_3v = "Prirofen-G3v";
	public static final String HANDLE_NAME_T1 = "Prirofen-T1";
	public static final String HANDLE_NAME_3ble = "Prirofen-G3BLE";
	public static final String HANDLE_NAME_SKY = "SKY-001";
	public static final String HANDLE_NAME_MOJING = "Mojing";
	
	/**
	 * As a static final false, any branch tested only on this flag cannot run until the value here
	 * is changed; it is not a setting read at run time.
	 */
	public static final boolean use_sky_mojing = false;
	
	
	public static final String GAMEPAD_NAME = "NykoJOY";
	public static final String DEBUG = "NykoService";
	
	/**
	 * Each action string equals its own field name, so a receiver may filter on the constant or on
	 * the literal text alike.
	 */
	public static final String ACTION_BLE_CONNECTED = "ACTION_BLE_CONNECTED";
	public static final String ACTION_BLE_DISCONNECTED = "ACTION_BLE_DISCONNECTED";
	
	public static final String ACTION_BLE_SCAN_START = "ACTION_BLE_SCAN_START";
	public static final String ACTION_BLE_SCAN_STOP = "ACTION_BLE_SCAN_STOP";
	public static final String BLE_DEVICE_NAME = "BLE_DEVICE_NAME";
	
	/**
	 * Compared with String.equals in the PrirofenBTConnector constructor, so only this exact
	 * lowercase spelling selects the RFCOMM path; an uppercase form of the same UUID, or HID_UUID,
	 * takes the L2CAP HID path.
	 */
	public static final String SPP_UUID = "00001101-0000-1000-8000-00805f9b34fb"; // SPP蓝牙手柄
	public static final String VIRTUAL_KEY_STATUS = "virtual_key_status";
	public static final String STATE = "state";
	/**
	 * Holds the same text as KEY_CODE_FROM_SERVICE below, so the two names address one key and a
	 * receiver cannot tell them apart.
	 */
	public static final String KEY_CODE_FROM_SERVICE_ZENVEREX = "KEY_CODE_FROM_SERVICE";
	public static final String STATE_DATA = "KEY_CODE_FROM_SERVICE_STATE_DATA";
	public static final String CONNECT_NAME = "connect_name";
	public static final String CONNECT_DRIVER = "connect_driver";
	public static final String MAGIC_UUID = "8e1f0cf7-508f-4875-b62c-fbb67fd34812";

	public static final int MAX_THREAD_COUNT = 1;
	
	public static final String HID_UUID = "00001124-0000-1000-8000-00805f9b34fb";
	
	public static final String PHONEJOY_MAC = "02:11:07:08:02:32";
	public static final String SILVER_CONTROLLER = "20:73:AB:00:34:3C";
	public static final String PLAYPAD_PRO_MAC = "90:31:11:11:11:12";
	public static final String PLAYPAD_PRO_MAC1 = "95:83:AF:01:B2:6F";
	public static final String PLAYPAD_MINI_MAC = "20:73:AB:00:35:73";
	public static final String WII_MAC = "20:73:AB:00:B3:6F";
	public static final String THREE_IN_ONE_MAC = "23:83:AF:01:B2:5F";
	/**
	 * Unlike the fields around them, these three ints are not final, so any code can reassign them
	 * at run time.
	 */
	public static int UNKOWN_CONTROLLER = -1;
	public static int PLAYPAD_PRO_CONTROLLER = 10;
	public static int PLAYPAD_MINI_CONTROLLER = 20;
	
	/**
	 * On each failed SPP attempt the connector broadcasts BLUE_RECONNECT with BLUE_RECONNECT_TIME,
	 * BLUE_MAC, CONNECT_NAME and BLUE_CONNECT_ERR as extras; its final give-up broadcast leaves
	 * BLUE_CONNECT_ERR out.
	 */
	public static final String BLUE_MAC = "blue_mac";
	public static final String BLUE_CONNECT_ERR = "blue_connect_err";
	public static final String BLUE_RECONNECT_TIME = "blue_reconnect_time";
	public static final String BLUE_RECONNECT = "blue_reconnect";
	public static final String SPP_CONNECT = "spp_connect";
	public static final String SPP_DISCONNECT = "spp_disconnect";
	public static final String SPP_SUCCESS = "spp_success";
	public static final String HID_CONNECT = "hid_connect";
	public static final String HID_DISCONNECT = "hid_disconnect";
	public static final String USB_CONNECT = "usb_connect";
	public static final String USB_DISCONNECT = "usb_disconnect";
	public static final String BLE_CONNECT = "ble_connect";
	public static final String BLE_DISCONNECT = "ble_disconnect";
	public static final String BLE_FIND = "ble_find";
	
	/**
	 * The reference is final but the array elements are not, so any code that writes into this
	 * array changes it for every later reader.
	 */
	public static final byte[] VIBRATION_DATA = new byte[]{(byte) 0x04, (byte) 0xFF,(byte) 0x04, (byte) 0xFF, (byte) 0x04 };
	
	public static final String my_share_url = "http://www.appvendor.example/";		
	public static final String QQ_TOKEN = "qq_token";
	public static final String QQ_USER_STRING = "qq_user_string";
	public static final String QQ_USERINFO = "qq_userinfo";
	public static final String WECHAT_TOKEN = "wechat_token";
	public static final String WECHAT_USER_STRING = "wechat_user_string";
	public static final String WECHAT_USERINFO = "wechat_userinfo";
	// 微信微博分享url数据
	public static final String share_url = "http://www.appvendor.example/share/";
	// 邀请码分享url
	public static final String INVITE_SHARE_URL = "http://www.appvendor.example/invite/";
	public static final String APP_URL = "http://www.appvendor.example";
	// 微信、微博 绑定登录 标志
	public static final String QQ_STATE_BINDING = "qq_state_binding";
	public static final String QQ_STATE_UNBIND = "qq_state_unbind";
	public static final String QQ_STATE_LOGIN = "qq_state_login";
	public static final String WECHAT_STATE_BINDING = "wechat_state_binding";
	public static final String WECHAT_STATE_UNBIND = "wechat_state_unbind";
	public static final String WECHAT_STATE_LOGIN = "wechat_state_login";
	// QQ，微博的状态 绑定还是解绑 还是登录
	public static final String BINDING_QQ = "binding_QQ";
	public static final String BINDING_WECHAT = "binding_wechat";
	public static final String BINDING_KEY = "binding_key";

	// QQ APP_ID
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	// 微信 SCOPE
	public static final String WECHAT_SCOPE = "snsapi_userinfo";
	public static final String KEY_3D = "KEY_3D";
	public static final String KEY_TOUCH = "KEY_TOUCH";
	public static final String KEY_INDEX = "KEY_INDEX";
	public static final String KEY_DEVNAME = "KEY_DEVNAME";
	public static final String KEY_MAC = "KEY_MAC";
	public static final String KEY_CODE = "KEY_CODE";
	public static final String KEY_CODE_FROM_SERVICE = "KEY_CODE_FROM_SERVICE";
	/**
	 * Each of the 96 entries is a two-int pair; final fixes only the outer reference, and both the
	 * outer and the inner arrays stay writable.
	 */
	public static final int[][] JIAMI_DATA_TAB  = {{3, 1}, {3, 0}, {10, 6}, {8, 4}, {9, 5},  {13, 6}, {12, 5}, {11, 4}, {4, 3}, {2, 2}, 
			{9, 7}, {3, 4}, {9, 0}, {7, 6}, {5, 5}, {6, 4}, {4, 2}, {2, 4}, {10, 1}, {3, 3}, 
			{10, 0}, {7, 5}, {5, 4}, {6, 3}, {2, 1}, {2, 0}, {10, 7}, {8, 5}, {9, 6}, {13, 7},
			{12, 6}, {11, 5}, {4, 1}, {4, 0}, {10, 5}, {8, 3}, {9, 4}, {13, 5}, {12, 4}, {11, 3},
			{4, 6}, {2, 6}, {12, 7}, {3, 6}, {12, 0}, {7, 3}, {5, 2}, {6, 6}, {5, 1}, {5, 0}, 
			{10, 4}, {8, 2}, {9, 3}, {13, 4}, {12, 3}, {11, 2}, {4, 4}, {2, 3}, {8, 7}, {3, 5},
			{8, 6}, {7, 7}, {5, 6}, {6, 5}, {4, 5}, {2, 5}, {11, 7}, {3, 2}, {11, 6}, {7, 4}, 
			{5, 3}, {6, 2}, {6, 1}, {6, 0}, {10, 3}, {8, 1}, {9, 2}, {13, 3}, {12, 2}, {11, 1}, 
			{7, 1}, {7, 0}, {10, 2}, {8, 0}, {9, 1}, {13, 2}, {12, 1}, {11, 0}, {4, 7}, {2, 7}, 
			{13, 1}, {3, 7}, {13, 0}, {7, 2}, {5, 7}, {6, 7}};
	public static final String NYKO_APP_PACKAGE = "com.xtremelabs.nyko";
	//模拟菜单设置
	public static final String EMU_MENU_SETTING = "emu_menu_setting";
	public static final String IS_SHOW_EMU_MENU = "is_show_emu_menu"; //是否显示模拟菜单
	public static final String IS_SHOW_EMU_GAMEPLAY = "is_show_emu_gameplay"; //是否显示模拟机游戏画面
	public static final String IS_Fight_AGAIN = "is_fight_again";// 是否刷新

}
