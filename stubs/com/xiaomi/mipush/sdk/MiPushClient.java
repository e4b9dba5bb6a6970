package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the MiPush client (com.xiaomi.mipush.sdk.MiPushClient). There is no push service
 * here: the accounts this device is set to receive pushes for are recorded in the preferences
 * file "mipush_standin", key "accounts".
 */
public class MiPushClient {

    private static final String PREFS = "mipush_standin";
    private static final String KEY_ACCOUNTS = "accounts";

    public static void setUserAccount(Context context, String userAccount, String category) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> accounts = new HashSet<String>(sp.getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        accounts.add(userAccount);
        sp.edit().putStringSet(KEY_ACCOUNTS, accounts).commit();
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> accounts = new HashSet<String>(sp.getStringSet(KEY_ACCOUNTS, new HashSet<String>()));
        accounts.remove(userAccount);
        sp.edit().putStringSet(KEY_ACCOUNTS, accounts).commit();
    }
}
