/*
 * Read-only view of a game's identity, version, file location and display text, as taken by the
 * download manager.
 */
package com.prirofen.gameworld.db.entity;

public interface IGame {
    long getGameId();

    String getIcon();

    double getFileSize();

    long getVersioncode();

    String getDownloadUrl();

    String getSavePath();

    String getFileName();

    String getPackageName();

    String getGameName();

    String getShortdes();

    String getLanguage();

    int getType();
}
