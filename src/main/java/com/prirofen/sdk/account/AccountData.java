/*
 * Keeps the user's account profile and login state in the SharedPreferences file Config_Account,
 * opened in multi-process mode. getInstance caches one AccountData per application context and
 * rebuilds it when it is called with a different application context. The public constructor can
 * still create separate instances over the same file. Each getter reads one key with a fixed
 * default, and each setter writes one key and commits it synchronously. The password passes
 * through Utils.base64Encode on write and Utils.base64Decode on read.
 */
package com.prirofen.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Locale;

/*
 * 账户配置信息
 */
public class AccountData {

	private static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd"
			, Locale.getDefault());
	
	private SharedPreferences mConfig;

	private static AccountData sInstance;
	private static Context sInstanceContext;

	/*
	 * The shared instance of the running application, on its application context.
	 */
	public static synchronized AccountData getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// This is an identity comparison, so a call with any other application context replaces
		// the cached instance, and the cache keeps only the last one seen.
		if (sInstance == null || sInstanceContext != appContext) {
			sInstance = new AccountData(appContext);
			sInstanceContext = appContext;
		}
		return sInstance;
	}

	public AccountData(Context context) {
		mConfig = context.getSharedPreferences("Config_Account", Context.MODE_MULTI_PROCESS);
	}
	
	public boolean isRegist() {
		// A missing key reads as the default 0, so a UID of 0 counts as not registered.
		return mConfig.getLong("UID", 0) != 0;
	}
	
	/*
	 * 用户密码是否已经修改过
	 */
	public boolean isFirstModifyPassword() {
		// Defaults to true until the key has been written.
		return mConfig.getBoolean("MODIFY_PASSWORD", true);
	}
	
	public void setIsFirstModifyPassword(boolean isFirst) {
		mConfig.edit().putBoolean("MODIFY_PASSWORD", isFirst).commit();
	}
	
	/*
	 * 用户是否能修改过昵称
	 */
	public boolean canProhibited() {
		return mConfig.getBoolean("MODIFY_NICKNAME", true);
	}
	
	public void setCanProhibited(boolean isMoidfy) {
		mConfig.edit().putBoolean("MODIFY_NICKNAME", isMoidfy).commit();
	}
	
	public long getUID() {
		return mConfig.getLong("UID", 0);
	}
	
	public void setUID(long uid) {
		mConfig.edit().putLong("UID", uid).commit();
	}
	
	public String getTicket() {
		return mConfig.getString("TICKET", null);
	}

	public void setTicket(String ticket) {
		mConfig.edit().putString("TICKET", ticket).commit();
	}
	
	/*
	 * Login session; the signed calls use it as the sign key.
	 */
	public String getSession() {
		return mConfig.getString("SESSION", "");
	}

	public void setSession(String session) {
		mConfig.edit().putString("SESSION", session).commit();
	}

	public String getName() {
		return mConfig.getString("NAME", "ZenveRex");
	}
	
	public void setName(String name) {
		mConfig.edit().putString("NAME", name).commit();
	}
	
	public String getSex() {
		return mConfig.getString("SEX", "0");
	}
	
	public void setSex(String sex) {
		mConfig.edit().putString("SEX", sex).commit();
	}

	public String getTel() {
		return mConfig.getString("TEL", "");
	}
	
	public void setTel(String tel) {
		mConfig.edit().putString("TEL", tel).commit();
	}
	
	public String getEmail() {
		return mConfig.getString("MAIL", "");
	}
	
	public void setEmail(String email) {
		mConfig.edit().putString("MAIL", email).commit();
	}
	
	/*生日字符串格式：1996-10-10*/
	public String getBirthday() {
		return mConfig.getString("BIRTHDAY", "");
	}
	
	public void setBirthday(String birthday) {
		mConfig.edit().putString("BIRTHDAY", birthday).commit();
	}
	
	public void setPassword(String password) {
		mConfig.edit().putString("PASSWORD", Utils.base64Encode(password)).commit();
	}

	public String getPassword() {
		// Returns null when nothing is stored, because base64Decode maps null or empty input to
		// null.
		return Utils.base64Decode(mConfig.getString("PASSWORD", null));
	}
	
	public String getAvatar() {
		return mConfig.getString("AVATAR", "");
	}
	
	public void setAvatar(String avatar) {
		mConfig.edit().putString("AVATAR", avatar).commit();
	}
	
	public String getGuest() {
		// Stored as a string flag that defaults to "1" until setGuest is called.
		return mConfig.getString("GUEST", "1");
	}
	
	public void setGuest(String guest) {
		mConfig.edit().putString("GUEST", guest).commit();
	}

}
