/*
 * Identifies the vendor ROM by reading system properties through the getprop command or by
 * checking Build.MANUFACTURER. It also extracts MIUI and EMUI version numbers from property
 * strings. Each property read starts a new process and uses only the first line of its output.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {

    private static final String TAG = "RomUtils";

    /**
     * Returns true when the first line printed for the property is non-empty, and false on an
     * IOException.
     */
    private static boolean getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            // The finally block closes the reader again; a second close on a BufferedReader has no
            // effect.
            input.close();
        } catch (IOException ex) {
            LogUtil.e(TAG, "Unable to read sysprop " + propName, ex);
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "Exception while closing InputStream", e);
                }
            }
        }
        return line.length() > 0;
    }

    /**
     * Returns the first output line. Returns null on an IOException or when the process prints
     * nothing.
     */
    public static String getSystemPropertyStr(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            LogUtil.e(TAG, "Unable to read sysprop " + propName, ex);
            line = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "Exception while closing InputStream", e);
                }
            }
        }

        return line;
    }

    /**
     * The properties are checked in order, and the first non-empty one stops the check, so later
     * getprop processes are not started.
     */
    public static boolean isMIUI() {
        return getSystemProperty("ro.miui.ui.version.code")
                || getSystemProperty("ro.miui.ui.version.name")
                || getSystemProperty("ro.miui.internal.storage");
    }

    /**
     * 判断当前设备是不是华为设备
     */
    public static boolean isHuaweiRom() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    /**
     * Matches a case-sensitive substring of Build.MANUFACTURER, so a differently capitalised
     * manufacturer string does not match.
     */
    public static boolean isvivoRom() {
        return Build.MANUFACTURER.contains("vivo");
    }

    public static boolean isFlyme() {
        String meizuFlymeOSFlag = getSystemPropertyStr("ro.build.display.id");
        // The lower-cased check covers the plain one, so any capitalisation of "flyme" counts. A
        // null or empty display id gives false.
        return !TextUtils.isEmpty(meizuFlymeOSFlag) && (meizuFlymeOSFlag.contains("flyme") || meizuFlymeOSFlag.toLowerCase().contains("flyme"));
    }

    public static boolean is360Rom() {
        return Build.MANUFACTURER.contains("QiKU");
    }
    // 去掉 'ro.miui.ui.version.name' 值的首字符后按整数解析, 失败时返回 -1
    public static int getMIUIVersion() throws IOException {
        String miuiVersion = getSystemPropertyStr("ro.miui.ui.version.name");
        if (null != miuiVersion) {
            try {
                // A value of "V12" gives 12. A value such as "V12.5" fails the integer parse and
                // falls through to -1.
                return Integer.parseInt(miuiVersion.substring(1));
            } catch (Exception e) {
                LogUtil.e(TAG, "get miui version code error, version : " + miuiVersion);
            }
        }
        return -1;
    }
    /**
     * 解析失败时返回 4.0
     */
    public static double getEmuiVersion() {
        try {
            String emuiVersion = getSystemPropertyStr("ro.build.version.emui");
            // Uses the text after the first underscore, so "abc_9.1" gives 9.1. With no
            // underscore, indexOf returns -1 and the whole string is parsed. An unset property or
            // a value like "9.1.0" throws and ends at 4.0.
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            return Double.parseDouble(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 4.0;
    }
}
