package com.prirofen.gameworld.downloads;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.prirofen.gameworld.downloads.DownloadTestSupport.*;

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
