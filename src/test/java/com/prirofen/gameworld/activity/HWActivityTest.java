package com.prirofen.gameworld.activity;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud app's entry relays the game to this app's key editor service and closes. */
@RunWith(RobolectricTestRunner.class)
public class HWActivityTest {

    @Test
    public void relaysGameToKeyEditor() {
        Application app = RuntimeEnvironment.getApplication();
        HWActivity entry = Robolectric.buildActivity(HWActivity.class, new Intent(app, HWActivity.class)
                .putExtra("APPpackageName", "com.example.racer").putExtra("AppName", "Racer")).setup().get();
        assertTrue(entry.isFinishing());
        Intent relay = shadowOf(app).getNextStartedService();
        while (relay.getComponent() == null) { // the Facebook SDK's own start at launch
            relay = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.prirofen.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW", relay.getAction());
        assertEquals("com.prirofen.virtualtouchutil1.KeyboardEditService", relay.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveService(relay, 0));
        assertTrue(relay.getBooleanExtra("formCloudApp", false));
        assertEquals("com.example.racer", relay.getStringExtra("APPpackageName"));
        assertEquals("Racer", relay.getStringExtra("AppName"));
    }
}
