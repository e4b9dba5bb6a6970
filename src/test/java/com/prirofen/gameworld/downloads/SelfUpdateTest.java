package com.prirofen.gameworld.downloads;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.activity.DownloadListActivity;
import com.prirofen.gameworld.activity.MainActivity;
import com.prirofen.gameworld.activity.SettingsActivity;
import com.prirofen.gwlibrary.base.AppConfig;
import com.prirofen.virtualtouchutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static com.prirofen.gameworld.downloads.DownloadTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * One download job per test class: FileDownloader keeps process-wide state, and each test class
 * runs in its own JVM. DownloadTestSupport plays the system's part.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest extends DownloadTestSupport {

    /** Settings, check for update, OK downloads the new store apk and opens the installer. */
    @Test
    public void settingsDownloadsTheUpdate() throws Exception {
        MainActivity home = openStoreHome();
        home.findViewById(R.id.store_settings).performClick();
        SettingsActivity settings = open(SettingsActivity.class, shadowOf(home).getNextStartedActivity());
        settings.findViewById(R.id.btnUpdate).performClick();
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.gw_dialog_ok).performClick();
        waitLong(status(-1, DownloadManager.DOWNLOAD_STATUS_COMPLETED));
        // The finished update waits in the download list, whose button installs it.
        home.findViewById(R.id.store_downloads).performClick();
        DownloadListActivity list = open(DownloadListActivity.class, nextStartedActivity());
        StoreTestSupport.settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        rows.getChildAt(0).findViewById(R.id.task_action_btn).performClick();
        Intent install = nextStartedActivity();
        assertEquals(Uri.fromFile(new File(AppConfig.SAVE_PATH + "zenverex_gameworld.apk")), install.getData());
    }
}
