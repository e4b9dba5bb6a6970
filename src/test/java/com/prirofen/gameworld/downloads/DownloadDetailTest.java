package com.prirofen.gameworld.downloads;

import android.content.Intent;
import android.net.Uri;

import com.prirofen.gameworld.activity.GameDetailActivity;
import com.prirofen.gameworld.db.GameDaoImpl;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.virtualtouchutil.R;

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
public class DownloadDetailTest extends DownloadTestSupport {

    /** Detail page download button, URL from the store, FileDownloader, state 4 kept in the table. */
    @Test
    public void detailPageDownloadsTheGameAndKeepsItsState() throws Exception {
        GameDetailActivity detail = downloadFromDetail(openStoreHome(), 102);
        GameEntity entity = DownloadManager.getInstance().getDownloadEntity(102);
        assertTrue(new File(entity.getSavePath()).length() > 0);
        assertEquals(entity.getTotalBytes(), entity.getCurrentBytes());
        assertEquals(detail.getString(R.string.btn_install), buttonText(detail));
        // Completion hands the apk to the package installer.
        Intent install = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(entity.getSavePath())), install.getData());
        // The row as the next start of the app reads it.
        assertEquals(DownloadManager.DOWNLOAD_STATUS_COMPLETED, new GameDaoImpl(app).getGameByGameId(102).getDownloadStatus());
    }
}
