package com.prirofen.virtualtouchutil1.bluetooth.ble;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.prirofen.stubpad.PadStandIn;
import com.prirofen.virtualtouchutil1.BlueTestActivity;
import com.prirofen.virtualtouchutil1.PadTests;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.bluetooth.Constants;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static com.prirofen.virtualtouchutil1.PadTests.row;
import static com.prirofen.virtualtouchutil1.PadTests.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The BLE driver links the pad found by the scan, reads its packets, and lets go of it. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    private Application app;
    private PadStandIn pad;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pad = PadTests.newPad(app);
    }

    @Test
    public void bleReportsReachTesterThenDisconnect() throws Exception {
        Activity[] screen = new Activity[1];
        ServiceController<BluetoothLeService> service = PadTests.connectBle(app, pad, screen);
        assertArrayEquals(Constants.VIBRATION_DATA, pad.lastBleWrite());
        assertEquals(PadTests.PAD_NAME, EventInjectUtil.getBleName());
        ListView list = PadTests.waitForRow(screen[0], "ble_connect");

        BlueTestActivity tester = PadTests.openTester(screen[0]);
        for (int i = 0; i < 7; i++) {
            pad.send(); // the first packets pick the packet decoder
        }
        pad.press("X");
        waitFor(() -> tester.findViewById(R.id.X).isSelected());
        pad.stick(false, -1f, 0f);
        waitFor(() -> BlueTestActivity.R_motion.getText().toString().equals("-1.0\n0.0"));

        row(list, 0).findViewById(R.id.blue_list_item_button_ble).performClick();
        service.withIntent(PadTests.lastStart(app, BluetoothLeService.class, "disconnect")).startCommand(0, 2);
        waitFor(() -> !EventInjectUtil.getIsBleConnecte() && !pad.isBleConnected());
        PadTests.waitForRow(screen[0], "hid_disconnect");
    }
}
