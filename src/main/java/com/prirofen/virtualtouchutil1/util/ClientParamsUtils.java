/*
 * Builds a URL-encoded, pipe-separated string describing the app version, OS, language, device
 * model, screen, channel and device identifiers. The builders concatenate the results of the
 * per-field lookups below, each of which catches its own listed failures and falls back to an
 * empty or default value. The builders return an empty string if anything else throws, and they
 * store their last successful result in the static clientparams field.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import com.prirofen.sdk.utils.ChannelUtil;

import java.net.URLEncoder;
import java.util.Locale;

public class ClientParamsUtils {
    public static String clientparams;

    /**
     * Fields appear in a fixed order: version name, OS release, language code, model, screen
     * width*height in pixels, the constant 2.0, channel, brand, manufacturer, MAC and device id,
     * each followed by a pipe. URLEncoder then encodes the string as UTF-8, so each | becomes %7C
     * while a size such as 1080*1920 keeps its asterisk.
     */
    public static String getClientParams(Context context) {
        try {
            clientparams = URLEncoder.encode(getLocalVersionName(context)
                    + "|" + Build.VERSION.RELEASE + "|" + getLanguage(context)
                    + "|" + Build.MODEL
                    + "|" + context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels
                    + "|" + 2.0
                    + "|" + getChannel(context)
                    + "|" + Build.BRAND + "|" + Build.MANUFACTURER
                    + "|" + getMacAddress(context) + "|" + getIMEI(context)+ "|","utf-8");
            LogUtil.i("jdoe",clientparams);
            return clientparams;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Produces exactly the same string as getClientParams and likewise overwrites clientparams.
     */
    public static String getClientParamsNeedaddr(Context context) {
        try {
            clientparams = URLEncoder.encode(getLocalVersionName(context)
                    + "|" + Build.VERSION.RELEASE + "|" + getLanguage(context)
                    + "|" + Build.MODEL
                    + "|" + context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels
                    + "|" + 2.0
                    + "|" + getChannel(context)
                    + "|" + Build.BRAND + "|" + Build.MANUFACTURER
                    + "|" + getMacAddress(context) + "|" + getIMEI(context)
                    + "|","utf-8");
            LogUtil.i("jdoe",clientparams);
            return clientparams;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            // If the service lookup or getConnectionInfo throws, the exception is printed and
            // macAddress stays "".
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    //获取imei
    public static String getIMEI(Context context){
        try {
            TelephonyManager  telephonyManager = (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);
            // A failure here is swallowed and returns "".
            return  telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String getLanguage(Context context){
        // The stored language_set value, which defaults to language_auto, maps to a language code,
        // for example language_zh gives "zh" and language_es gives "es"; language_auto and any
        // unknown value fall back to the device's default locale.
        String language = context.getSharedPreferences("Config_Setting", Context.MODE_PRIVATE).getString("language_set","language_auto");
        if ("language_auto".equals(language)){
            return Locale.getDefault().getLanguage();
        }else if("language_zh".equals(language)){
            return Locale.CHINA.getLanguage();
        }else if("language_en".equals(language)){
            return Locale.ENGLISH.getLanguage();
        }else if("language_es".equals(language)){
            return new Locale("es").getLanguage();
        }else if("language_pt".equals(language)){
            return new Locale("pt").getLanguage();
        }else {
            return Locale.getDefault().getLanguage();
        }
    }

    /**
     * 获取当前应用的版本号
     *
     * @param context
     *            上下文
     * @return 如果有对应得版本号就返回,否则返回空
     */
    public static String getLocalVersionName(Context context) {
        String version = "";
        PackageManager pm = context.getPackageManager();
        // Only NameNotFoundException is caught here; any other exception propagates, and inside
        // getClientParams it makes the whole result empty.
        try {
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取渠道名称
     */
    public static String getChannel(Context context) {
        String channel = "";
        try {
            // Any exception from ChannelUtil.getChannel is printed and leaves the channel as "".
            channel = ChannelUtil.getChannel(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }
}
