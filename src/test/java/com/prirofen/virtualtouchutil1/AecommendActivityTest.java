package com.prirofen.virtualtouchutil1;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirofen.stubserver.ReplacementServer;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommendation list asks for QQ sign-in before a download, downloads, then offers the install; closed, it
 * lets its download receiver go.
 */
@RunWith(RobolectricTestRunner.class)
public class AecommendActivityTest {

    @After
    public void tearDown() {
        SPConfig.UID = -1;
        SPConfig.Vtouch_ticket = "";
        SPConfig.downlist.clear();
    }

    @Test
    public void signInDownloadAndInstall() throws Exception {
        ReplacementServer.ensureStarted();
        SPConfig.UID = -1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ActivityController<AecommendActivity> controller = Robolectric.buildActivity(AecommendActivity.class).setup();
        final AecommendActivity page = controller.get();
        final GridView grid = page.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        Game game = (Game) grid.getAdapter().getItem(0);
        View cell = grid.getAdapter().getView(0, null, grid);
        TextView button = cell.findViewById(R.id.download_tvbtn);
        assertEquals("下载", button.getText().toString());

        button.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("请先登录，才可以下载游戏", ((TextView) tip.findViewById(R.id.tip_tv)).getText().toString());
        tip.findViewById(R.id.login_ok).performClick();
        waitFor(() -> SPConfig.UID > 0);
        assertEquals("已登录", ((TextView) page.findViewById(R.id.btn_qqlogin)).getText().toString());

        button.performClick();
        final DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        assertTrue(SPConfig.downlist.contains(game.getGameid()));

        File apk = new File(Environment.getExternalStorageDirectory(), "GameBox/APK/" + game.getGameid() + ".apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        button.performClick();
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // closed, the page no longer listens for finished downloads
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out waiting", condition.call());
    }
}
