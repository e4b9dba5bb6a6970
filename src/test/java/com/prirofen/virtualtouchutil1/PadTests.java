package com.prirofen.virtualtouchutil1;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.prirofen.stubpad.PadStandIn;
import com.prirofen.virtualtouchutil1.bluetooth.BluetoothManager;
import com.prirofen.virtualtouchutil1.bluetooth.PrirofenBTConnector;
import com.prirofen.virtualtouchutil1.bluetooth.PrirofenService;
import com.prirofen.virtualtouchutil1.bluetooth.ble.BluetoothLeService;
import com.prirofen.virtualtouchutil1.entity.BlueHandle;
import com.prirofen.virtualtouchutil1.bluetooth.ble.SampleGattAttributes;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;
import com.zenverex.virtualtouchutil.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the pad tests. */
public class PadTests {
    public static final String PAD_NAME = "Prirofen-G3s";
    public static final String PAD_MAC = "85:55:A1:B2:C3:D4";

    /** Clears the link state kept in statics by earlier tests and powers a pad on. */
    public static PadStandIn newPad(Application app) {
        EventInjectUtil.setIsSPPconnect(false);
        EventInjectUtil.setIsHIDconnect(false);
        EventInjectUtil.setIsBleConnecte(false);
        EventInjectUtil.mHIDDevName = null;
        BluetoothManager.setSearchingForGamepad(false);
        BluetoothManager.setFoundGamepad(false);
        PrirofenBTConnector.setConnected(false);
        ConfigUtil.setisCloudApp(false);
        // a phone always has an input method set
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.ime/.Ime");
        return new PadStandIn(app, PAD_NAME, PAD_MAC, SampleGattAttributes.PRIROFEN_BLE_SERVICE_UUID_STR,
                SampleGattAttributes.PRIROFEN_BLE_CHARACTERISTICS_HANDLE_UUID_STR).powerOn();
    }

    /** The pad screen as the touch tool's main screen opens it (its pad button). */
    public static BlueHandleDialog openPadDialog(Application app) {
        return openPadDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    public static BlueHandleDialog openPadDialog(MainActivity tool) {
        // as a user sees it: the link row shows the linked pad's name once the screen's
        // per-second refresh has run, and the button then opens the pad screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tool.findViewById(R.id.handle_btn).performClick();
        Intent next = shadowOf(tool).getNextStartedActivity();
        assertEquals(BlueHandleDialog.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BlueHandleDialog.class, next).setup().get();
    }

    /** Runs the last service of that class the app asked for, as the system would. */
    public static <T extends Service> ServiceController<T> runService(Application app, Class<T> type) throws Exception {
        return Robolectric.buildService(type, lastStart(app, type, null)).create().startCommand(0, 1);
    }

    /** The last start of that service (with that extra, if given) the app asked for. */
    public static Intent lastStart(Application app, Class<? extends Service> type, String extra) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())
                        && (extra == null || next.hasExtra(extra))) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The pad row of the screen once its status reads so (e.g. "hid_connect"). */
    public static ListView waitForRow(Activity screen, String status) throws Exception {
        ListView list = screen.findViewById(R.id.blue_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && status.equals(status(list)));
        return list;
    }

    private static String status(ListView list) {
        BlueHandle pad = (BlueHandle) list.getAdapter().getItem(0);
        if (pad.getBle_status().equals("ble_connect")) {
            return "ble_connect";
        }
        if (pad.getSpp_status().equals("spp_connect")) {
            return "spp_connect";
        }
        return pad.getHid_status();
    }

    /** A bonded pad linked over HID, shown on the pad screen the tool opens, switched to SPP there. */
    public static BlueHandleDialog connectSpp(Application app, PadStandIn pad) throws Exception {
        pad.completePairing();
        pad.reconnectHid();
        BlueHandleDialog screen = openPadDialog(app);
        ListView list = waitForRow(screen, "hid_connect");
        row(list, 0).findViewById(R.id.item_detail).performClick();
        runService(app, PrirofenService.class);
        return screen;
    }

    /** The pad found by the pad screen's BLE scan, which connects it. */
    public static ServiceController<BluetoothLeService> connectBle(Application app, PadStandIn pad, Activity[] screen)
            throws Exception {
        screen[0] = openPadDialog(app);
        waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        pad.advertise();
        ServiceController<BluetoothLeService> ble = runService(app, BluetoothLeService.class);
        waitFor(() -> EventInjectUtil.getIsBleConnecte() && pad.isBleConnected());
        return ble;
    }

    /** The pad tester as the connected pad's row opens it. */
    public static BlueTestActivity openTester(Activity screen) {
        row(screen.<ListView>findViewById(R.id.blue_listview), 0).findViewById(R.id.item_test).performClick();
        Intent next;
        do {
            next = shadowOf(screen).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(BlueTestActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BlueTestActivity.class, next).setup().get();
    }

    /** A fresh view of one pad row, bound as the list shows it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 150 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out waiting", condition.call());
    }
}
