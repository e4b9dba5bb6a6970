/*
 * Unpacks a game archive on a background AsyncTask and passes its progress to the shared app
 * operator. onStartCommand reads the intent extras, stores the game id and name in fields, marks
 * the game as installing, starts UnpackZip and shows an "installing" toast. UnpackZip picks one of
 * two FileUtils unzip calls by the fileSize extra and forwards change and completion callbacks to
 * appOperator. On failure it calls setInstall and publishes a negative code, which
 * onProgressUpdate turns into a toast on the main thread. onDestroy clears fileUtils.running.
 */
package com.prirofen.gameworld.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import com.prirofen.gameworld.appstore.AppOperator;
import com.prirofen.gameworld.appstore.IAppOperator;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.utils.MyToast;
import com.prirofen.sdk.utils.FileUtils;
import com.prirofen.virtualtouchutil.R;

import java.io.IOException;

public class InstallService extends Service {

  /**
   * Created in onCreate, and created again in onStartCommand if null. Every UnpackZip task uses
   * this one instance, and its running flag is set true on each start and false in onDestroy.
   */
  FileUtils fileUtils;

  String gameName;

  String gameId;

  IAppOperator appOperator;

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    fileUtils = new FileUtils();
    super.onCreate();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent means the service was restarted without a pending intent, so there are no
    // extras to unpack. It returns the default start mode and does nothing else.
    if (intent == null) {
      return super.onStartCommand(intent, flags, startId);
    }
    appOperator = AppOperator.getInstance();
    if (fileUtils == null) {
      fileUtils = new FileUtils();
    }
    fileUtils.running = true;
    // Missing extras default to 0. A missing fileSize therefore takes the smaller-archive branch:
    // 0 > 1073741824 is false, so unzipFile1 runs.
    long filesize = intent.getLongExtra("fileSize", 0);
    final long onZipSize = intent.getLongExtra("onZipSize", 0);
    // Every start shares these fields, and the toasts in UnpackZip read them when they run.
    this.gameId = intent.getStringExtra("gameId");
    this.gameName = intent.getStringExtra("gameName");
    // The game is marked as installing before the task starts, so any failure path's setInstall
    // call always follows this call.
    appOperator.setInstalling(this.gameId);
    UnpackZip unpackZip = new UnpackZip();

    // doInBackground reads the arguments by index and casts them, so this order must hold: 0
    // targetPath, 1 sourcePath, 2 fileSize as a boxed Long, 3 gameId, 4 onZipSize. execute uses
    // AsyncTask's serial default executor, so a second start waits for the first task to finish.
    unpackZip.execute(intent.getStringExtra("targetPath"),intent.getStringExtra("sourcePath"),filesize,gameId,onZipSize) ;
    MyToast.showToast(this,getResources().getString(R.string.installing_zip,gameName),Toast.LENGTH_SHORT);

    return super.onStartCommand(intent, flags, startId);
  }

  @Override public void onDestroy() {
    LogUtil.i("liushen", "InstallService ondestroy");
    fileUtils.running = false;

    stopSelf();
    super.onDestroy();
  }

  /**
   * A non-static inner class, so it reads the service's fileUtils, appOperator and gameName fields
   * directly.
   */
  class UnpackZip extends AsyncTask<Object, Integer, String> {

    @Override protected String doInBackground(Object... params) {
      try {
        // The casts are not caught. A wrong type at index 2 or 4 throws ClassCastException rather
        // than reaching the catch blocks below.
        Long zipVolume = (Long)params[2];

        // archives larger than 1 GB go through the size-aware unzip
        if(zipVolume > 1024*1024*1024){
          fileUtils.unzipFile((String) params[0], (String) params[1], (String) params[3],(Long)params[4],
              new FileUtils.OnUnZipChange() {
                @Override public void onUnZipChange(Long zipFileTotalSize
                    , Long wirteSize
                    , String gameId) {
                  LogUtil.i("liushen", "The writeSize : "+wirteSize);
                  LogUtil.i("liushen", "The zipFileTotalSize : "+zipFileTotalSize);
                  // Logs the two byte counts and forwards them unchanged to appOperator, keyed by
                  // the gameId that FileUtils passes back.
                  appOperator.onUnZipFileChange(gameId,zipFileTotalSize,wirteSize);
                }

                @Override public void onUnZipComplete(Long totalSize, String gameId) {

                  // Code 1 has no case in onProgressUpdate, so success shows no toast. Completion
                  // is reported only through appOperator.
                  UnpackZip.this.publishProgress(1) ;
                  appOperator.onUnZipFileComplete(gameId,totalSize);
                }
              });
        }else{
          fileUtils.unzipFile1((String) params[0], (String) params[1], (String) params[3],
              new FileUtils.OnUnZipChange() {
                @Override public void onUnZipChange(Long zipFileTotalSize
                    , Long wirteSize
                    , String gameId) {
                  LogUtil.i("liushen", "The writeSize : "+wirteSize);
                  LogUtil.i("liushen", "The zipFileTotalSize : "+zipFileTotalSize);
                  appOperator.onUnZipFileChange(gameId,zipFileTotalSize,wirteSize);
                }

                @Override public void onUnZipComplete(Long totalSize, String gameId) {

                  UnpackZip.this.publishProgress(1) ;
                  appOperator.onUnZipFileComplete(gameId,totalSize);
                }
              });
        }

      } catch (IOException e) {
        LogUtil.i("liushen", "Unpack failed : " + e);
        appOperator.setInstall((String) params[3]);
        UnpackZip.this.publishProgress(-1) ;
      } catch (FileUtils.MemoryshortageException e) {
        appOperator.setInstall((String) params[3]);
        // A storage shortage shows the no-storage toast. An IOException shows the unknown failure toast.
        UnpackZip.this.publishProgress(-2) ;
      }

      // The result is always null, and onPostExecute does nothing with it.
      return null;
    }

    @Override protected void onPostExecute(final String result) {
    }

    /**
     * AsyncTask runs this on the main thread, which lets it show toasts. values[0] is the single
     * code published above: -1 or -2 shows a toast, and any other value shows nothing.
     */
    @Override protected void onProgressUpdate(Integer... values) {
      int ret_flag = values[0] ;
      switch (ret_flag) {
        case -1:
          MyToast.showToast(InstallService.this,getResources().getString(R.string.install_failed_unknow,gameName),Toast.LENGTH_SHORT);
          break;
        case -2:
          MyToast.showToast(InstallService.this,getResources().getString(R.string.install_failed_nostorage,gameName),Toast.LENGTH_SHORT);
          break;

      }
    }
  }

  public interface OnUnZipChange{
    void onUnZipChange(Long zipFileTotalSize, Long wirteSize, String gameId);

    void onUnZipComplete(Long totalSize, String gameId);
  }

}
