/*
 * Keeps three named local configuration slots and the selected slot index in static memory, backed
 * by one SharedPreferences file per package. init must run first: it stores the Context and loads
 * the slots, and until then names and configs read null. Setters change memory only, and save
 * writes everything back. useMyLocalConfig copies one slot's text into the game's key-config
 * template file, then marks that slot as in use for the game.
 */
package com.prirofen.virtualtouchutil1.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyLocalConfig {
	private static SharedPreferences sp_config;
	private static String[] myConfigName=new String[3];
	private static String[] myConfig=new String[3];
	private static int selectIndex=-1;
	private static Context mContext;

	public static void init(Context context, String pkg_name) {
		mContext = context;
		sp_config = mContext.getSharedPreferences("MyLocalConfig_" + pkg_name,
				Context.MODE_MULTI_PROCESS);
		// -1 when nothing was ever saved; the slots themselves default to empty strings.
		selectIndex=sp_config.getInt("selectIndex", -1);
		for(int i=0;i<3;i++){
		myConfigName[i]= sp_config.getString("myConfigName_"+i, "");
		myConfig[i]= sp_config.getString("myConfig_"+i, "");
		}
	}
	public static void save(Context context, String pkg_name) {
		mContext = context;
		sp_config = mContext.getSharedPreferences("MyLocalConfig_" + pkg_name,
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor spe= sp_config.edit();
		spe.putInt("selectIndex", selectIndex) ;
		for(int i=0;i<3;i++){
			spe.putString("myConfigName_"+i, myConfigName[i]);
			spe.putString("myConfig_"+i, myConfig[i]);
		}
		// commit writes synchronously, so the values are stored when save returns.
		spe.commit();
	}
	public static String getmyComfigName(int i) {
		return myConfigName[i];
	}
	/**
	 * i must be 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static void setmyConfig(int i, String myConfigName_1,String config) {
		myConfigName[i] = myConfigName_1;
		myConfig[i]=config;
	}
	
	public static int getSelectIndex(){
		return selectIndex;
	}
	
	public interface OnUseConfigStateChangeListener {
		public void OnUseConfigStateChange();
	}
	
	public static void useMyLocalConfig(int id,String gameid) {
		// Set before the file write, so it changes even when the write fails, and it is persisted
		// only by a later save.
		selectIndex=id;
		String path=InfoSource.getKeyConfigTemplateFilePath(mContext,gameid);
		try {
			new File(path).createNewFile();
			// Opening with append false truncates the file, so the template ends up holding
			// exactly the slot's text.
			FileOutputStream fs = new FileOutputStream(path,false);
			try {
				fs.write(myConfig[id].getBytes());
			} finally {
				fs.close();
			}
		} catch (IOException e) {
			// A failed write leaves the in-use slot as it was.
			e.printStackTrace();
			return;
		}
		// 本地配置以负值记录：-id-1
		SharedPreferences sharedPreferences = SPConfig.getUsedPreferences(mContext);
		SharedPreferences.Editor spe = sharedPreferences.edit();
		// Slot 0 is stored as -1 and slot 2 as -3, keeping every local choice below zero.
		spe.putInt(gameid+ "useingvssid", -id-1);
		spe.commit();
	}
}
