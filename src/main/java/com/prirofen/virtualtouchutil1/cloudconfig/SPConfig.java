/*
 * Holds storage paths under the external storage root, process-wide static fields that classes
 * read and change directly, and access to the "useing_id" preferences that record which config is
 * in use.
 */
package com.prirofen.virtualtouchutil1.cloudconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SPConfig {
	public static final String DEFAULT_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();// 根目录
	/**
	 * These paths end with a separator, so a file name can be added straight on.
	 */
	public static final String STATE_SAVE_PATH = DEFAULT_SDCARD + File.separator + "ZenveRex" + File.separator + "state" + File.separator;
	public static final String ICON_SAVE_PATH = DEFAULT_SDCARD + File.separator + "ZenveRex" + File.separator + "Cache" + File.separator + "Icon" + File.separator;
	public static SharedPreferences getUsedPreferences(Context ctx){
		// MODE_MULTI_PROCESS is passed when the preferences are opened; the adapter keys the
		// in-use id by package name plus "useingvssid".
		return ctx.getSharedPreferences("useing_id", Context.MODE_MULTI_PROCESS);
	}
	  public static String mAppid = "YOUR_APP_ID";
	  public static int UID = -1;
	  public static String Vtouch_ticket = "";
	  /**
	   * The adapter compares this nickname with each entry's sharer to block likes on the user's
	   * own shares.
	   */
	  public static String NickName = "";
	  /**
	   * This is set to true after a config downloads successfully.
	   */
	  public static boolean isNewDL=false;
	  public static List<String> downlist = new ArrayList<String>();
}
