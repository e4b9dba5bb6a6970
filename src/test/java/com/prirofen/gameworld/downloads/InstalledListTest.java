package com.prirofen.gameworld.downloads;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.prirofen.gameworld.StoreTestSupport;
import com.prirofen.gameworld.activity.DownloadListActivity;
import com.prirofen.gameworld.activity.InstalledListActivity;
import com.prirofen.gameworld.activity.MainActivity;
import com.prirofen.virtualtouchutil.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static com.prirofen.gameworld.downloads.DownloadTestSupport.*;

/**
 * One download job per test class: FileDownloader keeps process-wide state, and each test class
 * runs in its own JVM. DownloadTestSupport plays the system's part.
 */
@RunWith(RobolectricTestRunner.class)
public class InstalledListTest extends DownloadTestSupport {

    /** Once installed the game is in the installed list; start launches it, delete offers uninstall. */
    @Test
    public void installedListStartsAndUninstallsTheGame() throws Exception {
        MainActivity home = openStoreHome();
        downloadFromDetail(home, 102);
        nextStartedActivity();
        installPackage("com.example.dungeonrush", 301);
        waitLong(status(102, DownloadManager.DOWNLOAD_STATUS_INSTALLED));

        home.findViewById(R.id.store_downloads).performClick();
        DownloadListActivity downloads = open(DownloadListActivity.class, nextStartedActivity());
        downloads.findViewById(R.id.Install_btn).performClick();
        InstalledListActivity list = open(InstalledListActivity.class, nextStartedActivity());
        StoreTestSupport.settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        Button action = (Button) rows.getChildAt(0).findViewById(R.id.task_action_btn);
        assertEquals(list.getString(R.string.btn_start), action.getText().toString());
        action.performClick();
        assertEquals("com.example.dungeonrush", nextStartedActivity().getComponent().getPackageName());

        rows.getChildAt(0).findViewById(R.id.btnDel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.uninstall_cbox)).setChecked(true);
        dialog.findViewById(R.id.gw_dialog_ok).performClick();
        Intent uninstall = nextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.dungeonrush", uninstall.getDataString());
    }
}
