package com.prirofen.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, read from the UMENG_CHANNEL meta-data of the manifest.
 */
public class ChannelUtil {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /** Channel name of the Google Play build. */
    public static final String GOOGLE_PLAY_CHANNEL = "googleplay";

    /**
     * The channel name, "" when the manifest has none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isGooglePlayChannel(Context context) {
        return GOOGLE_PLAY_CHANNEL.equalsIgnoreCase(getChannel(context));
    }
}
