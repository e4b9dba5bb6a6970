package com.prirofen.gameworld.downloads;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.activity.DownloadListActivity;
import com.prirofen.gameworld.activity.GameDetailActivity;
import com.prirofen.gameworld.activity.InstalledListActivity;
import com.prirofen.gameworld.activity.MainActivity;
import com.prirofen.gameworld.activity.SettingsActivity;
import com.prirofen.gameworld.db.GameDaoImpl;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.entity.GameItem;
import com.prirofen.gwlibrary.base.AppConfig;
import com.prirofen.gwlibrary.view.DownloadRoundButton;
import com.prirofen.virtualtouchutil.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.prirofen.gameworld.downloads.DownloadTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * One download job per test class: FileDownloader keeps process-wide state, and each test class
 * runs in its own JVM. DownloadTestSupport plays the system's part.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipInstallTest extends DownloadTestSupport {

    /** C4: a zipped game is unpacked by InstallService and its apk goes to the installer. */
    @Test
    public void zippedGameIsUnpackedAndInstalled() throws Exception {
        downloadFromDetail(openStoreHome(), 101);
        waitLong(status(101, DownloadManager.DOWNLOAD_STATUS_UNCOMPRESSING));
        runInstallService();
        waitLong(status(101, DownloadManager.DOWNLOAD_STATUS_COMPLETED));
        Intent install = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals("101.apk", apk.getName());
        assertTrue(apk.length() > 0);
    }
}
