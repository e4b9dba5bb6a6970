package com.prirofen.virtualtouchutil1;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.prirofen.stubpad.PadStandIn;
import com.zenverex.virtualtouchutil.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prirofen.virtualtouchutil1.PadTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pads screen behind the main screen's pad icon ends a search that found nothing on the "not found" panel. */
@RunWith(RobolectricTestRunner.class)
public class BlueHandleActivityTest {

    @Test
    public void searchEndsOnNotFoundPanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PadStandIn pad = PadTests.newPad(app);
        MainActivity tool = Robolectric.buildActivity(MainActivity.class).setup().get();
        tool.findViewById(R.id.connect_state_img).performClick();
        Intent next = shadowOf(tool).getNextStartedActivity();
        BlueHandleActivity screen = Robolectric.buildActivity(BlueHandleActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.blue_handle_three).getVisibility());
        waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());

        pad.discoveryTimesOut();
        waitFor(() -> screen.findViewById(R.id.blue_handle_two).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.blue_handle_three).getVisibility());
    }
}
