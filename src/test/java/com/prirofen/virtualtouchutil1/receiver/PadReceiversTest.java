package com.prirofen.virtualtouchutil1.receiver;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import com.prirofen.stubpad.PadStandIn;
import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.PadTests;
import com.prirofen.virtualtouchutil1.model.AxisEvent;
import com.prirofen.virtualtouchutil1.util.CommonUtils;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.prirofen.virtualtouchutil1.PadTests.waitFor;
import static org.junit.Assert.assertTrue;

/** The mapping service's status broadcast and the pad frames broadcast for a cloud app reach their receivers. */
@RunWith(RobolectricTestRunner.class)
public class PadReceiversTest {

    @After
    public void tearDown() {
        MappingServiceStandIn.stop();
        CodeReceiverHelper.setSppListener(null);
        ConfigUtil.setisCloudApp(false);
    }

    @Test
    public void serviceStatusAndCloudFramesArrive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.setServiceVersion(-1);
        MappingServiceStandIn.start(app);
        waitFor(() -> CommonUtils.getServiceVersion() == MappingServiceStandIn.version());

        PadStandIn pad = PadTests.newPad(app);
        final List<String> seen = new ArrayList<String>();
        CodeReceiverHelper.setSppListener(new CodeReceiverHelper.OnPrirofenKeyListener() {
            public void onPrirofenKeyUp(int index, KeyEvent event) {
                seen.add("up " + event.getKeyCode());
            }

            public void onPrirofenKeyDown(int index, KeyEvent event) {
                seen.add("down " + event.getKeyCode());
            }

            public void onPrirofen3D(int index, AxisEvent event) {
                if (event.getLeft3DY() != 0) {
                    seen.add("stick " + event.getLeft3DY());
                }
            }
        });
        PadTests.connectBle(app, pad, new Activity[1]);
        ConfigUtil.setisCloudApp(true);
        for (int i = 0; i < 7; i++) {
            pad.send();
        }
        pad.press("B");
        pad.stick(true, 0f, 1f);
        waitFor(() -> seen.contains("stick 1.0"));
        assertTrue(seen.contains("down " + KeyEvent.KEYCODE_BUTTON_B));
    }
}
