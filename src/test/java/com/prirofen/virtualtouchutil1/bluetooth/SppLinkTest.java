package com.prirofen.virtualtouchutil1.bluetooth;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;

import com.prirofen.stubpad.PadStandIn;
import com.prirofen.virtualtouchutil1.BlueHandleDialog;
import com.prirofen.virtualtouchutil1.BlueTestActivity;
import com.prirofen.virtualtouchutil1.PadTests;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static com.prirofen.virtualtouchutil1.PadTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SPP driver links the pad, reads its reports into key and stick events, links it again after
 * the link drops, and gives up on a refusing pad.
 */
@RunWith(RobolectricTestRunner.class)
public class SppLinkTest {
    private Application app;
    private PadStandIn pad;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pad = PadTests.newPad(app);
    }

    @Test
    public void sppReportsReachTester() throws Exception {
        BlueHandleDialog screen = PadTests.connectSpp(app, pad);
        PadTests.waitForRow(screen, "spp_connect");
        assertEquals(PadTests.PAD_MAC, EventInjectUtil.getSppMac());

        BlueTestActivity tester = PadTests.openTester(screen);
        pad.play("send; press A");
        waitFor(() -> tester.findViewById(R.id.A).isSelected());
        pad.play("stick L 1 0");
        waitFor(() -> BlueTestActivity.L_motion.getText().toString().equals("1.0\n0.0"));
        pad.play("release A");
        waitFor(() -> !tester.findViewById(R.id.A).isSelected());

        // the link drops: the driver gives up, and 5 s later starts the running service again for that pad
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PrirofenService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        pad.dropSpp();
        waitFor(() -> !EventInjectUtil.getIsSPPconnect());
        Thread.sleep(5500);
        PadTests.runService(app, PrirofenService.class);
        waitFor(() -> EventInjectUtil.getIsSPPconnect());
        pad.play("send; press A");
        waitFor(() -> tester.findViewById(R.id.A).isSelected());
    }

    /** The connector tries four times; its last report (count 4) ends the wait on the pad screen. */
    @Test
    public void refusingPadEndsAfterFourTries() throws Exception {
        pad.refuseSpp();
        BlueHandleDialog screen = PadTests.connectSpp(app, pad);
        waitFor(() -> BluetoothInputManager.getLink().contains(screen.getString(R.string.blue_link_10)));
        assertFalse(EventInjectUtil.getIsSPPconnect());
        assertFalse(pad.isSppConnected());
    }

    /** An earlier link still marked up does not silence a refusing pad's tries and reports. */
    @Test
    public void refusingPadIsReportedWhileAnEarlierLinkIsMarkedUp() throws Exception {
        PrirofenBTConnector.setConnected(true);
        pad.refuseSpp();
        BlueHandleDialog screen = PadTests.connectSpp(app, pad);
        waitFor(() -> BluetoothInputManager.getLink().contains(screen.getString(R.string.blue_link_10)));
        assertFalse(EventInjectUtil.getIsSPPconnect());
    }
}
