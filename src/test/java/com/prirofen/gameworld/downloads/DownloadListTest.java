package com.prirofen.gameworld.downloads;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.activity.DownloadListActivity;
import com.prirofen.gameworld.activity.InstalledListActivity;
import com.prirofen.gameworld.activity.MainActivity;
import com.prirofen.virtualtouchutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static com.prirofen.gameworld.downloads.DownloadTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * One download job per test class: FileDownloader keeps process-wide state, and each test class
 * runs in its own JVM. DownloadTestSupport plays the system's part.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest extends DownloadTestSupport {

    /** The download list shows the finished game; its button installs; the bar opens the installed list. */
    @Test
    public void downloadListShowsTheTaskAndLeadsToTheInstalledList() throws Exception {
        MainActivity home = openStoreHome();
        downloadFromDetail(home, 103);
        nextStartedActivity();
        home.findViewById(R.id.store_downloads).performClick();
        DownloadListActivity list = open(DownloadListActivity.class, shadowOf(home).getNextStartedActivity());
        StoreTestSupport.settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Block Logic", ((TextView) rows.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
        Button action = (Button) rows.getChildAt(0).findViewById(R.id.task_action_btn);
        assertEquals(list.getString(R.string.btn_install), action.getText().toString());
        action.performClick();
        assertEquals(Intent.ACTION_VIEW, nextStartedActivity().getAction());
        list.findViewById(R.id.Install_btn).performClick();
        assertEquals(InstalledListActivity.class.getName(), StoreTestSupport.startedClass(list));
    }
}
