/*
 * Tracks one controller link over Bluetooth through static state: connected, searching and found
 * flags, plus the found-device records. connect initialises the shared BluetoothInstance and
 * returns early when there is no adapter or when a link or search is already active. It then looks
 * among bonded devices for the requested address and starts an SPP connector on it, or falls back
 * to discovery when none matches. disconnect closes the found device's sockets and clears the
 * flags. isDeviceAlive probes a device by opening and closing an RFCOMM socket.
 */
package com.prirofen.virtualtouchutil1.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class BluetoothManager {
    private static boolean connectedToGamepad = false;
    private static boolean searchingForGamepad = false;
    private static boolean foundGamepad = false;
    private static FoundDevice foundDevice = null;
    /**
     * Set by doFindTargetBtDev and used by connect. It is separate from foundDevice, which
     * isDeviceAlive() and disconnect read.
     */
    private static FoundDevice hidsppdevice;

    /**
     * Returns true at once when Bluetooth is already on; otherwise it returns the result of
     * initBluetooth.
     */
    public static boolean ensureBluetoothIsOn(){
        boolean result = true;
        if( !BluetoothInstance.get().isOn()) {
            result = BluetoothInstance.get().initBluetooth();
        }
        return result;
    }

    public static boolean isDeviceAlive(){
        if( foundDevice == null){
            return false;
        }
        // Probes with Constants.SPP_UUID and blocks in the same way as the two-argument overload.
        return isDeviceAlive(foundDevice, UUID.fromString(Constants.SPP_UUID));
    }

    /**
     * Picks the bonded device whose name contains "Prirofen" and whose address equals mac, kept in
     * hidsppdevice; other names never match.
     */
    private static boolean doFindTargetBtDev(String mac) {
        boolean spp_connected = false;
        Set<BluetoothDevice>	pairedDevices =  BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if  (pairedDevices.size() > 0) {
            for ( final BluetoothDevice device: pairedDevices) {
                final BluetoothDevice d = device;
                String name = d.getName() == null ? "" : d.getName().trim();
                // Matching uses contains on the trimmed name. A null name counts as empty, so it
                // never matches.
                if ( name.contains("Prirofen") ) {
                    // If several bonded entries match, the last one iterated wins.
                    if(device.getAddress().equals(mac)){
                        hidsppdevice = new FoundDevice( name, d);
                        spp_connected = true;
                    }
                } else if ( name.contains("Mojing") ) {
                    // Mojing devices are skipped
                }
            }
        }
        return spp_connected;
    }

    public static void connect(Service service, String mac) {
        // This runs before the guard, so BluetoothInstance is initialised with this service even
        // when the call returns early.
        BluetoothInstance.initInstance(service);

        // Returning while connected or searching stops a second call from starting an overlapping
        // connection attempt.
        if(   ! deviceHasBluetooth() || BluetoothManager.isConnectedToGamepad() || BluetoothManager.isSearchingForGamepad() ) {
            return ;
        }

        BluetoothManager.setFoundGamepad(false);
        BluetoothManager.ensureBluetoothIsOn();

        if ( doFindTargetBtDev(mac) ) {
            startPairingSPPMote( hidsppdevice, service ) ;
        } else {
            scanForNykoDevice();
        }
    }

    public static void reprogramController() {
        try {
            BluetoothInstance.get().getFoundDevice().getControlSocket();
            BluetoothSocket sock = BluetoothInstance.get().getFoundDevice().getInterruptSocket();
            OutputStream out = sock.getOutputStream();

            byte[] data = new byte[]{
                    (byte) 0xA2, //HID header
                    106, 81, 82, 79, 80, 0, 13, 15, 14, 12, 0, 88, 74, 6,
                    34, 36, 35, 37, 33, 30, 32, 31, 35, 37, 39, 36
            };

            // The header byte and the fixed report go out in one write. Any failure, including a
            // null device or socket, is caught and printed.
            out.write(data);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void scanForNykoDevice() {
        // Discovery starts only when Bluetooth is on and not already discovering. When it is off,
        // this call only tries to switch it on.
        if (BluetoothInstance.get().isOn()) {
            if (!BluetoothInstance.get().isDiscovering()) {
                BluetoothInstance.get().startDiscovery();

            }

        } else {
            if (!BluetoothInstance.get().initBluetooth()) {


            }
        }
    }

    public static void startPairingSPPMote(FoundDevice foundDevice, Service service) {
        // Uses the standard Serial Port Profile service UUID. The connector is registered with
        // BluetoothInstance before execute, so it can be reached while running.
        PrirofenBTConnector handshake = new PrirofenBTConnector(foundDevice,
                "00001101-0000-1000-8000-00805f9b34fb", 1, service);
        BluetoothInstance.get().setBTConnector(handshake);
        handshake.execute();
    }

    public static void startPairingHIDMote(FoundDevice foundDevice, Service service) {
        // Same as the SPP variant, but with the standard HID profile UUID and 0 as the third
        // argument.
        PrirofenBTConnector handshake = new PrirofenBTConnector(foundDevice,
                "00001124-0000-1000-8000-00805f9b34fb", 0, service);
        BluetoothInstance.get().setBTConnector(handshake);
        handshake.execute();
    }


    public static boolean disconnect() {
        boolean result = false;
        // Returns true only when a found device exists and every close succeeds. An IOException
        // skips the remaining closes and leaves all flags unchanged.
        try {
            if (getFoundDevice() != null) {
                if (getFoundDevice().getControlSocket() != null) {
                    getFoundDevice().getControlSocket().close();
                }
                if (getFoundDevice().getInterruptSocket() != null) {
                    getFoundDevice().getInterruptSocket().close();
                }
                setConnectedToGamepad(false);
                setFoundGamepad(false);
                setSearchingForGamepad(false);
                result = true;
            }
        } catch (IOException ioe) {

        }
        return result;
    }

    public static boolean isConnectedToGamepad() {
        return connectedToGamepad;
    }

    public static void setConnectedToGamepad(boolean connectedToGamepad) {
        BluetoothManager.connectedToGamepad = connectedToGamepad;
    }

    public static boolean isSearchingForGamepad() {
        return searchingForGamepad;
    }

    public static void setSearchingForGamepad(boolean searchingForGamepad) {
        BluetoothManager.searchingForGamepad = searchingForGamepad;
    }

    public static boolean hasFoundGamepad() {
        return foundGamepad;
    }

    public static void setFoundGamepad(boolean foundGamepad) {
        BluetoothManager.foundGamepad = foundGamepad;
    }

    public static FoundDevice getFoundDevice() {
        return foundDevice;
    }

    public static void setFoundDevice(FoundDevice foundDevice) {
        BluetoothManager.foundDevice = foundDevice;
    }

    /**
     * Try to connect to a device
     * @return false if it does not work.
     */
    public static boolean isDeviceAlive(FoundDevice foundDevice, UUID uuid){
        boolean result = false;
        if( foundDevice != null ) {
            BluetoothSocket socket = null;
            try {
                // connect blocks the calling thread until it succeeds or fails, so a caller on the
                // main thread stalls until it returns.
                socket = foundDevice.DEVICE.createRfcommSocketToServiceRecord(uuid);
                socket.connect();
                socket.close();
                result = true;
            } catch (Exception e) {
                // A failure whose text contains "busy" still counts as alive; any other exception
                // gives false.
                result = e.toString().contains("busy");
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return result;
    }

    public static boolean deviceHasBluetooth(){
        boolean result = false;
        try {
            // Looper.prepare throws on a thread that already has a Looper. That exception is
            // ignored, so the adapter check runs either way.
            Looper.prepare();
        }catch (Exception e){}
        try{
            if (BluetoothAdapter.getDefaultAdapter() != null){
                result = true;
            }
        }catch (Exception e){}

        return result;
    }

}
