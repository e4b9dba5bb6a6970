/*
 * Holds the key-mapping configuration for one target package in static state, and moves it between
 * SharedPreferences and two in-memory maps: ordinary buttons keyed by Btn, and mix buttons keyed
 * by an integer bit value. Loading first derives scale factors from the screen size stored with a
 * configuration and the current display size. It then reads each button's preferences and rescales
 * its radius and row coordinates by those factors; saving writes the in-memory values back as
 * held, with no further scaling. The preference file name is built from the package set through
 * setAPKpackageName, so that package must be set before any read or write. Setters and template
 * loads raise a shared dirty flag; main loads and saves clear it.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.em.Btn;
import com.prirofen.virtualtouchutil1.model.BtnParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigUtil {
    /**
     * Log tag used by the LogUtil.e calls in the proportion methods.
     */
    private static String TAG = ConfigUtil.class.getSimpleName();
    /**
     * Prefix of the main preference file name: getConfigFileName appends the current package name
     * to it, and the default template reader adds "_template" after that.
     */
    private static String SP_FILE_NAME = "sp_key_";
    /**
     * Target package, changed through setAPKpackageName; changing it switches every main and
     * default template preference read and write to another file, but does not reload the maps.
     */
    private static String PACKAGE_NAME = "com.prirofen.dvc.virtualtouchutils";
    /**
     * Name set and returned by setStartAPKName and getStartAPKName; no other method in this class
     * reads it.
     */
    private static String START_GAME_NAME = "testName";


    /**
     * Public flags that no method in this class reads or writes; they are plain shared state for
     * other code.
     */
    public static boolean isopenCloud = false;
    public static boolean mHasUseCloudData = false;
    public static boolean mRecoveryConfig = false;
    /**
     * Backing values for getisCloudApp/setisCloudApp and getCloudVerCode/setCloudVerCode; nothing
     * in this class derives them.
     */
    private static boolean isCloudApp = false;
    private static int cloudVerCode = 0;

    /**
     * Replaces the whole pattern array with the list's contents; an empty list leaves the current
     * array, including the built-in defaults below, untouched.
     */
    public static void setFuzzyMatchingPkglist(List<String> pkglist) {
        if (pkglist.size() > 0) {
            FuzzyMatchingPkglist = pkglist.toArray(new String[pkglist.size()]);
        }
    }

    /**
     * Default package-name patterns, replaced wholesale by setFuzzyMatchingPkglist. Entries may
     * end in ".*", in a bare "*" or in neither, and no method in this class applies them, so how a
     * wildcard matches is decided by the code that reads this array.
     */
    public static String[] FuzzyMatchingPkglist = {"com.tencent.cqsj", "com.tencent.freestyle", "com.tencent.game.*",
            "com.tencent.hexkog", "com.tencent.KiHan",
            "com.tencent.killer", "com.tencent.lian", "com.tencent.pao",
            "com.tencent.peng", "com.tencent.tmgp.*", "com.tencent.WeFire",
            "com.tencent.xhzs", "com.trinitigame.*", "com.ubisoft.*",
            "com.uplayonline.*", "com.vectorunit.*", "com.wanmei.*",
            "com.wb.goog.*", "com.yinhan.*", "com.youai.*", "com.yoyogames.*",
            "com.ztgame.*", "com.zynga.*", "com.sy4399.*", "com.ea.*",
            "com.shouyou.*", "com.silvertree.*", "com.sinyee.*", "com.skymoons.*", "com.snailgame.*",
            "com.woniu.*", "com.9you.*", "com.snk*", "com.jiuyou.*",
            "com.konami.*", "com.kongzhong.*", "com.ledo.*", "com.lego.*",
            "com.locojoy.*", "com.soco.*", "com.rovio.*", "com.seacow.*",
            "com.sega.*", "air.com.*",
            "air.jp.globalgear.*", "air.timuzsolutions.*", "at.ner.*", "at.nerbrothers.*",
            "cn.catcap.*", "cn.gloud.*", "cn.konami.*", "com.aceviral.*", "com.activision.*",
            "com.alawar.*", "com.Alper.*",
            "com.angrymobgames.*", "com.animoca.*",
            "com.artofbytes.*", "com.Beltheva.*", "com.bigbluebubble.*",
            "com.bigfishgames.*", "com.brother7.*", "com.bscotch.*",
            "com.btl.*", "com.bulkypix.*", "com.centurysoft.*",
            "com.chillingo.*", "com.com2us.*", "com.crescentmoongames.*",
            "com.cyou.*", "com.deceasedpixel.*", "com.digitalchocolate.*",
            "com.disney.*", "com.distinctivegames.*", "com.djinnworks.*",
            "com.dotemu.*", "com.doublefine.*", "com.droidhen.*",
            "com.dumadugames.*", "com.eabmobile.*", "com.elevenbitstudios.*",
            "com.erfolg.*", "com.ezjoynetwork.*", "com.ezone.*",
            "com.feelingtouch.*", "com.firemaplegames.*", "com.g5e.*",
            "com.galapagossoft.*", "com.game.*", "com.gamehivecorp.*",
            "com.gameinsight.*", "com.gamelion.*", "com.gameloft.*",
            "com.gamevil*", "com.gipnetix.*", "com.glu.*", "com.halfbrick.*",
            "com.hg.*", "com.inxile.*", "com.jingmo.*", "com.lonedwarfgames.*",
            "com.longtugame.*", "com.lsgvgames.*", "com.madfingergames.*",
            "com.miniclip*", "com.mtvn*", "com.namcobandaigames.*",
            "com.netease.*", "com.noodlecake.*", "com.NostaticSoftware.*",
            "com.orangepixel.*", "com.pigoutproductions.*", "com.pixelbite.*",
            "com.playmous.*", "com.polarbit.*", "com.radiangames.*",
            "com.rainbow.*", "com.ratrodstudio.*", "com.rayark.*",
            "com.rayjoy.*", "com.realtechvr.*", "com.robotinvader.*",
            "com.rockstar.*", "com.rockstargames.*", "com.softstar.*",
            "com.square_enix.*", "com.squareenix.*", "com.studioevil.*",
            "com.sxiaoao.*", "jp.co.ateam.*", "jp.co.capcom.*", "jp.konami.*",
            "jp.mages.*", "jp.seec.*", "jp.shade.*", "jp.whrp.*",
            "net.fishlabs.*", "net.hexage.*", "org.cocos2d*", "com.dotgears.*",
    };

    /**
     * Last SharedPreferences handle opened by any pref helper. Each helper reassigns it before
     * use, so it may point at the main file or a template file and should not be read on its own.
     */
    private static SharedPreferences sp = null;

    /**
     * Parameters of every non-mix button whose index is not -1. The load methods fill this map and
     * the setters edit its entries in place; getBtnParams hands out this live map.
     */
    private static ConcurrentHashMap<Btn, BtnParams> mBtnParams
            = new ConcurrentHashMap<Btn, BtnParams>();
    /**
     * Mix-button parameters keyed by bit value. The single Btn with index 100 is reused for every
     * entry by setting its bit value before each lookup.
     */
    private static ConcurrentHashMap<Integer, BtnParams> mMixBtnParams
            = new ConcurrentHashMap<Integer, BtnParams>();
    /**
     * Dirty flag. It is true after any setter changes an existing entry, after resetBtnParams and
     * after a template load; it is false after loadBtnParamsFromPrefs and saveBtnParams.
     */
    private static boolean mHasBtnParamsChanged = false;

    /**
     * Current display size in pixels, where -1 means not measured yet; initProportion and
     * initScreenParams measure the display while either side is 0 or below.
     */
    public static int mScreenWidth = -1;
    public static int mScreenHeight = -1;
    /**
     * Last orientation read from the resource configuration; getRealScreenWidth and
     * getRealScreenHeight use it to decide which side counts as width.
     */
    public static int mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Scale factors from the screen size stored in the main preferences to the current screen,
     * used by non-template loads; they stay 1.0 until initScreenOrientation(context, false) runs.
     */
    private static float mProportionX = 1.0f;
    private static float mProportionY = 1.0f;
    /**
     * Same kind of factors for template preferences, set by the template branches of
     * initScreenOrientation and used by template loads.
     */
    private static float mProportionTempX = 1.0f;
    private static float mProportionTempY = 1.0f;

    /**
     * Get value of Int.
     * @param context Context
     * @param key key
     * @param defaultValue defaultValue.
     * @return value of Int.
     */
    public static int getPrefInt(Context context, String key, int defaultValue) {
        // MODE_MULTI_PROCESS makes Android reload the file if another process changed it. The file
        // is the one named by getConfigFileName, so the package must already be set.
        sp = context.getSharedPreferences(getConfigFileName(), Context.MODE_MULTI_PROCESS
                | Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * Reads an int from a preference file named by the caller instead of the main file; used for
     * template files.
     */
    private static int getPrefIntTemplate(Context context, String configfileNameTempplate
            , String key, int defaultValue) {
        sp = context.getSharedPreferences(configfileNameTempplate, Context.MODE_MULTI_PROCESS
                | Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * Default template file, named as the main file name followed by "_template".
     */
    private static int getPrefIntTemplate(Context context, String key, int defaultValue) {
        return getPrefIntTemplate(context, getConfigFileName() + "_template", key, defaultValue);
    }

    /**
     * set prefs of int.
     * @param context Context
     * @param key key
     * @param value value
     */
    @SuppressLint("NewApi")
    public static void setPrefInt(Context context, String key, int value) {
        // commit writes synchronously before returning, unlike setPrefString, which uses apply.
        sp = context.getSharedPreferences(getConfigFileName(), Context.MODE_MULTI_PROCESS
                | Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    /**
     * set prefs of string.
     * @param context Context
     * @param key key.
     * @param string value.
     */
    @SuppressLint("NewApi")
    public static void setPrefString(Context context, String key, String string) {
        sp = context.getSharedPreferences(getConfigFileName(), Context.MODE_MULTI_PROCESS
                | Context.MODE_PRIVATE);
        // apply writes to disk in the background, so a direct file read right after, as in
        // getConfigString, may not yet see this value; reads through SharedPreferences in this
        // process see it at once.
        sp.edit().putString(key, string).apply();
    }

    /**
     * get prefs of String.
     * @param context Context
     * @param key key
     * @param defaultString defaultString
     * @return string
     */
    public static String getPrefString(Context context, String key, String defaultString) {
        // Returns defaultString when the key is absent; the mix loader relies on this to fall back
        // to its built-in list.
        sp = context.getSharedPreferences(getConfigFileName(), Context.MODE_MULTI_PROCESS
                | Context.MODE_PRIVATE);
        return sp.getString(key, defaultString);
    }

    /**
     * String counterpart of the template int reader, working against an explicitly named file.
     */
    private static String getPrefStringTemplate(Context context, String configfileNameTempplate,
                                                String key, String defaultString) {
        sp = context.getSharedPreferences(configfileNameTempplate, Context.MODE_MULTI_PROCESS
                | Context.MODE_PRIVATE);
        return sp.getString(key, defaultString);
    }

    /**
     * Reads from the default template file, named as the main file plus "_template".
     */
    private static String getPrefStringTemplate(Context context, String key, String defaultString) {
        return getPrefStringTemplate(context, getConfigFileName() + "_template", key, defaultString);
    }

    /**
     * init Proportion
     * @param context Context
     * @return scale factors for x and y
     */
    public static float[] initProportion(Context context) {
        // Returns the ratio of the display's real size to the physical size that wm size reports,
        // paired by orientation. It returns {1, 1} when the physical size does not parse to
        // positive numbers.
        float[] xy = {1.0f, 1.0f};
        // Measures the display only when no size is cached, and stores the result in mScreenWidth
        // and mScreenHeight for the rest of the class.
        if (ConfigUtil.mScreenWidth <= 0 || ConfigUtil.mScreenHeight <= 0) {
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            // API 12 and below offer only getWidth and getHeight. APIs 13 to 16 use getSize, which
            // leaves out system decorations; 17 and above use getRealSize, which gives the full
            // panel in pixels.
            if (Build.VERSION.SDK_INT <= 12) {
                mScreenWidth = manager.getDefaultDisplay().getWidth();
                mScreenHeight = manager.getDefaultDisplay().getHeight();
            } else {
                Point point = new Point();
                if (Build.VERSION.SDK_INT >= 17) {
                    manager.getDefaultDisplay().getRealSize(point);
                } else {
                    manager.getDefaultDisplay().getSize(point);
                }
                mScreenWidth = point.x;
                mScreenHeight = point.y;
            }
        }

        int w = 0;
        int h = 0;
        // Orientation is refreshed on every call, even when the size is cached, so a rotation
        // changes which factor is paired with which side.
        mScreenOrientation = context.getResources().getConfiguration().orientation;
        // Expects output containing a line such as "Physical size: 1080x2340". An empty result
        // skips parsing and leaves w and h at 0.
        String str = CommonUtils.exec("wm size");
        if (str.length() > 0) {
            // Keeps the text after the label and cuts it at the first newline, so any later line
            // of the output stays out of the split below.
            str = str.substring(str.indexOf("Physical size:") + "Physical size:".length());
            int lineEnd = str.indexOf('\n');
            if (lineEnd >= 0) {
                str = str.substring(0, lineEnd);
            }
            // Splitting "1080x2340" on "x" gives "1080" and "2340"; trim removes any surrounding
            // spaces before parsing.
            String[] strs = str.split("x");
            w = Integer.parseInt(strs[0].trim());
            h = Integer.parseInt(strs[1].trim());
        }

        // A zero or negative side, including the 0 left by empty output, means no scaling.
        if (w <= 0 || h <= 0) {
            return xy;
        }
        // Sides are compared short with short and long with long, so the result does not depend on
        // the order in which the command or the display reports them.
        float min = Math.min(w, h);
        float max = Math.max(w, h);
        float realmin = Math.min(mScreenWidth, mScreenHeight);
        float realmax = Math.max(mScreenWidth, mScreenHeight);

        // In portrait, x runs along the short side. Example: a real size of 720x1560 against a
        // physical size of 1080x2340 gives x = 720/1080 ≈ 0.667 and y = 1560/2340 ≈ 0.667. The log
        // line prints the stored main-file sizes, not these values.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.e(TAG, "dvc___wh--" + ConfigUtil.getPrefScreenWidth(context, mScreenWidth) + ":"
                    + ConfigUtil.getPrefScreenHeight(context, mScreenHeight));
            xy[0] = realmin / min;
            xy[1] = realmax / max;

        } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape swaps the pairing so that x runs along the long side; any other
            // orientation value leaves both factors at 1.
            xy[0] = realmax / max;
            xy[1] = realmin / min;
        }
        return xy;
    }

    //init ScreenOrientation
    public static void initScreenOrientation(Context context,String configName) {
        // Recomputes only the template factors, from the size stored in the named template file.
        // Missing keys default to the current screen, which yields a factor of 1.
        mScreenOrientation = context.getResources().getConfiguration().orientation;
        float tempmin = Math.min(ConfigUtil.getTempPrefScreenWidth(context, configName, mScreenWidth),
                ConfigUtil.getTempPrefScreenHeight(context, configName, mScreenHeight));
        float tempmax = Math.max(ConfigUtil.getTempPrefScreenWidth(context, configName, mScreenWidth),
                ConfigUtil.getTempPrefScreenHeight(context, configName, mScreenHeight));
        float min = Math.min(ConfigUtil.getPrefScreenWidth(context, mScreenWidth),
                ConfigUtil.getPrefScreenHeight(context, mScreenHeight));
        float max = Math.max(ConfigUtil.getPrefScreenWidth(context, mScreenWidth),
                ConfigUtil.getPrefScreenHeight(context, mScreenHeight));
        float realmin = Math.min(mScreenWidth, mScreenHeight);
        float realmax = Math.max(mScreenWidth, mScreenHeight);

        // In portrait, x is paired with the short side: a stored 1080x1920 on a current 720x1280
        // screen gives 720/1080 and 1280/1920, both about 0.667. An undefined orientation leaves
        // the previous factors in place.
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.e(TAG, "dvc___wh--" + ConfigUtil.getTempPrefScreenWidth(context,configName, mScreenWidth) + ":"
                    + ConfigUtil.getTempPrefScreenHeight(context,configName, mScreenHeight));
            mProportionTempX = realmin / tempmin;
            mProportionTempY = realmax / tempmax;

        } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.e(TAG, "dvc___wh--" + ConfigUtil.getTempPrefScreenHeight(context,configName, mScreenHeight) + ":"
                    + ConfigUtil.getTempPrefScreenWidth(context,configName, mScreenWidth));
            mProportionTempX = realmax / tempmax;
            mProportionTempY = realmin / tempmin;

        }

    }
    //init ScreenOrientation
    public static void initScreenOrientation(Context context,boolean isnetdata) {
        // isnetdata picks which pair of factors is updated. True writes the template factors from
        // the default template file, false writes the main factors from the main file; the other
        // pair keeps its old values.
        mScreenOrientation = context.getResources().getConfiguration().orientation;
        float tempmin = Math.min(ConfigUtil.getTempPrefScreenWidth(context, mScreenWidth),
                ConfigUtil.getTempPrefScreenHeight(context, mScreenHeight));
        float tempmax = Math.max(ConfigUtil.getTempPrefScreenWidth(context, mScreenWidth),
                ConfigUtil.getTempPrefScreenHeight(context, mScreenHeight));
        // Stored sizes default to the current screen, so a configuration saved without a size
        // scales by 1.
        float min = Math.min(ConfigUtil.getPrefScreenWidth(context, mScreenWidth),
                ConfigUtil.getPrefScreenHeight(context, mScreenHeight));
        float max = Math.max(ConfigUtil.getPrefScreenWidth(context, mScreenWidth),
                ConfigUtil.getPrefScreenHeight(context, mScreenHeight));
        float realmin = Math.min(mScreenWidth, mScreenHeight);
        float realmax = Math.max(mScreenWidth, mScreenHeight);

        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if(isnetdata){
                LogUtil.e(TAG, "dvc___wh--" + ConfigUtil.getTempPrefScreenWidth(context, mScreenWidth) + ":"
                        + ConfigUtil.getTempPrefScreenHeight(context, mScreenHeight));
                mProportionTempX = realmin / tempmin;
                mProportionTempY = realmax / tempmax;
            }else{
                LogUtil.e(TAG, "dvc___wh--" + ConfigUtil.getPrefScreenWidth(context, mScreenWidth) + ":"
                        + ConfigUtil.getPrefScreenHeight(context, mScreenHeight));
                // Example: the main file holds 1440x2560 and the screen is 1080x1920, so x =
                // 1080/1440 = 0.75 and y = 1920/2560 = 0.75.
                mProportionX = realmin / min;
                mProportionY = realmax / max;
            }

        } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(isnetdata){
                LogUtil.e(TAG, "dvc___wh--" + ConfigUtil.getTempPrefScreenHeight(context, mScreenHeight) + ":"
                        + ConfigUtil.getTempPrefScreenWidth(context, mScreenWidth));
                mProportionTempX = realmax / tempmax ;
                mProportionTempY = realmin / tempmin;
            }else{
                LogUtil.e(TAG, "dvc___wh--" + ConfigUtil.getPrefScreenWidth(context, mScreenWidth) + ":"
                        + ConfigUtil.getPrefScreenHeight(context, mScreenHeight));
                // In landscape, the long side is x. A stored 1080x1920 on a 1920x1080 screen gives
                // x = 1920/1920 = 1 and y = 1080/1080 = 1, because sides are matched by length,
                // not by their stored labels.
                mProportionX = realmax / max ;
                mProportionY = realmin / min;
            }
        }

    }

    /**
     * get the Real screen width.
     * @return min(w,h) or max(w,h).
     */
    public static int getRealScreenWidth() {
        // Returns the width as seen in the current orientation: the short side in portrait, the
        // long side in landscape, and the cached width otherwise. Example: sides of 1080 and 1920
        // give 1080 in portrait and 1920 in landscape.
        int min = Math.min(mScreenWidth, mScreenHeight);
        int max = Math.max(mScreenWidth, mScreenHeight);
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            min = min;
        } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            min = max;
        } else {
            min = mScreenWidth;
        }
        return min;
    }

    /**
     * get the Real screen height.
     * @return max(w,h) or min(w,h).
     */
    public static int getRealScreenHeight() {
        // Mirror of getRealScreenWidth: the long side in portrait, the short side in landscape,
        // and mScreenHeight otherwise.
        int min = Math.min(mScreenWidth, mScreenHeight);
        int max = Math.max(mScreenWidth, mScreenHeight);
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            max = max;
        } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            max = min;
        } else {
            max = mScreenHeight;
        }
        return max;
    }

    public static boolean isNotConfig(Context mContext) {
        // True means there is no usable mapping. Either the key config file that InfoSource names
        // for the current package is absent, or, after loading, no button has a row position.
        File file = new File(InfoSource.getKeyConfigFilePath(mContext, ConfigUtil.getAPKpackageName()));
        if (file.exists()) {
            // Loading here has side effects: both maps are rebuilt from the main preferences and
            // the dirty flag is cleared, discarding unsaved edits.
            ConfigUtil.loadBtnParamsFromPrefs(mContext);
            for (Btn btn : Btn.values()) {
                if (btn.getIndex() > -1) {
                    // For the mix button, any mix entry with a positive radius counts as
                    // configured. The row check below then runs with whatever bit value the shared
                    // Btn last received.
                    if (btn.getIndex() == Btn.MIX.getIndex()) {
                        for (Map.Entry<Integer, BtnParams> mbtn : ConfigUtil.getMixBtnParams()
                                .entrySet()) {
                            if (mbtn.getValue().getR() > 0) {
                                return false;
                            }
                        }
                    }
                    // -1 is the unset value, so any row coordinate of 0 or more means the button
                    // was placed.
                    if (getBtnRowX(btn) >= 0 || getBtnRowY(btn) >= 0) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * @param context Context
     */
    @SuppressLint("NewApi")
    public static void initScreenParams(Context context) {
        // With a cached size, only the main factors are recomputed. Otherwise the display is
        // measured first, in the same way initProportion does, and the factors follow from that
        // measurement.
        if (ConfigUtil.mScreenWidth > 0 && ConfigUtil.mScreenHeight > 0) {
            initScreenOrientation(context,false);
        } else {
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            int w;
            int h;
            if (Build.VERSION.SDK_INT <= 12) {
                w = manager.getDefaultDisplay().getWidth();
                h = manager.getDefaultDisplay().getHeight();
            } else {
                Point point = new Point();
                if (Build.VERSION.SDK_INT >= 17) {
                    manager.getDefaultDisplay().getRealSize(point);
                } else {
                    manager.getDefaultDisplay().getSize(point);
                }
                w = point.x;
                h = point.y;
            }

            // Caches the measured size so that later calls and savePrefScreen reuse it. Later
            // calls skip measuring once both sides are positive.
            mScreenWidth = w;
            mScreenHeight = h;
            initScreenOrientation(context,false);
        }
    }


    /**
     * loadBtnParamsFromPrefs Key Config params
     * from sharedpreferences.
     * @param context Context
     */
    public static void loadBtnParamsFromPrefs(Context context) {
        // Clears both maps first, so an entry that is no longer loaded ends up absent rather than
        // stale.
        mBtnParams.clear();
        mMixBtnParams.clear();
        // The factors must be computed before createBtnParams runs, because it multiplies stored
        // coordinates by them.
        initScreenOrientation(context,false);
        for (Btn btn : Btn.values()) {
            if (btn.getIndex() != -1) {
                // Index 100 is the mix button: one Btn constant stands for many entries, one for
                // each bit value listed under "mix_values".
                if (btn.getIndex() == 100) {
                    // The literal list is used only when the key is missing. A stored empty string
                    // splits to a single empty element, which the length check skips, so no mix
                    // entries are created.
                    String[] mixsstr = getPrefString(context, "mix_values",
                            "4128:4224:4112:4160:768:12288").split(":");
                    if (mixsstr.length > 0) {
                        for (String mixstr : mixsstr) {
                            if (mixstr != null && mixstr.length() > 0) {
                                // The bit value is set on the shared Btn before createBtnParams,
                                // so the key getters it calls are read for this entry.
                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // part.
                                btn.setBitValue(Integer.valueOf(mixstr));
                                mMixBtnParams.put(btn.getBitvalue(), createBtnParams(context, btn,false,null));
                            }
                        }
                    }
                } else {
                    // Every other button, including those with index -2, gets one entry keyed by
                    // its Btn constant.
                    mBtnParams.put(btn, createBtnParams(context, btn,false,null));
                }
            }
        }
        // Freshly loaded data matches the main file, so nothing is pending.
        mHasBtnParamsChanged = false;
    }
    /**
     * loadBtnParamsFromPrefsTemplate Key Config params
     * from sharedpreferences.
     * @param context Context
     */
    public static void loadBtnParamsFromPrefsTemplate(Context context) {
        // Same walk as loadBtnParamsFromPrefs, except that values come from the default template
        // file and are scaled by the template factors.
        mBtnParams.clear();
        mMixBtnParams.clear();
        initScreenOrientation(context,true);
        for (Btn btn : Btn.values()) {
            if (btn.getIndex() != -1) {
                if (btn.getIndex() == 100) {
                    String[] mixsstr = getPrefStringTemplate(context, "mix_values",
                            "4128:4224:4112:4160:768:12288").split(":");
                    if (mixsstr.length > 0) {
                        for (String mixstr : mixsstr) {
                            if (mixstr != null && mixstr.length() > 0) {
                                btn.setBitValue(Integer.valueOf(mixstr));
                                mMixBtnParams.put(btn.getBitvalue(), createBtnParams(context, btn,true,null));
                            }
                        }
                    }
                } else {
                    mBtnParams.put(btn, createBtnParams(context, btn,true,null));
                }
            }
        }
        // Marked as changed because the loaded values are not yet in the main file; saveBtnParams
        // writes them there and clears the flag.
        mHasBtnParamsChanged = true;
    }

    /**
     * Variant that reads from a template file named directly by configName; it takes its factors
     * from the named-file overload of initScreenOrientation.
     */
    public static void loadBtnParamsFromPrefsTemplate(Context context,String configName) {
        mBtnParams.clear();
        mMixBtnParams.clear();
        initScreenOrientation(context,configName);
        for (Btn btn : Btn.values()) {
            if (btn.getIndex() != -1) {
                if (btn.getIndex() == 100) {
                    String[] mixsstr = getPrefStringTemplate(context,configName, "mix_values",
                            "4128:4224:4112:4160:768:12288").split(":");
                    if (mixsstr.length > 0) {
                        for (String mixstr : mixsstr) {
                            if (mixstr != null && mixstr.length() > 0) {
                                btn.setBitValue(Integer.valueOf(mixstr));
                                mMixBtnParams.put(btn.getBitvalue(), createBtnParams(context, btn,true,configName));
                            }
                        }
                    }
                } else {
                    mBtnParams.put(btn, createBtnParams(context, btn,true,configName));
                }
            }
        }
        mHasBtnParamsChanged = true;
    }

    private static BtnParams createBtnParams(Context context, Btn btn,boolean isTemplate,String configName) {
        // Builds one button's parameters from preferences. Missing coordinates and radius default
        // to -1, mode and step change to 0, step to 10, f to 15, combo speed to 5, radius ratio to
        // 20, and strings to empty.
        BtnParams params = new BtnParams();
        if(isTemplate){
            // A null or empty configName falls back to the default template file.
            if(configName!=null && configName.length()>0){
                params.setX(getPrefIntTemplate(context,configName,btn.getPrefX(), -1));
                params.setY(getPrefIntTemplate(context,configName,btn.getPrefY(), -1));
                params.setR(getPrefIntTemplate(context,configName,btn.getPrefR(), -1));
                // Only values of 0 or more are scaled, which keeps -1 as the unset marker; the
                // radius follows the x factor. Example: 60 with an x factor of 0.75 becomes 45,
                // and because the int cast truncates, 61 (45.75) also becomes 45.
                if (params.getR() >= 0) params.setR((int) (params.getR() * mProportionTempX));
                params.setM(getPrefIntTemplate(context,configName,btn.getPrefM(), 0));

                // Row and up-row x values use the x factor and their y values use the y factor.
                // Plain X and Y are stored and returned unscaled.
                params.setRowX(getPrefIntTemplate(context,configName,btn.getPrefRowX(), -1));
                if (params.getRowX() >= 0)
                    params.setRowX((int) (params.getRowX() * mProportionTempX));
                params.setRowY(getPrefIntTemplate(context,configName,btn.getPrefRowY(), -1));
                if (params.getRowY() >= 0)
                    params.setRowY((int) (params.getRowY() * mProportionTempY));

                params.setStep(getPrefIntTemplate(context,configName,btn.getPrefStep(), 10));
                params.setStepChage(getPrefIntTemplate(context,configName,btn.getPrefStepChange(), 0));
                params.setF(getPrefIntTemplate(context,configName,btn.getPrefF(), 15));
                params.setCombospeed(getPrefIntTemplate(context,configName,btn.getPrefComboSpeed(), 5));
                params.setRadiusratio(getPrefIntTemplate(context,configName,btn.getPrefRadiusRatio(), 20));
                params.setScript(getPrefStringTemplate(context,configName,btn.getPrefGesture(), ""));
                params.setReverse(getPrefStringTemplate(context,configName,btn.getPrefIsReverse(), ""));
                params.setUpRowX(getPrefIntTemplate(context,configName,btn.getPrefUpRowX(), -1));
                if (params.getUpRowX() >= 0)
                    params.setUpRowX((int) (params.getUpRowX() * mProportionTempX));
                params.setUpRowY(getPrefIntTemplate(context,configName,btn.getPrefUpRowY(), -1));
                if (params.getUpRowY() >= 0)
                    params.setUpRowY((int) (params.getUpRowY() * mProportionTempY));

            }else{
                params.setX(getPrefIntTemplate(context,btn.getPrefX(), -1));
                params.setY(getPrefIntTemplate(context,btn.getPrefY(), -1));
                params.setR(getPrefIntTemplate(context,btn.getPrefR(), -1));
                if (params.getR() >= 0) params.setR((int) (params.getR() * mProportionTempX));
                params.setM(getPrefIntTemplate(context,btn.getPrefM(), 0));

                params.setRowX(getPrefIntTemplate(context,btn.getPrefRowX(), -1));
                if (params.getRowX() >= 0)
                    params.setRowX((int) (params.getRowX() * mProportionTempX));
                params.setRowY(getPrefIntTemplate(context,btn.getPrefRowY(), -1));
                if (params.getRowY() >= 0)
                    params.setRowY((int) (params.getRowY() * mProportionTempY));

                params.setStep(getPrefIntTemplate(context,btn.getPrefStep(), 10));
                params.setStepChage(getPrefIntTemplate(context,btn.getPrefStepChange(), 0));
                params.setF(getPrefIntTemplate(context,btn.getPrefF(), 15));
                params.setCombospeed(getPrefIntTemplate(context,btn.getPrefComboSpeed(), 5));
                params.setRadiusratio(getPrefIntTemplate(context,btn.getPrefRadiusRatio(), 20));
                params.setScript(getPrefStringTemplate(context,btn.getPrefGesture(), ""));
                params.setReverse(getPrefStringTemplate(context,btn.getPrefIsReverse(), ""));
                params.setUpRowX(getPrefIntTemplate(context,btn.getPrefUpRowX(), -1));
                if (params.getUpRowX() >= 0)
                    params.setUpRowX((int) (params.getUpRowX() * mProportionTempX));
                params.setUpRowY(getPrefIntTemplate(context,btn.getPrefUpRowY(), -1));
                if (params.getUpRowY() >= 0)
                    params.setUpRowY((int) (params.getUpRowY() * mProportionTempY));
            }

        }else{
            // Main-file branch, scaled by mProportionX and mProportionY from the last non-template
            // initScreenOrientation call.
            params.setX(getPrefInt(context, btn.getPrefX(), -1));
            params.setY(getPrefInt(context, btn.getPrefY(), -1));
            params.setR(getPrefInt(context, btn.getPrefR(), -1));
            if (params.getR() >= 0) params.setR((int) (params.getR() * mProportionX));
            params.setM(getPrefInt(context, btn.getPrefM(), 0));

            params.setRowX(getPrefInt(context, btn.getPrefRowX(), -1));
            if (params.getRowX() >= 0)
                params.setRowX((int) (params.getRowX() * mProportionX));
            params.setRowY(getPrefInt(context, btn.getPrefRowY(), -1));
            // Example: a stored rowY of 1600 with a y factor of 0.75 becomes 1200; -1 stays -1.
            if (params.getRowY() >= 0)
                params.setRowY((int) (params.getRowY() * mProportionY));

            params.setStep(getPrefInt(context, btn.getPrefStep(), 10));
            params.setStepChage(getPrefInt(context, btn.getPrefStepChange(), 0));
            params.setF(getPrefInt(context, btn.getPrefF(), 15));
            params.setCombospeed(getPrefInt(context, btn.getPrefComboSpeed(), 5));
            params.setRadiusratio(getPrefInt(context, btn.getPrefRadiusRatio(), 20));
            params.setScript(getPrefString(context, btn.getPrefGesture(), ""));
            params.setReverse(getPrefString(context, btn.getPrefIsReverse(), ""));
            params.setUpRowX(getPrefInt(context, btn.getPrefUpRowX(), -1));
            if (params.getUpRowX() >= 0)
                params.setUpRowX((int) (params.getUpRowX() * mProportionX));
            params.setUpRowY(getPrefInt(context, btn.getPrefUpRowY(), -1));
            if (params.getUpRowY() >= 0)
                params.setUpRowY((int) (params.getUpRowY() * mProportionY));
        }


        return params;
    }


    /**
     * @param context  Context
     * @param package_apk apk package
     */
    public static void setAPKpackageName(Context context, String package_apk) {
        // The context is not used. Only the static name changes, which redirects getConfigFileName
        // but leaves the loaded maps as they were.
        PACKAGE_NAME = package_apk;
    }

    /**
     * @return apk packageName
     */
    public static String getAPKpackageName() {
        return PACKAGE_NAME;
    }


    /**
     * @param name start game name
     */
    public static void setStartAPKName(String name) {
        START_GAME_NAME = name;
    }

    /**
     * @return start game name
     */
    public static String getStartAPKName() {
        return START_GAME_NAME;
    }

    /**
     * @return config File Name.
     */
    public static String getConfigFileName() {
        // Example: package a.b gives "sp_key_a.b", which Android stores as
        // shared_prefs/sp_key_a.b.xml, the file getConfigString reads.
        return SP_FILE_NAME + PACKAGE_NAME;
    }

    /**
     * @return is clound APP
     */
    public static Boolean getisCloudApp() {
        // Returns the primitive flag boxed as a Boolean.
        return isCloudApp;
    }

    /**
     * @param state isCloudApp
     */
    public static void setisCloudApp(boolean state) {
        isCloudApp = state;
    }

    /**
     * @return cloudVerCode
     */
    public static int getCloudVerCode() {
        return cloudVerCode;
    }

    /**
     * @param cloudVerCode cloudVerCode
     */
    public static void setCloudVerCode(int cloudVerCode) {
        ConfigUtil.cloudVerCode = cloudVerCode;
    }


    /**
     * @param btn Btn
     */
    public static void resetBtnParams(Btn btn) {
        // Writes defaults through the setters, so only an entry already in a map changes, and for
        // the mix button only the entry for its current bit value; a null Btn does nothing.
        if (btn != null) {
            setBtnPositionX(btn, -1);
            setBtnPositionY(btn, -1);
            setBtnRowX(btn, -1);
            setBtnRowY(btn, -1);
            setBtnRadius(btn, -1);
            setBtnMode(btn, 0);
            setBtnStep(btn, 10);
            setBtnStepChage(btn, 0);
            setBtnF(btn, 15);
            setBtnComboSpeed(btn, 5);
            setBtnRadiusRatio(btn, 20);
            setBtnGesture(btn, "");
            // Reverse is reset to the string "false", whereas a load with no stored value gives an
            // empty string.
            setBtnReverse(btn, String.valueOf(false));
            setBtnUpRowX(btn, -1);
            setBtnUpRowY(btn, -1);
            // Set even when no entry existed and the setters changed nothing.
            mHasBtnParamsChanged = true;
        }
    }

    /**
     * @param context Context
     */
    public static void savePhoneParams(Context context) {
        // Measures or refreshes the screen size and factors first, so the size written next is the
        // current one; later loads divide by this stored size.
        initScreenParams(context);
        savePrefScreen(context);
        // Device and app details come from InfoSource and are stored as strings with apply, and
        // the version code as an int with commit.
        setPrefString(context, "mPhoneModel", InfoSource.getPhoneModel(context));
        setPrefString(context, "mPhoneBrand", InfoSource.getPhoneBrand(context));
        setPrefString(context, "mVersionName", InfoSource.getVersionName(context));
        setPrefInt(context, "mVersionCode", InfoSource.getVersionCode(context));
        setPrefString(context, "mGamePackageName", ConfigUtil.getAPKpackageName());
    }

    /**
     * @param context Context
     */
    public static void saveBtnParams(Context context) {
        // Writes the in-memory maps to the main file field by field. Values are written as held,
        // so coordinates scaled at load are stored in the current screen's units; they reload with
        // a factor of 1 only if the stored screen size is this screen's, as savePhoneParams writes
        // it.
        for (Btn btn : Btn.values()) {
            // Buttons with index -2 keep only their row coordinates; their other fields are not
            // saved.
            if (btn.getIndex() == -2) {
                setPrefInt(context, btn.getPrefRowX(), getBtnRowX(btn));
                setPrefInt(context, btn.getPrefRowY(), getBtnRowY(btn));
            } else if (btn.getIndex() != -1) {
                if (btn.getIndex() == 100) {
                    // Builds a colon-joined key list with a trailing colon in map iteration order;
                    // for example, entries 5 and 9 give "5:9:". On load, split(":") drops the
                    // trailing empty part.
                    String mix_values = "";
                    for (Map.Entry<Integer, BtnParams> mbtn : getMixBtnParams().entrySet()) {
                        // Pointing the shared Btn at this bit value makes both the value getters
                        // and the key getters address this entry.
                        btn.setBitValue(mbtn.getKey());
                        mix_values = mix_values + String.valueOf(mbtn.getKey()) + ":";
                        setPrefInt(context, btn.getPrefX(), getBtnPositionX(btn));
                        setPrefInt(context, btn.getPrefY(), getBtnPositionY(btn));
                        setPrefInt(context, btn.getPrefR(), getBtnRadius(btn));
                        setPrefInt(context, btn.getPrefRowX(), getBtnRowX(btn));
                        setPrefInt(context, btn.getPrefRowY(), getBtnRowY(btn));
                        setPrefInt(context, btn.getPrefM(), getBtnMode(btn));
                        setPrefInt(context, btn.getPrefStep(), getBtnStep(btn));
                        setPrefInt(context, btn.getPrefStepChange(), getBtnStepChage(btn));
                        setPrefInt(context, btn.getPrefF(), getBtnF(btn));
                        setPrefInt(context, btn.getPrefComboSpeed(), getBtnComboSpeed(btn));
                        setPrefInt(context, btn.getPrefRadiusRatio(), getBtnRadiusRatio(btn));
                        setPrefString(context, btn.getPrefGesture(), getBtnGesture(btn));
                        setPrefString(context, btn.getPrefIsReverse(), getBtnReverse(btn));
                        setPrefInt(context, btn.getPrefUpRowX(), getBtnUpRowX(btn));
                        setPrefInt(context, btn.getPrefUpRowY(), getBtnUpRowY(btn));
                    }
                    // An empty map stores "", which reloads as no mix entries rather than as the
                    // built-in list.
                    setPrefString(context, "mix_values", mix_values);

                } else {
                    setPrefInt(context, btn.getPrefX(), getBtnPositionX(btn));
                    setPrefInt(context, btn.getPrefY(), getBtnPositionY(btn));
                    setPrefInt(context, btn.getPrefR(), getBtnRadius(btn));
                    setPrefInt(context, btn.getPrefRowX(), getBtnRowX(btn));
                    setPrefInt(context, btn.getPrefRowY(), getBtnRowY(btn));
                    setPrefInt(context, btn.getPrefM(), getBtnMode(btn));
                    setPrefInt(context, btn.getPrefStep(), getBtnStep(btn));
                    setPrefInt(context, btn.getPrefStepChange(), getBtnStepChage(btn));
                    setPrefInt(context, btn.getPrefF(), getBtnF(btn));
                    setPrefInt(context, btn.getPrefComboSpeed(), getBtnComboSpeed(btn));
                    setPrefInt(context, btn.getPrefRadiusRatio(), getBtnRadiusRatio(btn));
                    setPrefString(context, btn.getPrefGesture(), getBtnGesture(btn));
                    setPrefString(context, btn.getPrefIsReverse(), getBtnReverse(btn));
                    setPrefInt(context, btn.getPrefUpRowX(), getBtnUpRowX(btn));
                    setPrefInt(context, btn.getPrefUpRowY(), getBtnUpRowY(btn));
                }
            }
        }
        // Everything in memory is now in the file, so nothing is pending.
        mHasBtnParamsChanged = false;
    }


    /**
     * @param context Context
     * @param defaultValue defaultValue
     * @return screen width
     */
    public static int getPrefScreenWidth(Context context, int defaultValue) {
        // Returns the size stored in the main file, or the caller's default. The proportion code
        // passes the current size, so a missing key yields a ratio of 1.
        return getPrefInt(context, "mScreenWidth", defaultValue);
    }

    /**
     * @param context Context
     * @param defaultValue defaultValue
     * @return screen height
     */
    public static int getPrefScreenHeight(Context context, int defaultValue) {
        return getPrefInt(context, "mScreenHeight", defaultValue);
    }

    public static int getTempPrefScreenWidth(Context context, int defaultValue) {
        // Reads the same key from the default template file.
        return getPrefIntTemplate(context, "mScreenWidth", defaultValue);
    }

    public static int getTempPrefScreenWidth(Context context,String configName, int defaultValue) {
        // Reads the same key from a template file named by the caller.
        return getPrefIntTemplate(context,configName, "mScreenWidth", defaultValue);
    }

    public static int getTempPrefScreenHeight(Context context, int defaultValue) {
        return getPrefIntTemplate(context, "mScreenHeight", defaultValue);
    }
    public static int getTempPrefScreenHeight(Context context,String configName, int defaultValue) {
        return getPrefIntTemplate(context,configName, "mScreenHeight", defaultValue);
    }

    /**
     * @param context Context
     */
    public static void savePrefScreen(Context context) {
        // Saves the cached size; if the size was never measured, this writes -1 for each side.
        setPrefInt(context, "mScreenWidth", mScreenWidth);
        setPrefInt(context, "mScreenHeight", mScreenHeight);
    }

    /**
     * @return mBtnParams
     */
    public static ConcurrentHashMap<Btn, BtnParams> getBtnParams() {
        // Returns the live map, not a copy; changes made through it do not touch the dirty flag.
        return mBtnParams;
    }

    /**
     * @return mMixBtnParams
     */
    public static ConcurrentHashMap<Integer, BtnParams> getMixBtnParams() {
        return mMixBtnParams;
    }

    /**
     * @param bitvalue bitvalue
     * @return has MixBtn
     */
    public static boolean hasMixBtn(int bitvalue) {
        // Checks by bit value alone, independent of the shared Btn's current bit value.
        return mMixBtnParams.containsKey(bitvalue);
    }

    /**
     * @param bitvalue bitvalue
     * @return add oK.
     */
    public static boolean addMixBtn(int bitvalue) {
        // Adds an entry only for a new bit value; an existing entry keeps its settings and the
        // method returns false. The new entry's fields come from the BtnParams constructor, not
        // from preferences.
        boolean flag = false;
        if (!hasMixBtn(bitvalue)) {
            mMixBtnParams.put(bitvalue, new BtnParams());
            flag = true;
        }
        return flag;
    }

    /**
     * @param bitvalue bitvalue
     * @return remove oK.
     */
    public static boolean removeMixBtn(Integer bitvalue) {
        // Removes the in-memory entry without touching the dirty flag; its preference keys stay in
        // the file, and only "mix_values" changes on the next save.
        boolean flag = false;
        if (hasMixBtn(bitvalue)) {
            mMixBtnParams.remove(bitvalue);
            flag = true;
        }
        return flag;
    }

    /**
     * @param btn Btn
     * @return x.
     */
    public static int getBtnPositionX(Btn btn) {
        // Lookup rule shared by every getter below. Index 100 reads the mix entry for the Btn's
        // current bit value, and otherwise the Btn-keyed map is checked; with no entry the getter
        // returns its default, -1 here.
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getX();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getX();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param x   x
     */
    public static void setBtnPositionX(Btn btn, int x) {
        // Setter rule shared by every setter below. The entry is found as in the getters and
        // changed in place; with no entry, nothing happens and the dirty flag keeps its value.
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setX(x);
                // setX already changed the stored object, so replace puts back the same instance,
                // and only if the key is still present.
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setX(x);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }

    /**
     * @param btn Btn
     * @return y
     */
    public static int getBtnPositionY(Btn btn) {
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getY();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getY();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param y   y
     */
    public static void setBtnPositionY(Btn btn, int y) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setY(y);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setY(y);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }

    /**
     * @param btn Btn
     * @return rowX
     */
    public static int getBtnRowX(Btn btn) {
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getRowX();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getRowX();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param x   rowx
     */
    public static void setBtnRowX(Btn btn, int x) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setRowX(x);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setRowX(x);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }

    /**
     * @param btn Btn
     * @return rowY
     */
    public static int getBtnRowY(Btn btn) {
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getRowY();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getRowY();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param y   rowY
     */
    public static void setBtnRowY(Btn btn, int y) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setRowY(y);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setRowY(y);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }

    /**
     * @param btn Btn
     * @return r
     */
    public static int getBtnRadius(Btn btn) {
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getR();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getR();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param r r
     */
    public static void setBtnRadius(Btn btn, int r) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setR(r);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setR(r);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }

    /**
     * @param btn Btn
     * @return m
     */
    public static int getBtnMode(Btn btn) {
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getM();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getM();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param m   m
     */
    public static void setBtnMode(Btn btn, int m) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setM(m);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setM(m);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }

    /**
     * @param btn Btn
     * @return script Gesture
     */
    public static String getBtnGesture(Btn btn) {
        // Same lookup as the int getters, with "" instead of -1 for a null Btn or a missing entry.
        return btn == null ? "" :
                (btn.getIndex() == 100 && mMixBtnParams != null && mMixBtnParams
                        .containsKey(btn.getBitvalue())) ?
                        mMixBtnParams.get(btn.getBitvalue())
                                .getScript()
                        : (mBtnParams != null && mBtnParams.containsKey(btn)) ?
                        mBtnParams.get(btn).getScript()
                        : "";
    }

    /**
     * @param btn Btn
     * @param script script
     */
    public static void setBtnGesture(Btn btn, String script) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setScript(script);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setScript(script);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }


    /**
     * @param btn Btn
     * @return isReverse
     */
    public static String getBtnReverse(Btn btn) {
        // The reverse value is held as a string: "false" after a reset and "" when nothing was
        // stored.
        return btn == null ? "" :
                (btn.getIndex() == 100 && mMixBtnParams != null && mMixBtnParams
                        .containsKey(btn.getBitvalue())) ?
                        mMixBtnParams.get(btn.getBitvalue())
                                .getisReverse()
                        : (mBtnParams != null && mBtnParams.containsKey(btn)) ?
                        mBtnParams.get(btn).getisReverse()
                        : "";
    }

    /**
     * @param btn Btn
     * @param reverse reverse
     */
    public static void setBtnReverse(Btn btn, String reverse) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setReverse(reverse);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setReverse(reverse);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }

    /**
     * @param btn Btn
     * @return step
     */
    public static int getBtnStep(Btn btn) {
        // Defaults to 10, the same as the load default, unlike the -1 returned by most other
        // getters.
        int i = 10;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getStep();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getStep();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param step step
     */
    public static void setBtnStep(Btn btn, int step) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setStep(step);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setStep(step);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }


    /**
     * @param btn Btn
     * @return isStepChage
     */
    public static int getBtnStepChage(Btn btn) {
        // A missing entry gives -1 here, although a load without a stored value gives 0.
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getStepChage();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getStepChage();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param isStepChage isStepChage
     */
    public static void setBtnStepChage(Btn btn, int isStepChage) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setStepChage(isStepChage);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setStepChage(isStepChage);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }


    /**
     * @param btn Btn
     * @return f
     */
    public static int getBtnF(Btn btn) {
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getF();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getF();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param f f
     */
    public static void setBtnF(Btn btn, int f) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setF(f);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setF(f);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }


    /**
     * @param btn Btn
     * @return combospeed
     */
    public static int getBtnComboSpeed(Btn btn) {
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getCombospeed();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getCombospeed();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param combospeed combospeed
     */
    public static void setBtnComboSpeed(Btn btn, int combospeed) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setCombospeed(combospeed);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setCombospeed(combospeed);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }


    /**
     * @param btn Btn
     * @return RADIUS_RATIO
     */
    public static int getBtnRadiusRatio(Btn btn) {
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getRadiusratio();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getRadiusratio();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param radiusratio radiusratio
     */
    public static void setBtnRadiusRatio(Btn btn, int radiusratio) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setRadiusratio(radiusratio);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setRadiusratio(radiusratio);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }

    /**
     * @param btn Btn
     * @return upRowX
     */
    public static int getBtnUpRowX(Btn btn) {
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getUpRowX();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getUpRowX();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param x x
     */
    public static void setBtnUpRowX(Btn btn, int x) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setUpRowX(x);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setUpRowX(x);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }

    /**
     * @param btn Btn
     * @return upRowY
     */
    public static int getBtnUpRowY(Btn btn) {
        int i = -1;
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                i = mMixBtnParams.get(btn.getBitvalue()).getUpRowY();
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                i = mBtnParams.get(btn).getUpRowY();
            }
        }
        return i;
    }

    /**
     * @param btn Btn
     * @param y y
     */
    public static void setBtnUpRowY(Btn btn, int y) {
        if (btn != null) {
            if (btn.getIndex() == 100 && mMixBtnParams != null
                    && mMixBtnParams.containsKey(btn.getBitvalue())) {
                BtnParams params = mMixBtnParams.get(btn.getBitvalue());
                params.setUpRowY(y);
                mMixBtnParams.replace(btn.getBitvalue(), params);
                mHasBtnParamsChanged = true;
            } else if (mBtnParams != null && mBtnParams.containsKey(btn)) {
                BtnParams params = mBtnParams.get(btn);
                params.setUpRowY(y);
                mBtnParams.replace(btn, params);
                mHasBtnParamsChanged = true;
            }
        }
    }


    /**
     * @param mContext Context
     * @return content of the config preferences file
     */
    public static String getConfigString(Context mContext) {
        // Returns the raw XML of the main preference file, or "" when the file is missing or
        // cannot be opened; lines are rejoined with "\n".
        StringBuffer sb = new StringBuffer("");
        // shared_prefs sits next to the files directory inside the app's data directory, which is
        // where Android keeps SharedPreferences XML files.
        String packetPath = mContext.getFilesDir().getAbsolutePath() + "/../shared_prefs";
        String key_configfileName = ConfigUtil.getConfigFileName() + ".xml";

        String fromPath = packetPath + "/" + key_configfileName;
        File file = new File(fromPath);
        // With no file, the empty buffer is returned unchanged.
        if (file.exists()) {
            try {
                InputStream inStream = new FileInputStream(file);
                InputStreamReader inputStreamReader =
                        new InputStreamReader(inStream, "utf-8");
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
                inStream.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();

    }

    /**
     * @return hasBtnParamsChanged
     */
    public static boolean hasBtnParamsChanged() {
        // Tells callers whether in-memory edits or a template load are still unsaved.
        return mHasBtnParamsChanged;
    }

    /**
     * @param state state
     */
    public static void setBtnParamsChanged(boolean state) {
        // Sets the flag directly, without touching the maps or the preferences.
        mHasBtnParamsChanged = state;
    }

}
