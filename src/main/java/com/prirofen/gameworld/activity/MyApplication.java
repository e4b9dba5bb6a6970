package com.prirofen.gameworld.activity;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.prirofen.gameworld.db.DaoMaster;
import com.prirofen.gameworld.db.DaoSession;
import com.prirofen.gameworld.downloads.DownloadManager;
import com.prirofen.gameworld.entity.BaseInfo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The store application: image loading, the Facebook SDK, the http client, the game database
 * and the store's base info fetched at the splash.
 */
public class MyApplication extends Application {

    private static final String DB_NAME = "gameworld.db";

    private static Context context;

    private DaoSession daoSession;

    private BaseInfo baseInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(this);
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build());
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, DB_NAME).getWritableDb()).newSession();
    }

    public static Context getContextObject() {
        return context;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Sets up FileDownloader and starts the download service behind DownloadManager.
     */
    public void DownlaoderInit() {
        FileDownloader.setup(this);
        DownloadManager.getInstance().init();
    }
}
