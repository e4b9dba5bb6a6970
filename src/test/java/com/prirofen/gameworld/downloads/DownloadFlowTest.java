package com.prirofen.gameworld.downloads;

import android.app.Application;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * C1-C5: downloads from the store's screens through DownloadManager, DownloadService and
 * FileDownloader, with the files served by the replacement server. The test plays the system:
 * it creates the services the app starts and binds, and reports package installs.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        DownloadTestSupport.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        DownloadTestSupport.release();
    }

    /** C1: detail page download button, URL from the store, FileDownloader, state 4 kept in the table. */
    @Test
    public void detailPageDownloadsTheGameAndKeepsItsState() throws Exception {
        GameDetailActivity detail = downloadFromDetail(StoreTestSupport.openStoreHome(), 102);
        GameEntity entity = DownloadManager.getInstance().getDownloadEntity(102);
        assertTrue(new File(entity.getSavePath()).length() > 0);
        assertEquals(entity.getTotalBytes(), entity.getCurrentBytes());
        assertEquals(detail.getString(R.string.btn_install), buttonText(detail));
        // Completion hands the apk to the package installer.
        Intent install = DownloadTestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(entity.getSavePath())), install.getData());
        // The row as the next start of the app reads it.
        assertEquals(DownloadManager.DOWNLOAD_STATUS_COMPLETED, new GameDaoImpl(app).getGameByGameId(102).getDownloadStatus());
    }

    /** C2: the download list shows the finished game; its button installs; the bar opens the installed list. */
    @Test
    public void downloadListShowsTheTaskAndLeadsToTheInstalledList() throws Exception {
        MainActivity home = StoreTestSupport.openStoreHome();
        downloadFromDetail(home, 103);
        DownloadTestSupport.nextStartedActivity();
        home.findViewById(R.id.store_downloads).performClick();
        DownloadListActivity list = DownloadTestSupport.open(DownloadListActivity.class, shadowOf(home).getNextStartedActivity());
        StoreTestSupport.settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Block Logic", ((TextView) rows.getChildAt(0).findViewById(R.id.task_name_tv)).getText().toString());
        Button action = (Button) rows.getChildAt(0).findViewById(R.id.task_action_btn);
        assertEquals(list.getString(R.string.btn_install), action.getText().toString());
        action.performClick();
        assertEquals(Intent.ACTION_VIEW, DownloadTestSupport.nextStartedActivity().getAction());
        list.findViewById(R.id.Install_btn).performClick();
        assertEquals(InstalledListActivity.class.getName(), StoreTestSupport.startedClass(list));
    }

    /** C3: once installed the game is in the installed list; start launches it, delete offers uninstall. */
    @Test
    public void installedListStartsAndUninstallsTheGame() throws Exception {
        MainActivity home = StoreTestSupport.openStoreHome();
        downloadFromDetail(home, 102);
        DownloadTestSupport.nextStartedActivity();
        installPackage("com.example.dungeonrush", 301);
        StoreTestSupport.waitFor(status(102, DownloadManager.DOWNLOAD_STATUS_INSTALLED));

        home.findViewById(R.id.store_downloads).performClick();
        DownloadListActivity downloads = DownloadTestSupport.open(DownloadListActivity.class, DownloadTestSupport.nextStartedActivity());
        downloads.findViewById(R.id.Install_btn).performClick();
        InstalledListActivity list = DownloadTestSupport.open(InstalledListActivity.class, DownloadTestSupport.nextStartedActivity());
        StoreTestSupport.settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        Button action = (Button) rows.getChildAt(0).findViewById(R.id.task_action_btn);
        assertEquals(list.getString(R.string.btn_start), action.getText().toString());
        action.performClick();
        assertEquals("com.example.dungeonrush", DownloadTestSupport.nextStartedActivity().getComponent().getPackageName());

        rows.getChildAt(0).findViewById(R.id.btnDel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.uninstall_cbox)).setChecked(true);
        dialog.findViewById(R.id.gw_dialog_ok).performClick();
        Intent uninstall = DownloadTestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.dungeonrush", uninstall.getDataString());
    }

    /** C4: a zipped game is unpacked by InstallService and its apk goes to the installer. */
    @Test
    public void zippedGameIsUnpackedAndInstalled() throws Exception {
        downloadFromDetail(StoreTestSupport.openStoreHome(), 101);
        StoreTestSupport.waitFor(status(101, DownloadManager.DOWNLOAD_STATUS_UNCOMPRESSING));
        DownloadTestSupport.runInstallService();
        StoreTestSupport.waitFor(status(101, DownloadManager.DOWNLOAD_STATUS_COMPLETED));
        Intent install = DownloadTestSupport.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertEquals("101.apk", apk.getName());
        assertTrue(apk.length() > 0);
    }

    /** C5: settings, check for update, OK downloads the new store apk and opens the installer. */
    @Test
    public void settingsDownloadsTheUpdate() throws Exception {
        MainActivity home = StoreTestSupport.openStoreHome();
        home.findViewById(R.id.store_settings).performClick();
        SettingsActivity settings = DownloadTestSupport.open(SettingsActivity.class, shadowOf(home).getNextStartedActivity());
        settings.findViewById(R.id.btnUpdate).performClick();
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.gw_dialog_ok).performClick();
        StoreTestSupport.waitFor(status(-1, DownloadManager.DOWNLOAD_STATUS_COMPLETED));
        // The finished update waits in the download list, whose button installs it.
        home.findViewById(R.id.store_downloads).performClick();
        DownloadListActivity list = DownloadTestSupport.open(DownloadListActivity.class, DownloadTestSupport.nextStartedActivity());
        StoreTestSupport.settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        rows.getChildAt(0).findViewById(R.id.task_action_btn).performClick();
        Intent install = DownloadTestSupport.nextStartedActivity();
        assertEquals(Uri.fromFile(new File(AppConfig.SAVE_PATH + "zenverex_gameworld.apk")), install.getData());
    }

    /** A file the server does not have ends in ERROR(3) with the IO code, shown in the download list. */
    @Test
    public void missingFileEndsInErrorShownInTheList() throws Exception {
        MainActivity home = StoreTestSupport.openStoreHome();
        GameItem game = new GameItem();
        game.setGameid(199);
        game.setGamename("Gone Game");
        game.setDownloadUrl("http://client.example/files/no_such_game.apk");
        game.setFileName("no_such_game.apk");
        game.setSavePath(AppConfig.SAVE_PATH + "no_such_game.apk");
        DownloadManager.getInstance().enQueue(game);
        StoreTestSupport.waitFor(status(199, DownloadManager.DOWNLOAD_STATUS_ERROR));
        assertEquals(DownloadManager.EXCEPTION_IO, DownloadManager.getInstance().getDownloadEntity(199).getCode());
        assertFalse(new File(game.getSavePath()).exists());

        home.findViewById(R.id.store_downloads).performClick();
        DownloadListActivity list = DownloadTestSupport.open(DownloadListActivity.class, DownloadTestSupport.nextStartedActivity());
        StoreTestSupport.settle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.mRecyclerView);
        assertEquals(list.getString(R.string.status_error) + " " + DownloadManager.EXCEPTION_IO,
                ((TextView) rows.getChildAt(0).findViewById(R.id.task_status_tv)).getText().toString());
    }

    /** The game page, opened as the store's tiles open it, and its download button until the file is in. */
    private GameDetailActivity downloadFromDetail(MainActivity home, final long gameId) throws Exception {
        GameDetailActivity.start(home, "game", gameId);
        final GameDetailActivity detail = DownloadTestSupport.open(GameDetailActivity.class, DownloadTestSupport.nextStartedActivity());
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return buttonText(detail).length() > 0;
            }
        });
        detail.findViewById(R.id.download_button).performClick();
        StoreTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int s = DownloadManager.getInstance().getDownloadStatus(gameId);
                return s == DownloadManager.DOWNLOAD_STATUS_COMPLETED || s == DownloadManager.DOWNLOAD_STATUS_UNCOMPRESSING;
            }
        });
        return detail;
    }

    /** The system installs the package (with a launcher screen) and announces it. */
    private void installPackage(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    private Callable<Boolean> status(final long gameId, final int status) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadManager.getInstance().getDownloadStatus(gameId) == status;
            }
        };
    }

    private static String buttonText(GameDetailActivity detail) {
        DownloadRoundButton button = (DownloadRoundButton) detail.findViewById(R.id.download_button);
        TextView text = StoreTestSupport.find(button, TextView.class).get(0);
        return text.getText().toString();
    }
}
