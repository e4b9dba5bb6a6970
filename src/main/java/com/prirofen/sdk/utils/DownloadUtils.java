/*
 * Downloads a saved game state archive into the save directory while showing a progress dialog,
 * then reports the outcome through a listener. The public downLoadNetState asks InfoSource for a
 * download URL, and a background thread streams the file to disk and updates the dialog. The
 * outcome is posted to myHandler, which calls downloadSuccess or downloadFailed on the listener
 * stored by the latest call. The canDownload flag is shared by the dialog's cancel button and the
 * copy loop, so a cancel stops the copy between reads and the partial file is deleted.
 */
package com.prirofen.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirofen.sdk.account.AccountData;
import com.prirofen.sdk.appstore.DEResponse;
import com.prirofen.sdk.appstore.impl.InfoSource;
import com.prirofen.virtualtouchutil1.R;
import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.ArchiveCheck;
import com.prirofen.virtualtouchutil1.entity.NetStateInfo;
import com.prirofen.virtualtouchutil1.entity.StateDownloadInfo;
import com.prirofen.gwlibrary.log.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadUtils {

    /**
     * 下载弹出框
     */
    private ProgressDialog downLoadDialog;
    private Context mContext;
    private AccountData acc;
    private boolean canDownload;
    private int fileSize;

    private DownloadSuccessListener downloadSuccessListener;

    public DownloadUtils(Context mContext) {
        this.mContext = mContext;
        // Supplies the UID and ticket sent with the archive URL request.
        acc=new AccountData(mContext);
        canDownload=true;
        downLoadDialog = new ProgressDialog(mContext);
        downLoadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downLoadDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        // The dialog cannot be closed with Back, so this button is the user's only way out. It
        // zeroes the bar and clears canDownload, so a running copy loop stops at its next read. It
        // then posts 14, and the handler reports downloadFailed.
        downLoadDialog.setButton(mContext
                        .getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downLoadDialog.setProgress(0);
                        canDownload = false;
                        LogUtil.e("liushen", "点击了取消按钮");
                        Message msg = new  Message();
                        msg.what=14;
                        myHandler.sendMessage(msg);
                    }
                });

    }

    /**
     * Shows the dialog, stores the listener and sets canDownload again, so an earlier cancel does
     * not stop this download. It then requests the archive URL. The listener must be non-null,
     * because the handler calls it without a check.
     */
    public void downLoadNetState(final NetStateInfo netStateInfo,final DownloadSuccessListener downloadSuccessListener) {
        downLoadDialog.setTitle(mContext.getString(R.string.toast_downloading));
        if (!downLoadDialog.isShowing()) {
            downLoadDialog.show();
        }
        this.downloadSuccessListener=downloadSuccessListener;
        canDownload=true;
        InfoSource.getInstance(mContext).getArchiveUrl(acc.getUID(), acc.getTicket(), netStateInfo.getGameid(), netStateInfo.getMd5(), new DEResponse<StateDownloadInfo, Exception>() {
            @Override
            public void onSuccessful(final StateDownloadInfo data) {
                // A reply that did not parse or was refused comes as null: it fails as an error does.
                if (data == null) {
                    onFailed(null);
                    return;
                }
                // The network copy runs off the caller's thread. The inner method already turns
                // its own failures into message 0, and this thread only prints whatever escapes.
                new    Thread() {
                    @Override
                    public void run() {
                        try {

                            downLoadNetState(data.getDownloadurl(),netStateInfo);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                }.start();
            }

            @Override
            public void onFailed(Exception exception) {
                // Failure path: the dialog closes and message 0 makes the handler call
                // downloadFailed.
                downLoadDialog.setProgress(0);
                downLoadDialog.dismiss();
                myHandler.sendEmptyMessage(0);
            }
        });

    }
    /**
     * Streams the archive at downloadUrl into the save directory. A full copy posts 1. A cancel
     * deletes the partial file and posts nothing. Any exception posts 0 and deletes the file if
     * its path was already chosen.
     */
    private void downLoadNetState(String downloadUrl,NetStateInfo netStateInfo) {
        // Stays empty until the target path passes the directory check, so the catch block only
        // deletes a file this method chose.
        String outFileString="";
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url
                    .openConnection();

            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            // Only the connect step gets a time limit here; no read timeout is set.
            conn.setConnectTimeout(5000);

            File file = new File(SPConfig.STATE_SAVE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The dialog's maximum comes from the response length; getContentLength returns -1
            // when the server does not send one.
            fileSize = conn.getContentLength();
            downLoadDialog.setMax(fileSize);

            // The file name is the archive's MD5 joined directly to its archive name, with no
            // separator; for example, MD5 "ab12" and name "s.zip" give "ab12s.zip" inside the save
            // directory.
            String outPath = SPConfig.STATE_SAVE_PATH + File.separator
                    +netStateInfo.getMd5()  +netStateInfo.getArchive_name();

            File outFile = new File(outPath);
            // Values from the server could contain ".." or separators. This check rejects any
            // target outside the save directory, and the thrown IOException takes the normal
            // failure path in the catch block.
            if (!isInsideDir(file, outFile)) {
                throw new IOException("Archive path outside save directory: " + outPath);
            }
            outFileString = outPath;

            is = conn.getInputStream();
            fos = new FileOutputStream(outFile);

            byte[] buffer = new byte[1024];

            int len;
            int process = 0;

            // Copies in chunks of up to 1024 bytes. process is the running byte total, measured in
            // the same unit as the dialog maximum set above.
            while ((len = is.read(buffer)) != -1) {
                // A cancel is seen only after a read returns, so a blocked read delays it, and the
                // chunk just read is not written.
                if (!canDownload) {
                    break;
                }
                fos.write(buffer, 0, len);
                process += len;
                downLoadDialog.setProgress(process);
                LogUtil.i("liushen", "下载了：" + len);
            }

            fos.flush();
            fos.close();
            is.close();

            // On cancel nothing is posted here, because the cancel button has already posted 14.
            if (canDownload) {
                downLoadDialog.setProgress(0);
                downLoadDialog.dismiss();
                myHandler.sendEmptyMessage(1);
            } else {
                outFile.delete();
            }

        } catch (Exception e) {
            Looper.prepare();
            downLoadDialog.setProgress(0);
            downLoadDialog.dismiss();
            myHandler.sendEmptyMessage(0);
            File file = new  File(outFileString);
            LogUtil.i("file", outFileString);
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
        } finally {
            // Covers the exception path, where the closes above were skipped.
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Closes c when it is non-null and ignores any IOException, so cleanup in finally cannot
     * replace the first error.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. The
     * trailing separator in the prefix keeps a sibling such as "/saves2" from matching the base
     * "/saves". The directory itself does not match, only paths beneath it.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    public interface DownloadSuccessListener{
        void downloadSuccess();
        void downloadFailed();
    }
    List<ArchiveCheck> list;
    int size=0;
    /**
     * Bound to the Looper of the thread that built this instance. Message codes: 1 is success, 0
     * is failure, 14 is a user cancel and also reports failure, 11 and 12 track a batch restore,
     * and 13 has no effect.
     */
    public Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                downloadSuccessListener.downloadSuccess();
            } else if(msg.what == 0){
                downloadSuccessListener.downloadFailed();

            }else if (msg.what == 13) {
                ArchiveCheck data = (ArchiveCheck) msg.obj;
            } else if (msg.what == 12) {
                ArchiveCheck data = (ArchiveCheck) msg.obj;
                downLoadDialog.setMessage(data.getArchive_name()   + mContext.getString(R.string.restore_success));


                // The batch counts as finished only when the number of 11 messages equals the list
                // size, so each item's 11 must arrive before its 12.
                if (size==list.size()) {
                    if (downLoadDialog != null) {
                        downLoadDialog.dismiss();
                        downloadSuccessListener.downloadSuccess();

                    }

                }
            } else if (msg.what == 11) {

                // Counts started items and shows them in the title as "n/total", for example 2/5.
                size++;
                LogUtil.i("liushen", "size" + size + "list.size()" + list.size());
                downLoadDialog.setTitle(mContext.getString(R.string.state_isdowning) + size + "/" + list.size());
            }else if(msg.what==14){
                downloadSuccessListener.downloadFailed();
            }

        }

    };



}
