/*
 * Starts, installs and unpacks downloaded games, updating their records in DownloadManager as it
 * goes. Plain APK files go straight to the system package installer. Downloads whose path contains
 * .zip or .rar are marked status 8 and handed to InstallService. The gameid field guards the game
 * currently being unpacked, -1 when none. installApk skips a new unpack for the id it holds, while
 * setInstall and onUnZipFileComplete clear it and return the record to status 4.
 */
package com.prirofen.gameworld.appstore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.prirofen.gameworld.activity.MyApplication;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.db.entity.IGame;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gameworld.downloads.InstallService;
import com.prirofen.gwlibrary.utils.DialogUtils;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.virtualtouchutil.R;

import java.io.File;

public class AppOperator implements IAppOperator {

    private static AppOperator appOperator;

    /**
     * Id of the game being unpacked, or -1; installApk only reads it, setInstalling sets it, and
     * setInstall and onUnZipFileComplete reset it.
     */
    private int gameid = -1;

    private AppOperator() {
    }

    public static AppOperator getInstance() {
        if (appOperator == null) {
            synchronized (AppOperator.class) {
                if (appOperator == null) {
                    appOperator = new AppOperator();
                }
            }
        }
        return appOperator;
    }

    @Override
    public void startApk(Context activity, IGame game) {
        // A null launch intent means the package cannot be launched, e.g. it is no longer
        // installed, so the record is deleted and the user is told.
        Intent it = activity.getApplicationContext().getPackageManager().getLaunchIntentForPackage(game.getPackageName());
        if (it != null) {
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(it);
        } else {
            DownloadManager.getInstance().delete(game.getGameId());
            MyToast.showToast(activity, R.string.uninstall_the_game);
        }
    }

    @Override
    public void installApk(Context activity, final IGame game) {
        File apkFile = new File(game.getSavePath());
        // A missing file offers a fresh download: OK deletes the record and queues the same game
        // again.
        if (!apkFile.exists()) {
            DialogUtils.showDialog(activity, new DialogUtils.OnClickDialogLinstener() {
                @Override
                public void clickOK(Dialog mBindDialog) {
                    DownloadManager.getInstance().delete(game.getGameId());
                    DownloadManager.getInstance().enQueue(game);
                    mBindDialog.dismiss();
                }

                @Override
                public void clickCancel(Dialog mBindDialog) {
                    mBindDialog.dismiss();
                }
            }, R.string.install_pkg_exist, new int[]{R.string.dialog_sure, R.string.dialog_cancel});
        } else {
            // Any path containing .zip or .rar takes the unpack route; every other file is treated
            // as an APK.
            if (game.getSavePath().contains(".zip") || game.getSavePath().contains(".rar")) {
                // A tap on the game that is already being unpacked does nothing.
                if (game.getGameId() != gameid) {
                    GameEntity gameEntity = DownloadManager.getInstance().getDownloadEntity(game.getGameId());
                    // Status 8 marks the record as unpacking before the service starts.
                    gameEntity.setDownloadStatus(8);
                    DownloadManager.getInstance().update(gameEntity);
                    // The service gets the external storage root as its target and, per the
                    // comment below, the size in bytes; a 2 MB game is sent as 2097152.
                    Intent installService = new Intent(activity, InstallService.class);
                    installService.putExtra("targetPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                    installService.putExtra("sourcePath", game.getSavePath());
                    installService.putExtra("gameId", game.getGameId() + "");
                    installService.putExtra("gameName", game.getGameName());
                    // InstallService reads the size in bytes as a long; the game's size is in MB.
                    installService.putExtra("fileSize", (long) (game.getFileSize() * 1024 * 1024));
                    activity.getApplicationContext().startService(installService);
                }
            } else {
                Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                apkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(apkIntent);
            }
        }
    }

    /**
     * Sets the guard from a string id; e.g. "42" sets it to 42.
     */
    public void setInstalling(String gameId) {
        try {
            gameid = Integer.valueOf(gameId);
        } catch (NumberFormatException e) {
            // keep the current value for a missing or malformed id
        }
    }

    public void setAllInstallState() {

    }

    /**
     * The unpack failed: frees the install guard and puts the game back to COMPLETED(4) so it
     * can be installed again.
     */
    public void setInstall(String gameId) {
        gameid = -1;
        GameEntity gameEntity = DownloadManager.getInstance().getDownloadEntity(Long.valueOf(gameId));
        if (gameEntity != null) {
            gameEntity.setDownloadStatus(4);
            DownloadManager.getInstance().update(gameEntity);
        }
    }

    public void onUnZipFileChange(String gameId, Long zipFileTotalSize, Long wirteSize) {

    }

    public void onUnZipFileComplete(final String gameId, Long zipFileTotalSize) {

        // The record update and the installer launch run on the main thread after a 500 ms delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                // The guard is freed first, so installApk can unpack this game again.
                gameid = -1;

                GameEntity gameEntity = DownloadManager.getInstance().getDownloadEntity(Integer.valueOf(gameId));
                if (gameEntity != null) {
                    gameEntity.setDownloadStatus(4);
                    DownloadManager.getInstance().update(gameEntity);
                }

                // The installer is pointed at <external storage>/<gameId>.apk, e.g. 42.apk for id
                // "42", under the same root passed to InstallService as targetPath.
                File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + gameId
                        + ".apk");
                Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                apkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // MyApplication's context is used because no caller context reaches this method;
                // the NEW_TASK flag set above allows starting from it.
                MyApplication.getContextObject().startActivity(apkIntent);

            }
        }, 500);

    }
}
