/*
 * Builds a single URL-encoded client description string from device and app attributes joined by
 * "|". Each field comes from its own static getter (version name, language, channel, MAC, IMEI),
 * and most getters turn their own failures into "". The two builders assemble the same fields in
 * the same order. Each writes its result to the shared static clientparams and returns it. Any
 * exception during assembly makes the builder return "" and leaves clientparams unchanged.
 */
package com.prirofen.virtualtouchutil1.cloudconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.prirofen.sdk.utils.ChannelUtil;
import com.prirofen.gwlibrary.log.LogUtil;

import java.net.URLEncoder;
import java.util.Locale;

public class ClientParamsUtils {

    /**
     * Holds the last string either builder encoded successfully; a failed build does not reset it.
     */
    public static String clientparams;

    /**
     * 协议版本
     */
    public static final String PROTOCOL_VERSION = "avtouch1.0";


    /**
     * 对客户端参数的封装
     */
    public static String getClientParams(Context context) {
        try {
            // Field order is version name, OS release, language, model, width*height,
            // PROTOCOL_VERSION, channel, brand, manufacturer, MAC, IMEI, with a trailing "|". A
            // 1080 by 1920 screen gives "1080*1920". URLEncoder turns "|" into "%7C" and spaces
            // into "+", and leaves "*" as is. A null returned by any getter is joined in as the
            // text "null".
            clientparams = URLEncoder.encode(
                    getLocalVersionName(context) + "|" +
                            android.os.Build.VERSION.RELEASE + "|" +
                            getLanguage(context) + "|" +
                            android.os.Build.MODEL + "|" +
                            context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels + "|" +
                            PROTOCOL_VERSION + "|" +
                            getChannel(context) + "|" +
                            android.os.Build.BRAND + "|" +
                            android.os.Build.MANUFACTURER + "|" +
                            getMacAddress(context) + "|" +
                            getIMEI(context) + "|"
                    , "utf-8");
            LogUtil.i("liushen", clientparams);
        } catch (Exception e) {
            // Any exception from a field getter yields "".
            return "";
        }
        return clientparams;
    }

    /**
     * 对客户端参数的封装
     */
    public static String getClientParamsNeedaddr(Context context) {
        // Uses the same fields and order as getClientParams, so both return the same string for
        // the same device state.
        try {
            clientparams = URLEncoder.encode(
                    getLocalVersionName(context) + "|" +
                            android.os.Build.VERSION.RELEASE + "|" +
                            getLanguage(context) + "|" +
                            android.os.Build.MODEL + "|" +
                            context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels + "|" +
                            PROTOCOL_VERSION + "|" +
                            getChannel(context) + "|" +
                            android.os.Build.BRAND + "|" +
                            android.os.Build.MANUFACTURER + "|" +
                            getMacAddress(context) + "|" +
                            getIMEI(context) + "|"
                    , "utf-8");
            LogUtil.i("liushen", clientparams);
        } catch (Exception e) {
            // Leaves clientparams at its previous value.
            return "";
        }
        return clientparams;
    }


    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context context) {
        // Starts at "", so a failure such as a missing Wi-Fi service or connection info returns
        // "". A null returned by getMacAddress itself is passed through unchanged.
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    /**
     * 获取IMEI
     */
    @SuppressWarnings("static-access")
    public static String getIMEI(Context context) {
        // A SecurityException from getDeviceId yields "". Other exceptions go to the caller.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        try {
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Maps the "language_set" value stored in the "Config_Setting" preferences to a language code,
     * defaulting to "language_auto". For example "language_zh" gives "zh" and "language_en" gives
     * "en". "language_auto" and any value not listed here both use the device's default locale.
     */
    public static String getLanguage(Context mContext) {
        SharedPreferences sPreferences = mContext.getSharedPreferences("Config_Setting",
                Context.MODE_PRIVATE);
        String language = sPreferences.getString("language_set", "language_auto");
        String languageString;
        if ("language_auto".equals(language)) {
            languageString = Locale.getDefault().getLanguage();
        } else if ("language_zh".equals(language)) {
            languageString = Locale.CHINA.getLanguage();
        } else if ("language_en".equals(language)) {
            languageString = Locale.ENGLISH.getLanguage();
        } else if ("language_es".equals(language)) {
            languageString = new Locale("es").getLanguage();
        } else if ("language_pt".equals(language)) {
            languageString = new Locale("pt").getLanguage();
        } else {
            languageString = Locale.getDefault().getLanguage();
        }
        return languageString;
    }

    /**
     * 获取application版本号
     *
     * @return 版本号
     */
    public static String getLocalVersionName(Context ctx) {
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packInfo = null;
        // Stays "" when the package manager cannot find this app's own package.
        String version = "";
        try {
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
            e.printStackTrace();
        }
        return version;
    }
    public static String getChannel(Context mContext){
        // Any exception from ChannelUtil is printed and "" is returned.
        String current_channel = "";
        try {
            current_channel = ChannelUtil.getChannel(mContext);
        }catch (Exception e){
            e.printStackTrace();
        }
        return current_channel;
    }
}
