package com.prirofen.virtualtouchutil1.cloudconfig;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.stubservice.MappingServiceStandIn;
import com.prirofen.virtualtouchutil1.KeyboardEditService;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.db.ShareStateInfoDao;
import com.prirofen.virtualtouchutil1.entity.ShareStateInfo;
import com.prirofen.virtualtouchutil1.util.ConfigUtil;
import com.prirofen.virtualtouchutil1.view.KeyboardViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static com.prirofen.virtualtouchutil1.KeymapTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud-config panel shares the saved layout, lists it under Hot, downloads it into the
 * database, likes and uses it, and keeps the layout in a local slot that can be used.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveShareActivityTest {

    static int indexOf(ListView list, String title) {
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ShareStateInfo && title.equals(((ShareStateInfo) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void shareDownloadLikeUseAndSlots() throws Exception {
        ReplacementServer.ensureStarted();
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        signIn("g3");
        KeyboardEditService service = launchGame(MappingServiceStandIn.start(app()));
        KeyboardViewNew editor = openEditor(service);
        place(editor, R.id.a, 180, 160);
        editor.findViewById(R.id.close_btn).performClick();
        settle();

        Robolectric.buildActivity(ArchiveShareActivity.class).setup();
        settle();
        NetWhichStateFragment panel = inLatestDialog(NetWhichStateFragment.class);
        final String title = "g3" + System.nanoTime() % 100000;
        panel.findViewById(R.id.net_share_tv).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.share_titlename)).setText(title);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_ok).performClick();

        final NetStateFragment hot = find(panel, NetStateFragment.class).get(0);
        final ListView list = (ListView) hot.findViewById(R.id.listview);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return indexOf(list, title) >= 0;
            }
        });
        final int at = indexOf(list, title);
        final ShareStateInfo share = (ShareStateInfo) list.getAdapter().getItem(at);
        list.getAdapter().getView(at, null, list).findViewById(R.id.start).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return new ShareStateInfoDao(app()).isExist(share);
            }
        });
        list.getAdapter().getView(at, null, list).findViewById(R.id.comment).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return share.getIsdigg() == 1;
            }
        });
        list.getAdapter().getView(at, null, list).findViewById(R.id.start).performClick();
        settle();
        assertEquals(share.getVss_id(), SPConfig.getUsedPreferences(app()).getInt(GAME + "useingvssid", -1));
        assertTrue(ConfigUtil.mHasUseCloudData);
        assertTrue(new File(app().getFilesDir(), "../shared_prefs/sp_key_" + GAME + "_template.xml").exists());

        panel.findViewById(R.id.net_state_tab_downloaded).performClick();
        settle();
        NetStateFragment slots = null;
        for (NetStateFragment page : find(panel, NetStateFragment.class)) {
            if (page.findViewById(R.id.myconfig_layout).getVisibility() == View.VISIBLE) {
                slots = page;
            }
        }
        slots.findViewById(R.id.myconfig1_tvbtn).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.share_titlename)).setText("slot one");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_ok).performClick();
        settle();
        assertEquals("slot one", ((TextView) slots.findViewById(R.id.myconfig1_nametv)).getText().toString());
        slots.findViewById(R.id.myconfig1_use_tvbtn).performClick();
        settle();
        assertEquals(-1, SPConfig.getUsedPreferences(app()).getInt(GAME + "useingvssid", 0));
        assertTrue(slots.findViewById(R.id.myconfig1_use_tvbtn).isSelected());
    }

    /** The panel's QQ button signs in: the panel comes back with the QQ user and the cloud account. */
    @Test
    public void qqLoginFromThePanel() throws Exception {
        ReplacementServer.ensureStarted();
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        Robolectric.buildActivity(ArchiveShareActivity.class).setup();
        settle();
        final NetWhichStateFragment panel = inLatestDialog(NetWhichStateFragment.class);
        SPConfig.UID = -1;
        panel.findViewById(R.id.net_qq_login_btn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return SPConfig.UID > 0;
            }
        });
        assertEquals(View.VISIBLE, panel.findViewById(R.id.net_qq_logout_btn).getVisibility());
        assertTrue(panel.isShown());
    }
}
