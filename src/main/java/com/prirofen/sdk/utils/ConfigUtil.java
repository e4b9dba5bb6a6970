/*
 * Holds shared constant keys, values and sizes for settings, account storage and intent extras. It
 * also has instance helpers that build a random default nickname: getDefaultNickname adds a fixed
 * prefix to an eight-character string from getCharAndNumr, so each call can return a different
 * name.
 */
package com.prirofen.sdk.utils;

import java.util.Random;

public class ConfigUtil {
    public static final String STATE_TIME = "state_time";

    public static final String SETTING_HAND_TIP = "hand_tip";
    public static final String SETTING_DLD_TIP = "download_tip";
    public static final String SETTING_FLOW = "flow";
    public static final String SETTING_LANGUAGE = "language_set";// 设置语言
    public static final String SETTING_PHOTO_LOAD = "photo_load";
    public static final String SETTING_ICON_LOAD = "icon_load";
    public static final String CONFIG_SETTING = "Config_Setting";
    public static final String LANGUAGE_TW = "language_tw";
    public static final String LANGUAGE_PT = "language_pt";
    public static final String LANGUAGE_ES = "language_es";
    public static final String LANGUAGE_EN = "language_en";
    public static final String LANGUAGE_ZH = "language_zh";
    public static final String LANGUAGE_AUTO = "language_auto";
    public static final String PHOTO_LOAD_NONE = "none";
    public static final String PHOTO_LOAD_WIFI = "wifi";
    public static final String PHOTO_LOAD_ALL = "all";
    // account
    public static final String CONFIG_ACCOUNT = "Config_Account";
    public static final String CATEGORY_GAME = "2";

    //=================其他配置=================

    public static final int DEFAULT_HEAD_ICON = 0;// 默认头像ID
    public static final String DEFAULT_PASSWORD = "123456";
    public final static  String INTENT_PARAM_CATEGORYNAME = "intent_param_categoryname";
    public final static  String INTENT_PARAM_RAIDERS_URL = "intent_param_raiders_url";
    public final static  String INTENT_PARAM_PKGNAME = "intent_param_pkgname";
    public final static  String INTENT_PARAM_APPNAME = "intent_param_appname";
    public final static  String INTENT_PARAM_ID = "intent_param_id";


    public static final int ICON_BG_WIDTH = 66;
    public static final int ICON_BG_HEIGHT = 66;

    public static final int ICON_BM_WIDTH = 72;
    public static final int ICON_BM_HEIGHT = 72;

    public static final long INTERVAL_TIME = 500;

    public static final float TARGET_HEAP_UTILIZATION = 0.75f;
    public static final int MAX_NUM = 2;

    //用户
    private static final String DEFAULT_NICK_NAME = "User";
    //获取随机字母和随机数
    public String getCharAndNumr(int length) {
        // Builds the result one character per loop pass. Each pass flips a coin between a letter
        // and a digit, so the mix of letters and digits differs per call. A length of zero or less
        // returns the empty string.
        String val = "";
        Random random = new Random();
        for (int i = 0; i < length; i++) {
// 输出字母还是数字   
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
// 字符串   
            if ("char".equalsIgnoreCase(charOrNum)) {
// 取得大写字母还是小写字母   
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
                // 65 and 97 are the codes of 'A' and 'a', so adding 0..25 gives one letter from A
                // to Z or a to z; for example, choice 97 and a draw of 2 give 'c'.
                val += (char) (choice + random.nextInt(26));
            } else if ("num".equalsIgnoreCase(charOrNum)) {// 数字
                // Appends one decimal digit from 0 to 9.
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }
    public String  getDefaultNickname(){
        // The result is always "User" followed by 8 random letters or digits, a 12-character name
        // such as "UseraB3x9Q0k".
        return DEFAULT_NICK_NAME+getCharAndNumr(8);
    }


}
