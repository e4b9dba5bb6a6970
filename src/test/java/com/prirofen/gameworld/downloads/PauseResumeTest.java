package com.prirofen.gameworld.downloads;

import android.view.View;

import com.prirofen.gameworld.activity.GameDetailActivity;
import com.prirofen.gameworld.db.GameDaoImpl;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.virtualtouchutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.prirofen.gameworld.downloads.DownloadTestSupport.*;

/**
 * One download job per test class: FileDownloader keeps process-wide state, and each test class
 * runs in its own JVM. The server sends game 104's cloud build slowly (pace_ms in its catalogue).
 */
@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest extends DownloadTestSupport {

    /** The detail page's button pauses a running download (state 2 kept) and resumes it to the end. */
    @Test
    public void pausedDownloadResumesToTheWholeFile() throws Exception {
        GameDetailActivity.start(openStoreHome(), "game", 104L);
        final GameDetailActivity detail = open(GameDetailActivity.class, nextStartedActivity());
        waitLong(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.download2_button).hasOnClickListeners();
            }
        });
        detail.findViewById(R.id.download2_button).performClick();
        waitLong(status(104, DownloadManager.DOWNLOAD_STATUS_DOWNLOADING));
        // Game 104 has a cloud build only; once it downloads, the first button shows its state and acts on it.
        View button = detail.findViewById(R.id.download_button);
        button.performClick();
        waitLong(status(104, DownloadManager.DOWNLOAD_STATUS_PAUSE));
        GameEntity row = new GameDaoImpl(detail.getApplication()).getGameByGameId(104);
        assertEquals(DownloadManager.DOWNLOAD_STATUS_PAUSE, row.getDownloadStatus());
        assertTrue(row.getCurrentBytes() < row.getTotalBytes());
        quiet();
        assertTrue(buttonText(detail).startsWith(detail.getString(R.string.btn_resume_downloading)));

        button.performClick();
        waitLong(status(104, DownloadManager.DOWNLOAD_STATUS_COMPLETED));
        GameEntity entity = DownloadManager.getInstance().getDownloadEntity(104);
        assertEquals(entity.getTotalBytes(), new File(entity.getSavePath()).length());
        assertNotNull(new ZipFile(entity.getSavePath()).getEntry("AndroidManifest.xml"));
        assertEquals(DownloadManager.DOWNLOAD_STATUS_COMPLETED, new GameDaoImpl(detail.getApplication()).getGameByGameId(104).getDownloadStatus());
    }
}
