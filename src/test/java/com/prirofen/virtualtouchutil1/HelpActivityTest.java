package com.prirofen.virtualtouchutil1;

import android.content.Intent;
import android.widget.TextView;

import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.util.EventInjectUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The help page shows the version, sends the save-log switch to the mapping service and opens About. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @After
    public void tearDown() {
        MappingServiceStandIn.stop();
    }

    @Test
    public void saveLogSwitchReachesService() throws Exception {
        MappingServiceStandIn service = MappingServiceStandIn.start(RuntimeEnvironment.getApplication());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("版本　v" + InfoSource.getVersionName(help),
                ((TextView) help.findViewById(R.id.app_version)).getText().toString());
        help.findViewById(R.id.cb_save_log).performClick();
        assertEquals("1", service.await(EventInjectUtil.CMD_SAVE_LOG, 2000).get(0));
        help.findViewById(R.id.about_tools).performClick();
        Intent about = shadowOf(help).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
    }
}
