/*
 * Decides which connected input device, if any, counts as the recognised controller, and maps a
 * device to a display name. The outcome is published in two static fields of EventInjectUtil,
 * mHIDDevName and mIsHIDConnecte. updateInputDeviceList walks the device ids and uses isStickJoy
 * to filter them. It then uses hexIdEquals to compare vendor and product ids against the built-in
 * JSON list and a JSON list stored in the "config" preferences. getDisplayName uses cutDeviceName
 * and the same stored list to turn a raw device name into a list keyName. Both methods read the
 * ids from InputDevice above SDK 19, and otherwise look them up by trimmed name through
 * InputInfoUtils, leaving 0 when no name matches.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.prirofen.gwlibrary.utils.ZenveRexUtils;
import com.prirofen.virtualtouchutil1.model.DeviceInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputDeviceUtil {
    /**
     * Every exit writes both EventInjectUtil fields: a name and true for the first accepted
     * device, or null and false when a blacklisted device is seen or no device is accepted. The
     * result of the last call stands until the next call.
     */
    @SuppressLint("NewApi")
    public static void updateInputDeviceList(Context context){
        Integer nDevice = 0;

        int[] deviceids = InputDevice.getDeviceIds();
        // On SDK levels above 8, MODE_MULTI_PROCESS makes the preferences be reread, so values
        // written by another process are seen.
        SharedPreferences mSp = context.getSharedPreferences("config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);

        // With no stored list, the built-in list is the fallback, so the second loop below repeats
        // the first loop's id checks and adds name matching.
        String prirofenList = mSp.getString("prirofenList", PRIROFEN_GAMESIRLIST_DEFAULT);
        String gamesirblackList = mSp.getString("gamesirblackList", "");

        while (nDevice < deviceids.length) {
            InputDevice inDevice = InputDevice.getDevice(deviceids[nDevice]);
            // The blacklist is checked for each device before anything else. One blacklisted
            // device ends the whole scan with the state cleared, even when a later device would
            // match. The JSON is parsed again for every device, and a parse error skips only the
            // blacklist check for that device.
            if (gamesirblackList.length() > 0){
                try {
                    JSONArray jsonArray = new JSONArray(gamesirblackList);
                    for (int i = 0;i<jsonArray.length();i++) {
                        JSONObject keysobj = jsonArray.getJSONObject(i);
                        if (inDevice.getName().toLowerCase().toLowerCase().contains(keysobj.getString("driveName").toLowerCase())) {
                            EventInjectUtil.mHIDDevName = null;
                            EventInjectUtil.mIsHIDConnecte = false;
                            return;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Any device whose name contains "prirofen" is accepted by name alone, without checking
            // pid or vid.
            if (inDevice.getName().toLowerCase().contains("prirofen")) {
                // Which name is stored depends on ZenveRexUtils.isZh. When it holds, the name
                // comes from HandUtils.setHandleName applied to the raw device name.
                if (ZenveRexUtils.isZh(context)){
                    EventInjectUtil.mHIDDevName = HandUtils.setHandleName(context,inDevice.getName());
                }else{
                    EventInjectUtil.mHIDDevName = inDevice.getName();
                }

                EventInjectUtil.mIsHIDConnecte = true;
                return;
            }else if (isStickJoy(inDevice)) {
                int pid = 0;
                int vid = 0;
                // At SDK 19 and below, the ids come from InputInfoUtils by exact trimmed-name
                // match. With no match, pid and vid stay 0.
                if (Build.VERSION.SDK_INT>19){
                    pid = inDevice.getProductId();
                    vid = inDevice.getVendorId();
                }else{
                    InputInfoUtils mInputInfoUtils = new InputInfoUtils();
                    List<DeviceInfo> mDeviceInfoList =  mInputInfoUtils.getInputDeviceList();
                    for(DeviceInfo deviceInfo : mDeviceInfoList) {
                        String deviceName1=deviceInfo.getName().trim();
                        if (inDevice.getName().trim().equals(deviceName1)){
                            pid = deviceInfo.getProduct();
                            vid = deviceInfo.getVendor();
                            break;
                        }
                    }
                }
                LogUtil.d("PrirofenListener","get pid = "+Integer.toHexString(pid)+"  vid = "+Integer.toHexString(vid));
                try {
                    // The built-in list is tried first, by ids only. The first entry whose vid and
                    // pid both match wins, so for duplicate id pairs only the earliest entry's
                    // keyName or driveName is used.
                    JSONArray jsonArray = new JSONArray(PRIROFEN_GAMESIRLIST_DEFAULT);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The hex ids are parsed and compared as numbers, so leading zeros do not
                        // matter. For example, pid 0x00d3 matches "00d3". A pid of 0 matches no entry.
                        if (hexIdEquals(jsonArray.getJSONObject(i).getString("pid"), pid) && hexIdEquals(jsonArray.getJSONObject(i).getString("vid"), vid)){
                            if (ZenveRexUtils.isZh(context))
                                EventInjectUtil.mHIDDevName = jsonArray.getJSONObject(i).getString("keyName");
                            else
                                EventInjectUtil.mHIDDevName = jsonArray.getJSONObject(i).getString("driveName");
                            EventInjectUtil.mIsHIDConnecte = true;
                            return;
                        }
                    }
                    jsonArray = new JSONArray(prirofenList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject keysobj = jsonArray.getJSONObject(i);
                        // Name matching runs the other way from the blacklist: the entry's
                        // driveName must contain the device name. So a device named "ab" matches
                        // an entry named "abc". A name match stores keyName whatever isZh returns,
                        // while an id match picks keyName or driveName.
                        if (keysobj.getString("driveName").toLowerCase().contains(inDevice.getName().toLowerCase())) {
                            EventInjectUtil.mHIDDevName = keysobj.getString("keyName");
                            EventInjectUtil.mIsHIDConnecte = true;
                            return;
                        }else{
                            if (hexIdEquals(keysobj.getString("pid"), pid) && hexIdEquals(keysobj.getString("vid"), vid)){
                                if (ZenveRexUtils.isZh(context))
                                    EventInjectUtil.mHIDDevName = keysobj.getString("keyName");
                                else
                                    EventInjectUtil.mHIDDevName = keysobj.getString("driveName");
                                EventInjectUtil.mIsHIDConnecte = true;
                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            nDevice++;
        }
        // Reached only when no device was accepted.
        EventInjectUtil.mHIDDevName = null;
        EventInjectUtil.mIsHIDConnecte =false;
    }

    /**
     * True only when every bit of sourceMask is set, so the device must carry the full joystick
     * source value, class bit included.
     */
    private static boolean supportsSource(int mergedSources, int sourceMask) {
        return (mergedSources & sourceMask) == sourceMask;
    }

    /**
     * Returns the shortened raw name unless the stored list supplies a keyName. With no stored
     * list, the empty default makes new JSONArray throw. That exception is caught, so the
     * shortened name comes back. A case-insensitive driveName match anywhere in the list beats an
     * id match in an earlier entry, because the id loop runs only after the name loop finds
     * nothing.
     */
    @SuppressLint("NewApi")
    public static String getDisplayName(Context context,InputDevice dev){
        String devName = cutDeviceName(dev.getName());
        int pid = 0;
        int vid = 0;
        if (Build.VERSION.SDK_INT>19){
            pid = dev.getProductId();
            vid = dev.getVendorId();
        }else{
            InputInfoUtils mInputInfoUtils = new InputInfoUtils();
            List<DeviceInfo> mDeviceInfoList =  mInputInfoUtils.getInputDeviceList();
            for(DeviceInfo deviceInfo : mDeviceInfoList) {
                String deviceName1=deviceInfo.getName().trim();
                if (dev.getName().trim().equals(deviceName1)){
                    pid = deviceInfo.getProduct();
                    vid = deviceInfo.getVendor();
                    break;
                }
            }
        }
        SharedPreferences mSp = context.getSharedPreferences("config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        String prirofenList = mSp.getString("prirofenList", "");
        try {
            JSONArray jsonArray = new JSONArray(prirofenList);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (devName.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("driveName"))){
                    devName = jsonArray.getJSONObject(i).getString("keyName");
                    return devName;
                }
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                if (hexIdEquals(jsonArray.getJSONObject(i).getString("pid"), pid) && hexIdEquals(jsonArray.getJSONObject(i).getString("vid"), vid)){
                    devName = jsonArray.getJSONObject(i).getString("keyName");
                    return devName;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devName;
    }


    /**
     * Names without "prirofen" are returned unchanged and untrimmed. Otherwise the first token
     * after whitespace is returned. For example, "prirofen Prirofen-G2" gives "Prirofen-G2", and a
     * single-word name comes back trimmed.
     */
    public static String cutDeviceName(String name){
        if (name.toLowerCase().contains("prirofen")){
            name = name.trim();
            if (name.toLowerCase().contains("prirofen")){
                // A match has to begin with whitespace, so the first word is skipped and the while
                // returns on the first find. For example, "x y z" yields "y".
                Pattern p = Pattern.compile("\\s+[^\\s]+");
                Matcher mm = p.matcher(name);
                while(mm.find())
                {
                    return mm.group(0).trim();
                }
            }else{
                Pattern p = Pattern.compile("[^\\s]+\\s+");
                Matcher mm = p.matcher(name);
                while(mm.find())
                {
                    return mm.group(0).trim();
                }
            }
            return name.trim();
        }
        return name;
    }

    /** True when the list's hex id (e.g. "00d3") is the device's id; an entry that is no hex number matches nothing. */
    private static boolean hexIdEquals(String hex, int id) {
        try {
            // Radix 16 makes "05ac" read as 1452 and "ffff" as 65535. A sign is accepted, so "-1"
            // gives -1.
            return Integer.parseInt(hex.trim(), 16) == id;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A JSON array of objects with driveName, keyName, and hex vid and pid strings. Several
     * entries share a vid and pid pair, for example vid ffff with pid 046d, so id matching lands
     * on the first of them. The array also serves as the stored list's default in
     * updateInputDeviceList.
     */
    public static final String PRIROFEN_GAMESIRLIST_DEFAULT = "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"小鸡手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"}," +
            "{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"}," +
            "{\"driveName\":\"Gamesir-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"}," +
            "{\"driveName\":\"prirofen Prirofen-G2\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"}," +
            "{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"小鸡手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"}," +
            "{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"}," +
            "{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"小鸡手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"}," +
            "{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"}," +
            "{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"}," +

            "{\"driveName\":\"GameSir-G3\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"}," +
            "{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"}," +
            "{\"driveName\":\"GameSir-G3s\",\"keyName\":\"小鸡手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}," +
            "{\"driveName\":\"GameSir-G4\",\"keyName\":\"小鸡手柄G4\",\"vid\":\"ffff\",\"pid\":\"046f\"}," +
            "{\"driveName\":\"GameSir-G4s\",\"keyName\":\"小鸡手柄G4s\",\"vid\":\"05ac\",\"pid\":\"044d\"}," +
            "{\"driveName\":\"GameSir-T1\",\"keyName\":\"小鸡手柄T1\",\"vid\":\"05ac\",\"pid\":\"044e\"}," +
            "{\"driveName\":\"GameSir-T1Pro\",\"keyName\":\"小鸡手柄T1Pro\",\"vid\":\"05ac\",\"pid\":\"044e\"}]";


    //判断是不是手柄
    @SuppressLint("NewApi")
    public static boolean isStickJoy(InputDevice dev) {

        // The marker word in the name is enough on its own, without looking at the sources.
        if (dev.getName().toLowerCase().contains("prirofen"))
            return true;

        final int sources = dev.getSources();
        // Also requires an X-axis motion range for the joystick source. The excluded name is
        // compared exactly and case-sensitively, unlike the lowercased checks elsewhere.
        if ((supportsSource(sources, InputDevice.SOURCE_JOYSTICK)) &&
                ( dev.getMotionRange(MotionEvent.AXIS_X,InputDevice.SOURCE_JOYSTICK) != null ))
            return !"eventserver-Joystick".equals(dev.getName());
        else
            return false;
    }
}
