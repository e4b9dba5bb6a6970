package com.prirofen.gameworld.downloads;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.prirofen.gameworld.downloads.DownloadTestSupport.*;

/**
 * One download job per test class: FileDownloader keeps process-wide state, and each test class
 * runs in its own JVM. DownloadTestSupport plays the system's part.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipInstallTest extends DownloadTestSupport {

    /** A zipped game is unpacked by InstallService and its apk goes to the installer. */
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

    /** A percent sign in the game's name is shown as it is, when unpacking starts and when it fails. */
    @Test
    public void percentSignInTheGameNameIsShownInTheToasts() throws Exception {
        openStoreHome();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, InstallService.class)
                .putExtra("targetPath", app.getCacheDir().getPath())
                .putExtra("sourcePath", new File(app.getCacheDir(), "absent.zip").getPath())
                .putExtra("gameId", "101")
                .putExtra("gameName", "100% Orange");
        Robolectric.buildService(InstallService.class, intent).create().startCommand(0, 1);
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Install failed unknow 100% Orange");
            }
        });
        assertTrue(ShadowToast.showedToast("Installing zip 100% Orange"));
    }
}
