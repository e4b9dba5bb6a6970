/*
 * Constants shared by the library: external-storage paths for cached images and emulator files, an
 * APK file name, a protocol version string, and string keys for language choices and configuration
 * groups. The paths are built once, when the class is initialised, from the external storage
 * directory of that moment.
 */
package com.prirofen.gwlibrary.utils;

import android.os.Environment;

import java.io.File;

public class SPConfig {
	/**
	 * Evaluated when SPConfig is first loaded; later changes to external storage are not
	 * reflected.
	 */
	public static final String DEFAULT_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Ends with a separator so a file name can be appended directly.
	 */
	public static final String IMAGE_SAVE_PATH = DEFAULT_SDCARD + File.separator + "ZenveRex" + File.separator + "Cache"
			+ File.separator + "Image" + File.separator;

	public static final String EMULATOR_SAVE_PATH = DEFAULT_SDCARD + File.separator + "ZenveRex_gameworld"
			+ File.separator + "Emulators" + File.separator;

	public static final String PROTOCOL_VERSION = "gsw1.0";// 协议版本

	/** 语言设置的key */
	public static final String SETTING_LANGUAGE = "language_set";
	/** 语言自适应key */
	public static final String LANGUAGE_AUTO = "language_auto";
	/** 繁体中文key */
	public static final String LANGUAGE_TW = "language_tw";
	/** 葡语key */
	public static final String LANGUAGE_PT = "language_pt";
	/** 西语key */
	public static final String LANGUAGE_ES = "language_es";
	/** 英语key */
	public static final String LANGUAGE_EN = "language_en";
	/** 中文简体key */
	public static final String LANGUAGE_ZH = "language_zh";
	/** 系统状态栏时间 */
	public static final String STATE_TIME = "state_time";

	/** 设置页整体逻辑 */
	public static final String CONFIG_SETTING = "Config_Setting";
	/** 用户登录整体逻辑 */
	public static final String CONFIG_ACCOUNT = "Config_Account";

	/**
	 * A file name only; callers supply the directory.
	 */
	public static final String ZENVEREX_APK_NAME = "zenverex_gameworld.apk";
}
