package com.prirofen.gameworld.appstore;

import android.content.Context;

import com.prirofen.gameworld.db.entity.IGame;

/**
 * Starts and installs store games, and takes the unpacking progress of zipped games.
 */
public interface IAppOperator {

    void startApk(Context context, IGame game);

    void installApk(Context context, IGame game);

    void setInstalling(String gameId);

    void setInstall(String gameId);

    void onUnZipFileChange(String gameId, Long zipFileTotalSize, Long wirteSize);

    void onUnZipFileComplete(String gameId, Long zipFileTotalSize);
}
