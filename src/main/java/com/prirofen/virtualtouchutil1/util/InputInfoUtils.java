/*
 * Parses the kernel's input device listing into DeviceInfo records, keyed by an id taken from each
 * device's Sysfs path, and also keeps the raw text. The constructor reads the listing once by
 * running cat on /proc/bus/input/devices. A line shorter than two characters ends each device
 * block. After that, every lookup and list method only reads the map and never reads the listing
 * again, so devices added later appear only in a new instance. getDeviceInfo matches by vendor and
 * product through the framework's InputDevice on API 19 and up, and by map key below that.
 */
package com.prirofen.virtualtouchutil1.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.InputDevice;

import com.prirofen.virtualtouchutil1.model.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class InputInfoUtils {
    public static final String USB = "USB";
    public static final String BT = "BlueTooth";
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Maps the Sysfs-derived id to its parsed record. Only readDevicesText fills it, during
     * construction.
     */
    private HashMap<Integer,DeviceInfo> devicelist;
    /**
     * Holds the listing exactly as read, with a newline after each line.
     */
    private String allinfoText;

    public static String imsi="001010000000000";
    public static String p="0";
    public static String keyword="电话";
    public static String tranlateKeyword="%E7%94%B5%E8%AF%9D";
    public InputInfoUtils(){
        devicelist= new HashMap<>();
        // readDevicesText stores records into devicelist as it parses, so the map must exist
        // before this call.
        allinfoText = readDevicesText();
    }

    /**
     * Appends every line to the returned text and builds one DeviceInfo per block. Each recognised
     * key line sets one field and moves to the next line. Most field parse errors are caught and
     * ignored, so that field keeps its default. A block is stored only when a short line follows
     * it.
     */
    private String readDevicesText(){
        InputStreamReader isr = null;
        String line = "";
        String cmdStr = "cat /proc/bus/input/devices";
        BufferedReader buf = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmdStr);
            isr = new InputStreamReader(process.getInputStream(), "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        buf = new BufferedReader(isr);
        StringBuffer sb2=new StringBuffer("");
        DeviceInfo deviceinfo = new DeviceInfo();
        try {
            while ((line = buf.readLine()) != null) {


                sb2.append(line);
                sb2.append("\n");

                // The empty separator line closes the current block. The record is numbered,
                // stored if it has an id, and replaced by a fresh record for the next block.
                if (line.length()<2){

                    // A block with this exact name whose LED value is not -1 is dropped without
                    // being stored or counted.
                    if(deviceinfo.getName().equals("Usb Joystick Usb Joystick") && deviceinfo.getLED() != -1){
                        deviceinfo = new DeviceInfo();
                        continue;
                    }

                    // Num is one plus the number of stored records with the same name, so the
                    // first device of a name gets 1 and the second gets 2. Blocks dropped for
                    // having no id are not counted.
                    int currentNum = 1;
                    for (Integer id :devicelist.keySet()){
                        if (devicelist.get(id).getName().equals(deviceinfo.getName())){
                            currentNum += 1;
                        }
                    }
                    deviceinfo.setNum(currentNum);

                    // A block that never got a Sysfs id keeps -1 and is skipped. A later block
                    // with the same id replaces the earlier entry.
                    if (deviceinfo.getDeviceId()!=-1){
                        devicelist.put(deviceinfo.getDeviceId(),deviceinfo);
                    }
                    deviceinfo = new DeviceInfo();
                    continue;
                }
                // For "I: Bus=0003 Vendor=1a2b ...", the text after ": " is split on spaces and
                // each value after "=" is read as hex, giving bus 3 and vendor 6699. These parses
                // are not inside a try block, so a value that is not hex propagates out of the
                // constructor.
                if (line.indexOf("Bus=")!=-1){
                    String[] result = line.split(": ")[1].split(" ");
                    if (result.length>0){
                        deviceinfo.setBus(Integer.valueOf(result[0].split("=")[1],16));
                    }
                    if (result.length>1){
                        deviceinfo.setVendor(Integer.valueOf(result[1].split("=")[1],16));
                    }
                    if (result.length>2){
                        deviceinfo.setProduct(Integer.valueOf(result[2].split("=")[1],16));
                    }
                    if (result.length>3){
                        deviceinfo.setVersion(Integer.valueOf(result[3].split("=")[1],16));
                    }
                    continue;
                }
                // The name is the text between the first pair of double quotes. Without quotes the
                // exception is ignored and the name is unchanged.
                if (line.indexOf("Name=")!=-1){
                    try{
                        deviceinfo.setName(line.split("\"")[1]);
                    }catch (Exception e){

                    }
                    continue;
                }
                // Only the text between the first and second "=" is kept. An empty value makes
                // index 1 throw, and the field stays unset.
                if (line.indexOf("Phys=")!=-1){
                    try{
                        deviceinfo.setPhys(line.split("=")[1]);
                    }catch (Exception e){

                    }
                    continue;
                }
                // A path ending in "/input/input5" gives id 6: the digits after the last "/input",
                // plus one. If that parse fails, the type and hci checks below are skipped as
                // well.
                if (line.indexOf("Sysfs=")!=-1){
                    try{
                        deviceinfo.setDeviceId(Integer.valueOf(line.substring(line.lastIndexOf("/input")+6))+1);

                        // The usb and bluetooth checks are case-sensitive, and usb is tested
                        // first. A path with neither leaves the type at its default. The hci check
                        // ignores case.
                        if (line.indexOf("usb") !=-1){
                            deviceinfo.setDeviceType(USB);
                        }else if (line.indexOf("bluetooth")!=-1){
                            deviceinfo.setDeviceType(BT);
                        }

                        if (line.toLowerCase().indexOf("hci") !=-1){
                            deviceinfo.setishcidev(true);
                        }
                    }catch (Exception e){

                    }
                    continue;
                }
                if (line.indexOf("Uniq=")!=-1){
                    try{
                        deviceinfo.setUniq(line.split("=")[1]);
                    }catch (Exception e){

                    }
                    continue;
                }
                if (line.indexOf("Handlers=")!=-1){
                    try{
                        deviceinfo.setHandlers(line.split("=")[1].split(" "));
                    }catch (Exception e){

                    }
                    continue;
                }
                // PROP, REL and MSC are parsed as decimal, but LED is parsed as hex. A value
                // containing hex letters makes a decimal parse throw, and that field keeps its
                // default.
                if (line.indexOf("PROP=")!=-1){
                    try{
                        deviceinfo.setPROP(Integer.valueOf(line.split("=")[1]));
                    }catch (Exception e){

                    }
                    continue;
                }
                if (line.indexOf("EV=")!=-1){
                    try{
                        deviceinfo.setEV(line.split("=")[1]);
                    }catch (Exception e){

                    }
                    continue;
                }
                if (line.indexOf("KEY=")!=-1){
                    try{
                        deviceinfo.setKEY(line.split("=")[1].split(" "));
                    }catch (Exception e){

                    }
                    continue;
                }
                if (line.indexOf("REL=")!=-1){
                    try{
                        deviceinfo.setREL(Integer.valueOf(line.split("=")[1]));
                    }catch (Exception e){

                    }
                    continue;
                }
                if (line.indexOf("ABS=")!=-1){
                    try{
                        deviceinfo.setABS(line.split("=")[1].split(" "));
                    }catch (Exception e){

                    }
                    continue;
                }
                if (line.indexOf("MSC=")!=-1){
                    try{
                        deviceinfo.setMSC(Integer.valueOf(line.split("=")[1]));
                    }catch (Exception e){

                    }
                    continue;
                }
                if (line.indexOf("LED=")!=-1){
                    try{
                        deviceinfo.setLED(Integer.valueOf(line.split("=")[1],16));
                    }catch (Exception e){

                    }
                    continue;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                buf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }

        return sb2.toString();
    }

    public String getallinfoText(){
        return allinfoText;
    }

    @SuppressLint("NewApi")
    public DeviceInfo getDeviceInfo(int deviceid){
        if (Build.VERSION.SDK_INT>=19){
            InputDevice device = InputDevice.getDevice(deviceid);
            if (device == null){
                return null;
            }
            int pid = device.getProductId();
            int vid = device.getVendorId();
            for (int id:devicelist.keySet()){
                if (pid == devicelist.get(id).getProduct() && vid == devicelist.get(id).getVendor()){
                    return devicelist.get(id);
                }
            }
            return null;
        }else{
            if (devicelist.containsKey(deviceid)){
                return devicelist.get(deviceid);
            }
            return null;
        }
    }

    /**
     * Checks only the Sysfs-derived map key, whatever the API level.
     */
    public boolean isNotFoundDevice(int deviceid){
        if (devicelist.containsKey(deviceid)){
            return false;
        }
        return true;
    }

    public String getDeviceName(int deviceid){
        if (devicelist.containsKey(deviceid)){
            return devicelist.get(deviceid).getName();
        }
        return "unKnown";
    }

    /**
     * A record is listed when it has ABS data and either a parsed MSC value (not -1) or the hci
     * flag. The order follows HashMap iteration.
     */
    public List<DeviceInfo> getInputDeviceList(){

        Iterator<Integer> itlist = devicelist.keySet().iterator();
        List<DeviceInfo> inputlist = new ArrayList<>();

        for (;itlist.hasNext(); ){
            int key = itlist.next();
            if (devicelist.get(key).getMSC() != -1 && devicelist.get(key).getABS()!=null){
                inputlist.add(devicelist.get(key));
            }else if (devicelist.get(key).getishcidev() && devicelist.get(key).getABS()!=null){
                inputlist.add(devicelist.get(key));
            }
        }
        return  inputlist;
    }

    /**
     * Rebuilds and filters the full list on each call. The BT and USB variants compare the type
     * string exactly.
     */
    public List<DeviceInfo> getBTInputDeviceList(){
        List<DeviceInfo> btinputlist = new ArrayList<>();
        List<DeviceInfo> alllist = getInputDeviceList();
        for (DeviceInfo i : alllist){
            if (i.getDeviceType().equals(BT)) btinputlist.add(i);
        }
        return btinputlist;
    }

    public List<DeviceInfo> getUSBInputDeviceList(){
        List<DeviceInfo> usbinputlist = new ArrayList<>();
        List<DeviceInfo> alllist = getInputDeviceList();
        for (DeviceInfo i : alllist){
            if (i.getDeviceType().equals(USB)) usbinputlist.add(i);
        }
        return usbinputlist;
    }

    /**
     * Each count rebuilds its list, so repeated calls repeat the filtering.
     */
    public int getInputDeviceCount(){
        return getInputDeviceList().size();
    }

    public int getBTInputDeviceCount(){
        return getBTInputDeviceList().size();
    }

    public int getUSBInputDeviceCount(){
        return getUSBInputDeviceList().size();
    }




}
