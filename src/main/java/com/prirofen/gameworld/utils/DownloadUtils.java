/*
 * Resolves a working download link for a game and formats download progress. Link info comes from
 * InfoSource. An AsyncTask then probes the main link and the alternate list with GET requests off
 * the main thread, and hands the first successful link, or else the main link, to the caller on
 * the main thread. One shared instance keeps the first Context it received.
 */
package com.prirofen.gameworld.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.widget.ProgressBar;

import com.prirofen.gameworld.appstore.InfoSource;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.entity.GetDownloadUrlResult;
import com.prirofen.gwlibrary.okhttp.GenericsCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class DownloadUtils {

    /**
     * The single instance is created lazily. Once it is built, the Context passed to later
     * getInstance calls is ignored.
     */
    private static DownloadUtils downloadUtils;

    private Context mContext;

    /**
     * The outer test skips locking once the instance exists. The inner test stops two threads that
     * both saw null from building two instances.
     */
    public static DownloadUtils getInstance(Context context) {
        if (downloadUtils == null)
            synchronized (DownloadUtils.class) {
                if (downloadUtils == null) {
                    downloadUtils = new DownloadUtils(context);
                }
            }
        return downloadUtils;
    }

    /**
     * onCall gets the chosen link together with the full server result. onError gets only failures
     * of the info request; probe errors never reach it.
     */
    public interface OnGetUrlCallBack {
        void onCall(String url, GetDownloadUrlResult result);

        void onError(Exception e);
    }

    private DownloadUtils(Context context) {
        mContext = context;
    }

    /**
     * The probe order is the main link, then each list entry in turn. The main link is returned
     * anyway if none succeed, if the list is null or empty, or if any probe throws IOException.
     * For example, a failing main link with list [A, B], where A fails and B succeeds, gives B.
     */
    public void getDownloadUrl(long gameId, final OnGetUrlCallBack callBack) {
        InfoSource.getInstance(mContext).getDownloadUrl(gameId, new GenericsCallback<GetDownloadUrlResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(GetDownloadUrlResult response, int id) {
                new AsyncTask<GetDownloadUrlResult, Void, String>() {
                    // The result is kept in a field so onPostExecute can pass the same object
                    // along with the chosen link.
                    GetDownloadUrlResult result;

                    // Picks the first reachable url, falling back to the main file url
                    @Override
                    protected String doInBackground(GetDownloadUrlResult... params) {
                        result = params[0];

                        try {
                            Response rp = OkHttpUtils.get().url(result.getFileurl()).build().execute();
                            // Closing before isSuccessful is safe, because the status code is
                            // already held in the Response.
                            rp.close();
                            if (rp.isSuccessful()) {
                                return result.getFileurl();
                            }

                            if (result.getFilelist() != null) {
                                if (result.getFilelist().size() > 0) {
                                    for (String s : result.getFilelist()) {
                                        rp = OkHttpUtils.get().url(s).build().execute();
                                        rp.close();
                                        if (rp.isSuccessful()) {
                                            return s;
                                        }
                                    }
                                } else {
                                    return result.getFileurl();
                                }
                            } else {
                                return result.getFileurl();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return result.getFileurl();
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        callBack.onCall(s, result);
                    }
                }.execute(response);
            }
        });
    }

    /**
     * Probes the same way as the other overload; only the info request differs, passing mark to
     * getMarkDownloadUrl.
     */
    public void getDownloadUrl(long gameId, String mark, final OnGetUrlCallBack callBack) {
        InfoSource.getInstance(mContext).getMarkDownloadUrl(gameId, mark, new GenericsCallback<GetDownloadUrlResult>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(GetDownloadUrlResult response, int id) {
                new AsyncTask<GetDownloadUrlResult, Void, String>() {
                    GetDownloadUrlResult result;

                    @Override
                    protected String doInBackground(GetDownloadUrlResult... params) {
                        result = params[0];

                        try {
                            Response rp = OkHttpUtils.get().url(result.getFileurl()).build().execute();
                            rp.close();
                            if (rp.isSuccessful()) {
                                return result.getFileurl();
                            }

                            if (result.getFilelist() != null) {
                                if (result.getFilelist().size() > 0) {
                                    for (String s : result.getFilelist()) {
                                        rp = OkHttpUtils.get().url(s).build().execute();
                                        rp.close();
                                        if (rp.isSuccessful()) {
                                            return s;
                                        }
                                    }
                                } else {
                                    return result.getFileurl();
                                }
                            } else {
                                return result.getFileurl();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return result.getFileurl();
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        callBack.onCall(s, result);
                    }
                }.execute(response);
            }
        });
    }

    /**
     * Formats both byte counts with the system file-size formatter and strips the spaces, giving a
     * string such as "1.5MB/20MB". A negative count shows as "0M".
     */
    public String getSize(GameEntity entity) {
        String currentSize = "";
        if (entity.getCurrentBytes() >= 0) {
            currentSize = Formatter.formatFileSize(mContext, entity.getCurrentBytes()).replace(" ", "");
        } else {
            currentSize = "0M";
        }
        String allSize = (entity.getTotalBytes() >= 0) ? Formatter.formatFileSize(mContext, entity.getTotalBytes()).replace(" ", "")
                : "0M";
        return currentSize + "/" + allSize;
    }

    /**
     * Uses a 0 to 100 scale. For 25 of 200 bytes the ratio is 0.125, which the cast truncates to
     * progress 12. A negative current count leaves the bar unchanged.
     */
    public void setSpeed(GameEntity entity, ProgressBar taskPb) {

        if (entity.getCurrentBytes() >= 0) {
            float result = (1.0f *entity.getCurrentBytes() / entity
                    .getTotalBytes());
            taskPb.setMax(100);
            taskPb.setProgress((int) (result * 100));
        }
    }


}
