package com.prirofen.gameworld.downloads;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.activity.DownloadListActivity;
import com.prirofen.gameworld.activity.MainActivity;
import com.prirofen.gameworld.entity.GameItem;
import com.prirofen.gwlibrary.base.AppConfig;
import com.prirofen.virtualtouchutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.prirofen.gameworld.downloads.DownloadTestSupport.*;

/**
 * One download job per test class: FileDownloader keeps process-wide state, and each test class
 * runs in its own JVM. DownloadTestSupport plays the system's part.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadErrorTest extends DownloadTestSupport {

    /** A file the server does not have ends in ERROR(3) with the IO code, shown in the download list. */
    @Test
    public void missingFileEndsInErrorShownInTheList() throws Exception {
        MainActivity home = openStoreHome();
        GameItem game = new GameItem();
        game.setGameid(199);
        game.setGamename("Gone Game");
        game.setDownloadUrl("http://client.example/files/no_such_game.apk");
        game.setFileName("no_such_game.apk");
        game.setSavePath(AppConfig.SAVE_PATH + "no_such_game.apk");
        DownloadManager.getInstance().enQueue(game);
        waitLong(status(199, DownloadManager.DOWNLOAD_STATUS_ERROR));
        StoreTestSupport.settle();
        assertEquals(DownloadManager.EXCEPTION_IO, DownloadManager.getInstance().getDownloadEntity(199).getCode());
        assertFalse(new File(game.getSavePath()).exists());

        home.findViewById(R.id.store_downloads).performClick();
        DownloadListActivity list = open(DownloadListActivity.class, nextStartedActivity());
        StoreTestSupport.settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        assertEquals(list.getString(R.string.status_error) + " " + DownloadManager.EXCEPTION_IO,
                ((TextView) rows.getChildAt(0).findViewById(R.id.task_status_tv)).getText().toString());
    }
}
