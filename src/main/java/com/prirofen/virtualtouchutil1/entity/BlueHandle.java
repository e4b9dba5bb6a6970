/*
 * Serializable record of one controller. It holds a classic and a low-energy BluetoothDevice
 * reference, per the field comments, and a name. It also holds status strings for HID, SPP, BLE
 * and USB links and one for which USB. Every string starts as "" rather than null, while both
 * device fields start null. Only getters and setters act on this state.
 */
package com.prirofen.virtualtouchutil1.entity;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class BlueHandle implements Serializable{
    private BluetoothDevice mBluetoothDevice;//经典蓝牙设备
    /**
     * The field is spelled with a capital H. setHandlename assigns it without "this." because its
     * parameter name differs only in case.
     */
    private String Handlename = "";
    private String hid_status = "";
    private String spp_status = "";
    private String ble_status = "";
    private String usb_status = "";
    private String which_usb = "";
    private BluetoothDevice mBluetoothDeviceBle;//低功耗蓝牙设备

    public BluetoothDevice getmBluetoothDevice() {
        return mBluetoothDevice;
    }

    public String getBle_status() {
        return ble_status;
    }

    public BluetoothDevice getmBluetoothDeviceBle() {
        return mBluetoothDeviceBle;
    }

    public void setmBluetoothDeviceBle(BluetoothDevice mBluetoothDeviceBle) {
        this.mBluetoothDeviceBle = mBluetoothDeviceBle;
    }

    public void setBle_status(String ble_status) {
        this.ble_status = ble_status;
    }

    public void setmBluetoothDevice(BluetoothDevice mBluetoothDevice) {
        this.mBluetoothDevice = mBluetoothDevice;
    }


    public String getHandlename() {
        return Handlename;
    }

    public void setHandlename(String handlename) {
        Handlename = handlename;
    }

    public String getHid_status() {
        return hid_status;
    }

    public void setHid_status(String hid_status) {
        this.hid_status = hid_status;
    }

    public String getSpp_status() {
        return spp_status;
    }

    public void setSpp_status(String spp_status) {
        this.spp_status = spp_status;
    }

    public String getUsb_status() {
        return usb_status;
    }

    public void setUsb_status(String usb_status) {
        this.usb_status = usb_status;
    }

    public String getWhich_usb() {
        return which_usb;
    }

    public void setWhich_usb(String which_usb) {
        this.which_usb = which_usb;
    }

}
