/*
 * Reads gamepad reports from a Bluetooth serial stream, turns each report into sixteen button
 * states and six axis values, and hands them on either by broadcast or by a direct call. When the
 * SPP flag is set, run enters runSPPDriver. That loop reads 12 or 16 bytes depending on the device
 * name, copies them as unsigned ints into unsignedByte, and passes them to ButtonStatusDisplay,
 * which fills the shared issend and motionValue arrays in place. Reports whose second byte is 198
 * first have their bits remapped through mojing. More than ten exceptions end the loop, broadcast
 * a disconnect, and may restart PrirofenService after a pause.
 */
package com.prirofen.virtualtouchutil1.bluetooth;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.virtualtouchutil1.util.SppDataHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * run blocks in the read loop until it is stopped, so whichever thread calls it is held for the
 * whole connection.
 */
public class PrirofenDriver implements Runnable {
    private static final String TAG = "PrirofenDriver";
    public static final String DRIVER_NAME = "HID.";
    public static final String DISPLAY_NAME = "Wiimote (HID)";
    private static final boolean D = false;
    private static final boolean D_BREAK_GAS = true;
    private static final boolean D1 = true;
    /**
     * Text dump rebuilt on each pass: runSPPDriver resets it to the raw unsigned bytes, then
     * ButtonStatusDisplay appends labels and the hat direction.
     */
    private String out = "";
    /**
     * Sent once at the start of runSPPDriver, and only when the device name contains "Mojing"; a
     * failed write is ignored.
     */
    private byte[] writebuffer = {0x5A, 0x02, 0x0C, 0x01};
    /**
     * Unsigned copy of the latest read, allocated with 128 entries by runSPPDriver; each pass
     * overwrites only the first bytesread entries, so later entries keep values from earlier
     * reads.
     */
    private int[] unsignedByte = null;

    protected Hashtable<Integer, byte[]> m_readBuffers = new Hashtable<Integer, byte[]>();
    private byte[] readbuffer = new byte[500];

    private ArrayList<Pair<Integer, Integer>> HIDMappings = new ArrayList<Pair<Integer, Integer>>();

    private InputStream inputStream;
    protected OutputStream outputStream;
    private String deviceName;

    /**
     * Set by terminateStopDriver and cleared by terminateStartDriver; being volatile, a change
     * made from another thread is seen at the loop's next check.
     */
    private volatile boolean terminate = false;

    /**
     * Second stop flag for the read loop; the loop also clears it itself when its error count
     * passes ten.
     */
    public volatile boolean isRunning = true;
    private boolean usingSPP;
    /**
     * Axis values: 0 and 1 are left stick X and Y, 2 and 3 are right stick X and Y, all in -1..1;
     * 4 and 5 are triggers in 0..1. Entries 6 and 7 are never written in this class.
     */
    float motionValue[] = new float[8];
    /**
     * Pressed state per control, each 0 or 1: 0 A, 1 B, 2 X, 3 Y, 4 L1, 5 R1, 6 L2, 7 R2, 8
     * SELECT, 9 START, 10 to 13 hat directions, and 14 and 15 from bits 0x20 and 0x40 of the
     * second button byte.
     */
    int issend[] = new int[16];
    boolean allowWrite = true;

    /**
     * Only stores its arguments; no stream is touched until run is called. sppMac is later sent
     * with the disconnect broadcast and passed on when the service is restarted.
     */
    public PrirofenDriver(final String deviceName, final InputStream istream, final OutputStream ostream, final boolean usingSPP, final Service service, final String sppMac) {
        this.deviceName = deviceName;
        inputStream = istream;
        outputStream = ostream;
        this.usingSPP = usingSPP;
        this.service = service;
        this.sppMac = sppMac;
    }

    /**
     * Clears the stop flag only; a loop that has already returned stays stopped until run is
     * called again.
     */
    public void terminateStartDriver() {
        terminate = false;
    }

    /**
     * Stops the read loop at its next check and zeroes the last report. unsignedByte is allocated
     * only in runSPPDriver, so this needs that method to have started first.
     */
    public void terminateStopDriver() {
        terminate = true;
        for (int i = 0; i < unsignedByte.length; i++) {
            unsignedByte[i] = 0;
        }
    }

    public String getDriverName() {
        return DRIVER_NAME;
    }

    @Override
    public void run() {
        // The usingSPP flag given to the constructor decides which read path runs.
        if (!usingSPP) {
            runPhoneJoyDriver();
        } else
            runSPPDriver();
    }

    private void runPhoneJoyDriver() {
    }

    /**
     * Maps a 16-bit unsigned value centred on 32768 into -1..1. Results beyond ±0.98 snap to the
     * end, and results within ±0.02 snap to 0. For example, 49152 gives (49152 - 32768) / 32768 =
     * 0.5, and 0 gives -1.
     */
    private float myIntToFloat(int data) {
        float rdata = (float) data;
        rdata = ((rdata - 32768F) / 32768F);

        if (rdata < -0.98) {
            rdata = -1.0F;
        }
        if (rdata > 0.98) {
            rdata = 1.0F;
        }
        if (rdata > -0.02 && rdata < 0.02) {
            rdata = 0;
        }

        return rdata;
    }

    /**
     * Same mapping for an 8-bit value centred on 128. For example, 192 gives 0.5, and 255 gives
     * 127/128 ≈ 0.992, which snaps to 1.0. 130 gives about 0.016, which falls in the dead zone and
     * becomes 0. Without the snap, +1 could never be reached, since 255 is the largest byte.
     */
    private float myIntToFloat8(int data) {
        float rdata = (float) data;
        rdata = ((rdata - 128F) / 128F);

        if (rdata < -0.98) {
            rdata = -1.0F;
        }
        if (rdata > 0.98) {
            rdata = 1.0F;
        }
        if (rdata > -0.02 && rdata < 0.02) {
            rdata = 0;
        }

        return rdata;
    }

    /**
     * Turns a key code into a label through a chain of comparisons. 0x04 to 0x1d give the letters
     * A to Z in order, 0x1e to 0x26 give the digits 1 to 9, and 0x27 gives 0, with a few more
     * codes for BACKSPACE, Space, Enter and the arrows. Any other code returns a single space.
     */
    private String GetKeyCode(int scancode) {

        String rscancode = " ";

        if (scancode == 0x04) {
            rscancode = "A";
        } else if (scancode == 0x05) {
            rscancode = "B";
        } else if (scancode == 0x06) {
            rscancode = "C";
        } else if (scancode == 0x07) {
            rscancode = "D";
        } else if (scancode == 0x08) {
            rscancode = "E";
        } else if (scancode == 0x09) {
            rscancode = "F";
        } else if (scancode == 0x0a) {
            rscancode = "G";
        } else if (scancode == 0x0b) {
            rscancode = "H";
        } else if (scancode == 0x0c) {
            rscancode = "I";
        } else if (scancode == 0x0d) {
            rscancode = "J";
        } else if (scancode == 0x0e) {
            rscancode = "K";
        } else if (scancode == 0x0f) {
            rscancode = "L";
        } else if (scancode == 0x10) {
            rscancode = "M";
        } else if (scancode == 0x11) {
            rscancode = "N";
        } else if (scancode == 0x12) {
            rscancode = "O";
        } else if (scancode == 0x13) {
            rscancode = "P";
        } else if (scancode == 0x14) {
            rscancode = "Q";
        } else if (scancode == 0x15) {
            rscancode = "R";
        } else if (scancode == 0x16) {
            rscancode = "S";
        } else if (scancode == 0x17) {
            rscancode = "T";
        } else if (scancode == 0x18) {
            rscancode = "U";
        } else if (scancode == 0x19) {
            rscancode = "V";
        } else if (scancode == 0x1a) {
            rscancode = "W";
        } else if (scancode == 0x1b) {
            rscancode = "X";
        } else if (scancode == 0x1c) {
            rscancode = "Y";
        } else if (scancode == 0x1d) {
            rscancode = "Z";
        } else if (scancode == 0x1e) {
            rscancode = "1";
        } else if (scancode == 0x1f) {
            rscancode = "2";
        } else if (scancode == 0x20) {
            rscancode = "3";
        } else if (scancode == 0x21) {
            rscancode = "4";
        } else if (scancode == 0x22) {
            rscancode = "5";
        } else if (scancode == 0x23) {
            rscancode = "6";
        } else if (scancode == 0x24) {
            rscancode = "7";
        } else if (scancode == 0x25) {
            rscancode = "8";
        } else if (scancode == 0x26) {
            rscancode = "9";
        } else if (scancode == 0x27) {
            rscancode = "0";
        } else if (scancode == 0x2a) {
            rscancode = "BACKSPACE";
        } else if (scancode == 0x2c) {
            rscancode = "Space";
        } else if (scancode == 0x58) {
            rscancode = "Enter";
        } else if (scancode == 0x4f) {
            rscancode = "RIGHT";
        } else if (scancode == 0x50) {
            rscancode = "LEFT";
        } else if (scancode == 0x51) {
            rscancode = "DOWN";
        } else if (scancode == 0x52) {
            rscancode = "UP";
        }

        return rscancode;

    }

    /**
     * Decodes one report from the unsigned array. data[1] picks the format, bytes 2 to 5 are stick
     * axes, 6 and 7 are triggers, 8 and 9 are button bit fields, and the low nibble of 10 is the
     * hat. Results go in place into motionValue, issend and hatchange, and text is appended to
     * out. A data[1] outside 196 to 207 matches no case, so all of these keep their values from
     * the previous report.
     */
    private void ButtonStatusDisplay(int[] data) {
        LogUtil.i(TAG, "解析ButtonStatusDisplay");

        switch (data[1]) {
            case 198:
                // The 198 format is first bit-remapped by mojing into datas; the rest of this case
                // reads only datas, using the same byte positions as the raw formats.
                datas = mojing(data);
            {
                LogUtil.e("123456", "开始解析");

                out = out + "NEW HID MODE : ";
                out = out + "\n";
                out = out + "Left3D X: ";
                // pos walks the report one byte at a time, so the order of these steps decides
                // which motionValue slot each byte fills.
                int pos = 2;
                int tmp = datas[pos];
                float stick = myIntToFloat8(tmp);
                motionValue[0] = stick;

                out = out + "Left3D Y: ";
                pos++;
                tmp = datas[pos];
                stick = myIntToFloat8(tmp);
                motionValue[1] = stick;


                out = out + "Right3D X: ";
                pos++;
                tmp = datas[pos];
                stick = myIntToFloat8(tmp);
                motionValue[2] = stick;

                out = out + "Right3D Y: ";
                pos++;
                tmp = datas[pos];
                stick = myIntToFloat8(tmp);
                motionValue[3] = stick;

                out = out + "L2 X: ";
                pos++;
                // Both triggers in this branch are read from the remapped datas as well.
                tmp = datas[pos];
                stick = myIntToFloat8(tmp);
                // Triggers use only the upper half of the range. Any raw value below 128 maps to a
                // negative number and is forced to 0, so raw 0 gives 0 rather than -1, while raw
                // 200 gives 72/128 = 0.5625.
                if (stick > 0.98) {
                    stick = 1.0F;
                }
                if (stick < 0.002) {
                    stick = 0.0F;
                }
                motionValue[4] = stick;

                out = out + "R2 X: ";
                pos++;
                tmp = datas[pos];
                stick = myIntToFloat8(tmp);
                if (stick > 0.98) {
                    stick = 1.0F;
                }
                if (stick < 0.002) {
                    stick = 0.0F;
                }
                motionValue[5] = stick;

                // Step past R2 to the first button byte at index 8.
                pos++;

                out = out + "BUTTON A: ";
                // Every report sets each button's issend slot to 1 or 0; the inner checks only
                // skip rewriting a value that already matches. Bits 0x04 and 0x20 of this byte are
                // not read.
                if ((datas[pos] & 0x01) == 1) {
                    if (issend[0] != 1)
                        issend[0] = 1;
                } else {
                    if (issend[0] != 0)
                        issend[0] = 0;
                }

                out = out + "BUTTON B: ";
                if ((datas[pos] & 0x02) == 2) {
                    if (issend[1] != 1)
                        issend[1] = 1;
                } else {
                    if (issend[1] != 0)
                        issend[1] = 0;
                }

                out = out + "BUTTON X: ";
                if ((datas[pos] & 0x08) == 8) {

                    if (issend[2] != 1)
                        issend[2] = 1;
                } else {
                    if (issend[2] != 0)
                        issend[2] = 0;
                }

                out = out + "BUTTON Y: ";
                if ((datas[pos] & 0x10) == 16) {
                    if (issend[3] != 1)
                        issend[3] = 1;
                } else {
                    if (issend[3] != 0)
                        issend[3] = 0;
                }

                out = out + "BUTTON L1: ";
                if ((datas[pos] & 0x40) == 64) {
                    if (issend[4] != 1)
                        issend[4] = 1;
                } else {
                    if (issend[4] != 0)
                        issend[4] = 0;
                }

                out = out + "BUTTON R1: ";
                if ((datas[pos] & 0x80) == 128) {
                    if (issend[5] != 1)
                        issend[5] = 1;
                } else {
                    if (issend[5] != 0)
                        issend[5] = 0;
                }

                // Second button byte, at index 9: bits 0x01 to 0x08 are L2, R2, SELECT and START,
                // then 0x20 and 0x40 fill slots 14 and 15; bits 0x10 and 0x80 are not read.
                pos++;

                out = out + "BUTTON L2: ";
                if ((datas[pos] & 0x01) == 1) {
                    if (issend[6] != 1)
                        issend[6] = 1;
                } else {
                    if (issend[6] != 0)
                        issend[6] = 0;
                }

                out = out + "BUTTON R2: ";
                if ((datas[pos] & 0x02) == 2) {
                    if (issend[7] != 1)
                        issend[7] = 1;
                } else {
                    if (issend[7] != 0)
                        issend[7] = 0;
                }

                out = out + "BUTTON SELECT: ";
                if ((datas[pos] & 0x04) == 4) {
                    if (issend[8] != 1)
                        issend[8] = 1;
                } else {
                    if (issend[8] != 0)
                        issend[8] = 0;
                }

                out = out + "BUTTON START: ";
                if ((datas[pos] & 0x08) == 8) {
                    if (issend[9] != 1)
                        issend[9] = 1;
                } else {
                    if (issend[9] != 0)
                        issend[9] = 0;
                }

                if ((datas[pos] & 0x20) == 32) {
                    if (issend[14] != 1)
                        issend[14] = 1;
                } else {
                    if (issend[14] != 0)
                        issend[14] = 0;
                }

                if ((datas[pos] & 0x40) == 64) {
                    if (issend[15] != 1)
                        issend[15] = 1;
                } else {
                    if (issend[15] != 0)
                        issend[15] = 0;
                }

                pos++;

                out = out + "\n";
                out = out + "\n";
                out = out + "HAT : ";
                out = out + "\n";


                // The hat value is turned into a direction mask, going by the text each case
                // appends: 0x01 for Y+1, 0x02 for Y-1, 0x04 for X-1 and 0x08 for X+1. Diagonals
                // combine two bits; for example, 0x02 gives 9 = 0x01 | 0x08. Values 9 to 15 fall
                // to default and count as centred.
                switch (datas[pos] & 0x0f) {
                    case 0x00:
                        hatchange = 0;
                        out = out + "X==0.0 ,Y==0.0";
                        break;
                    case 0x01:
                        hatchange = 1;
                        out = out + "X==0.0 ,Y==1.0";
                        break;
                    case 0x02:
                        hatchange = 9;
                        out = out + "X=1.0 ,Y==1.0";
                        break;
                    case 0x03:
                        hatchange = 8;
                        out = out + "X=1.0 ,Y==0.0";
                        break;
                    case 0x04:
                        hatchange = 10;
                        out = out + "X==1.0 ,Y==-1.0";
                        break;
                    case 0x05:
                        hatchange = 2;
                        out = out + "X==0.0 ,Y== -1.0";
                        break;
                    case 0x06:
                        hatchange = 6;
                        out = out + "X==-1.0 ,Y==-1.0";
                        break;
                    case 0x07:
                        hatchange = 4;
                        out = out + "X==-1.0 ,Y==0.0";
                        break;
                    case 0x08:
                        hatchange = 5;
                        out = out + "X==-1.0 ,Y==1.0";
                        break;
                    default:
                        hatchange = 0;
                        out = out + "X==0.0 ,Y==0.0";
                        break;
                }

                // Spreads the mask over issend 10 to 13 so each direction acts as its own button;
                // for example, a mask of 9 sets both 10 and 13.
                if ((hatchange & 0x01) == 1) {
                    if (issend[10] != 1)
                        issend[10] = 1;
                } else {
                    if (issend[10] != 0)
                        issend[10] = 0;
                }

                if ((hatchange & 0x02) == 2) {
                    if (issend[11] != 1)
                        issend[11] = 1;
                } else {
                    if (issend[11] != 0)
                        issend[11] = 0;
                }

                if ((hatchange & 0x04) == 4) {
                    if (issend[12] != 1)
                        issend[12] = 1;
                } else {
                    if (issend[12] != 0)
                        issend[12] = 0;
                }

                if ((hatchange & 0x08) == 8) {
                    if (issend[13] != 1)
                        issend[13] = 1;
                } else {
                    if (issend[13] != 0)
                        issend[13] = 0;
                }

                out = out + "\n";
            }
            break;

            // Case 196 has no body and falls through, so 196, 197 and 199 to 207 all read straight
            // from data without remapping. This block repeats the 198 block byte for byte, so a
            // layout change must be made in both.
            case 196:

            case 197:
            case 199:
            case 200:
            case 201:
            case 202:
            case 203:
            case 204:
            case 205:
            case 206:
            case 207: {
                LogUtil.e(TAG, "开始解析");

                out = out + "NEW HID MODE : ";
                out = out + "\n";
                out = out + "Left3D X: ";
                int pos = 2;
                int tmp = data[pos];
                float stick = myIntToFloat8(tmp);
                motionValue[0] = stick;

                out = out + "Left3D Y: ";
                pos++;
                tmp = data[pos];
                stick = myIntToFloat8(tmp);
                motionValue[1] = stick;


                out = out + "Right3D X: ";
                pos++;
                tmp = data[pos];
                stick = myIntToFloat8(tmp);
                motionValue[2] = stick;

                out = out + "Right3D Y: ";
                pos++;
                tmp = data[pos];
                stick = myIntToFloat8(tmp);
                motionValue[3] = stick;

                out = out + "L2 X: ";
                pos++;
                tmp = data[pos];
                stick = myIntToFloat8(tmp);
                if (stick > 0.98) {
                    stick = 1.0F;
                }
                if (stick < 0.002) {
                    stick = 0.0F;
                }
                motionValue[4] = stick;

                out = out + "R2 X: ";
                pos++;
                tmp = data[pos];
                stick = myIntToFloat8(tmp);
                if (stick > 0.98) {
                    stick = 1.0F;
                }
                if (stick < 0.002) {
                    stick = 0.0F;
                }
                motionValue[5] = stick;
                pos++;

                out = out + "BUTTON A: ";
                if ((data[pos] & 0x01) == 1) {
                    if (issend[0] != 1)
                        issend[0] = 1;
                } else {
                    if (issend[0] != 0)
                        issend[0] = 0;
                }

                out = out + "BUTTON B: ";
                if ((data[pos] & 0x02) == 2) {
                    if (issend[1] != 1)
                        issend[1] = 1;
                } else {
                    if (issend[1] != 0)
                        issend[1] = 0;
                }

                out = out + "BUTTON X: ";
                if ((data[pos] & 0x08) == 8) {

                    if (issend[2] != 1)
                        issend[2] = 1;
                } else {
                    if (issend[2] != 0)
                        issend[2] = 0;
                }

                out = out + "BUTTON Y: ";
                if ((data[pos] & 0x10) == 16) {
                    if (issend[3] != 1)
                        issend[3] = 1;
                } else {
                    if (issend[3] != 0)
                        issend[3] = 0;
                }

                out = out + "BUTTON L1: ";
                if ((data[pos] & 0x40) == 64) {
                    if (issend[4] != 1)
                        issend[4] = 1;
                } else {
                    if (issend[4] != 0)
                        issend[4] = 0;
                }

                out = out + "BUTTON R1: ";
                if ((data[pos] & 0x80) == 128) {
                    if (issend[5] != 1)
                        issend[5] = 1;
                } else {
                    if (issend[5] != 0)
                        issend[5] = 0;
                }

                pos++;

                out = out + "BUTTON L2: ";
                if ((data[pos] & 0x01) == 1) {
                    if (issend[6] != 1)
                        issend[6] = 1;
                } else {
                    if (issend[6] != 0)
                        issend[6] = 0;
                }

                out = out + "BUTTON R2: ";
                if ((data[pos] & 0x02) == 2) {
                    if (issend[7] != 1)
                        issend[7] = 1;
                } else {
                    if (issend[7] != 0)
                        issend[7] = 0;
                }

                out = out + "BUTTON SELECT: ";
                if ((data[pos] & 0x04) == 4) {
                    if (issend[8] != 1)
                        issend[8] = 1;
                } else {
                    if (issend[8] != 0)
                        issend[8] = 0;
                }

                out = out + "BUTTON START: ";
                if ((data[pos] & 0x08) == 8) {
                    if (issend[9] != 1)
                        issend[9] = 1;
                } else {
                    if (issend[9] != 0)
                        issend[9] = 0;
                }

                if ((data[pos] & 0x20) == 32) {
                    if (issend[14] != 1)
                        issend[14] = 1;
                } else {
                    if (issend[14] != 0)
                        issend[14] = 0;
                }

                if ((data[pos] & 0x40) == 64) {
                    if (issend[15] != 1)
                        issend[15] = 1;
                } else {
                    if (issend[15] != 0)
                        issend[15] = 0;
                }

                pos++;

                out = out + "\n";
                out = out + "\n";
                out = out + "HAT : ";
                out = out + "\n";


                // Same value-to-mask table as the 198 branch, feeding issend 10 to 13 the same
                // way.
                switch (data[pos] & 0x0f) {
                    case 0x00:
                        hatchange = 0;
                        out = out + "X==0.0 ,Y==0.0";
                        break;
                    case 0x01:
                        hatchange = 1;
                        out = out + "X==0.0 ,Y==1.0";
                        break;
                    case 0x02:
                        hatchange = 9;
                        out = out + "X=1.0 ,Y==1.0";
                        break;
                    case 0x03:
                        hatchange = 8;
                        out = out + "X=1.0 ,Y==0.0";
                        break;
                    case 0x04:
                        hatchange = 10;
                        out = out + "X==1.0 ,Y==-1.0";
                        break;
                    case 0x05:
                        hatchange = 2;
                        out = out + "X==0.0 ,Y== -1.0";
                        break;
                    case 0x06:
                        hatchange = 6;
                        out = out + "X==-1.0 ,Y==-1.0";
                        break;
                    case 0x07:
                        hatchange = 4;
                        out = out + "X==-1.0 ,Y==0.0";
                        break;
                    case 0x08:
                        hatchange = 5;
                        out = out + "X==-1.0 ,Y==1.0";
                        break;
                    default:
                        hatchange = 0;
                        out = out + "X==0.0 ,Y==0.0";
                        break;
                }

                if ((hatchange & 0x01) == 1) {
                    if (issend[10] != 1)
                        issend[10] = 1;
                } else {
                    if (issend[10] != 0)
                        issend[10] = 0;
                }

                if ((hatchange & 0x02) == 2) {
                    if (issend[11] != 1)
                        issend[11] = 1;
                } else {
                    if (issend[11] != 0)
                        issend[11] = 0;
                }

                if ((hatchange & 0x04) == 4) {
                    if (issend[12] != 1)
                        issend[12] = 1;
                } else {
                    if (issend[12] != 0)
                        issend[12] = 0;
                }

                if ((hatchange & 0x08) == 8) {
                    if (issend[13] != 1)
                        issend[13] = 1;
                } else {
                    if (issend[13] != 0)
                        issend[13] = 0;
                }
                out = out + "\n";
            }
            break;


        }

    }

    /**
     * Loop counters and scratch values for mojing; being fields, they hold the last bit visited
     * after a call.
     */
    int scanRow;
    int scanBit;
    int maskedBit;
    int targetBit;
    /**
     * Remapped report from the most recent 198 packet; mojing builds a new array on each call.
     */
    int[] datas;
    /**
     * Direction mask of the last decoded hat value, 0 when centred; its four bits match issend 10
     * to 13.
     */
    public int hatchange;

    /**
     * Read loop for the serial link, running until isRunning is cleared or terminate is set; each
     * pass decodes one read and publishes the shared arrays. InputStream.read blocks until data
     * arrives, so a stop request takes effect only once the next read returns or throws.
     */
    public void runSPPDriver() {
        LogUtil.i(TAG, "解析runSPPDriver " + deviceName);
        byte[] buffer = new byte[128];
        unsignedByte = new int[128];
        int bytesread = 0;
        int errors = 0;
        // Clears all sixteen button states so nothing from a previous run is reported as pressed.
        for (int i = 0; i < issend.length; i++) {
            issend[i] = 0;
        }
        int i;
        // Devices whose name contains "Mojing" get writebuffer sent once before reading; a failed
        // write is swallowed and reading still starts.
        if (deviceName.contains("Mojing")) {
            try {
                outputStream.write(writebuffer);
            } catch (java.lang.Exception e) {
            }
        }
        while (isRunning && !terminate) {
            try {
                // available() is only logged; the read below does not depend on it.
                LogUtil.i(TAG, "解析inputStream" + inputStream.available());
                // Names containing "Prirofen" read up to 12 bytes and others up to 16. Read may
                // return fewer bytes than asked, so only the first bytesread entries of
                // unsignedByte are refreshed.
                if (deviceName.contains("Prirofen")) {
                    bytesread = inputStream.read(buffer, 0, 12);
                } else {
                    bytesread = inputStream.read(buffer, 0, 16);
                }

                LogUtil.i(TAG, "解析");
                // Converts each signed byte to 0..255 by adding 256 to negatives, so -1 becomes
                // 255 and -128 becomes 128. A return of -1 at end of stream makes this loop do
                // nothing.
                for (i = 0; i < bytesread; i++) {

                    int a;
                    if (buffer[i] >= 0) {
                        a = buffer[i];
                    } else {
                        a = 256 + buffer[i];
                    }
                    unsignedByte[i] = a;
                }

                // Resetting out on every pass keeps the dump to this report only.
                out = "";

                out = "Read: ";
                // The dump lists all 128 entries, including those this read did not refresh.
                for (i = 0; i < unsignedByte.length; i++)
                    out = out + unsignedByte[i] + " ";

                out = out + "\n";
                out = out + "\n";
                ButtonStatusDisplay(unsignedByte);

                // Both paths hand over the same issend and motionValue arrays, which the next pass
                // overwrites in place.
                if (ConfigUtil.getisCloudApp()) {
                    LogUtil.i(TAG, "发送广播");
                    Intent intent = new Intent();
                    // Receivers must match this action and use the KEY_CODE, KEY_3D and
                    // KEY_DEVNAME extras to get the int[] buttons, the float[] axes and the device
                    // name.
                    intent.setAction("KEY_CODE_FROM_SERVICE");
                    intent.putExtra("KEY_CODE", issend);
                    intent.putExtra("KEY_3D", motionValue);
                    intent.putExtra("KEY_DEVNAME", deviceName);

                    service.sendBroadcast(intent);
                }
                else{
                    LogUtil.i(TAG, "不发送广播");
                    // Without a broadcast, the same data goes out by a direct call, with null and
                    // 0 for the two middle arguments.
                    SppDataHelper.receiver(issend, motionValue, null, 0, deviceName);
                }
            } catch (java.lang.Exception e) {
                LogUtil.i(TAG, "Exception" + e.getMessage());
                e.printStackTrace();
                // errors counts every exception in the loop for the whole run, and no good read
                // resets it, so the eleventh failure overall triggers teardown.
                errors++;
                if (errors > 10) {
                    // Teardown marks the link down in the connector and EventInjectUtil,
                    // broadcasts spp_disconnect with the MAC, and clears isRunning so the while
                    // check exits after this pass.
                    PrirofenBTConnector.setConnected(false);
                    EventInjectUtil.setIsSPPconnect(false);
                    EventInjectUtil.setSppMac(null);
                    EventInjectUtil.setSppName(null);
                    Intent mIntent = new Intent();
                    mIntent.setAction("spp_disconnect");
                    mIntent.putExtra("connect_driver", sppMac);
                    service.sendBroadcast(mIntent);
                    isRunning = false;
                    try {
                        PrirofenBTConnector.setConnected(false);
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    // If a running service's class name contains "PrirofenService", this thread
                    // waits five seconds and then starts PrirofenService with the MAC in the
                    // blue_mac extra.
                    if (isServiceRunning(service, "PrirofenService")) {
                        LogUtil.i(TAG, "isServiceRunning(service,)");
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        Intent mintent = new Intent(service,
                                PrirofenService.class);
                        mintent.putExtra("blue_mac", sppMac);
                        service.startService(mintent);
                    }

                }
            }
        }
    }

    /**
     * Matches by substring, so any running service whose class name contains className counts;
     * only the first 100 entries from getRunningServices are checked. An empty list returns false
     * at once.
     */
    public static boolean isServiceRunning(Context mContext, String className) {

        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(100);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            LogUtil.i(TAG, serviceList.get(i).service.getClassName());
            if (serviceList.get(i).service.getClassName().contains(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Sends both broadcasts, starts the service again on teardown, and serves as the Context for
     * isServiceRunning.
     */
    public Service service;
    /**
     * Widens a byte to 0..255, since b & 0xff drops the sign extension; for example, (byte) 0xF0,
     * which is -16, gives 240. The shift term is 0 and changes nothing, because << binds tighter
     * than &, and | binds loosest.
     */
    public static int byteToUnsignedInt(byte b) {
        return 0x00 << 24 | b & 0xff;
    }

    /**
     * Returns a new array of the same length with each byte widened by byteToUnsignedInt; an empty
     * input gives an empty array.
     */
    public static int[] signedToUnsigned(byte[] signed) {
        int[] unsigned = new int[signed.length];
        for (int i = 0; i < signed.length; i++) {
            unsigned[i] = byteToUnsignedInt(signed[i]);
        }
        return unsigned;
    }

    private String sppMac;


    /**
     * Rebuilds a 16-byte report by moving each of the 96 bits in data[2] to data[13] to the byte
     * and bit named by one row of Constants.JIAMI_DATA_TAB. Row scanRow * 8 + scanBit covers input
     * byte scanRow + 2, bit 7 - scanBit, so bits run from most to least significant. For example,
     * scanRow 1 with scanBit 3 uses row 11 and tests data[3] & 0x10. data needs at least 14
     * entries.
     */
    public int[] mojing(int[] data) {

        //Mojing 数据处理
        int[] datas = new int[16];
        // Every output byte starts at 0 and bits are only ORed in, so an output bit ends up 1 only
        // if some mapped input bit is 1.
        for (scanRow = 0; scanRow < datas.length; scanRow++) {
            datas[scanRow] = 0;
        }

        for (scanRow = 0; scanRow < 12; scanRow++) {
            for (scanBit = 0; scanBit < 8; scanBit++) {
                // Entry [1] is the bit position within the output byte and entry [0] is that
                // byte's index; [0] must stay within 0..15 for the write to land in datas.
                targetBit = Constants.JIAMI_DATA_TAB[scanRow * 8 + scanBit][1];
                maskedBit = data[scanRow + 2] & (1 << (7 - scanBit));

                if (maskedBit == 0) { // the targetBit bit is clear in the ciphertext, so skip it!

                } else { // the targetBit bit is set in the ciphertext so set it
                    // If two rows share a target, their bits are ORed, so either set input bit
                    // sets it.
                    datas[Constants.JIAMI_DATA_TAB[scanRow * 8 + scanBit][0]] |= (1 << targetBit);
                }
            }

        }
        return datas;
    }
}
