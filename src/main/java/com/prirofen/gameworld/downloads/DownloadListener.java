/*
 * Download events for one game, each with an opaque tag and the game's row; onError also carries
 * the throwable and a status code.
 */
package com.prirofen.gameworld.downloads;

import com.prirofen.gameworld.db.entity.GameEntity;

public interface DownloadListener {
    void onStart(Object tag, GameEntity gameEntity);

    void onProgress(Object tag, GameEntity gameEntity, long sofar);

    void onPause(Object tag, GameEntity gameEntity);

    void onCompleted(Object tag, GameEntity gameEntity);

    void onDelete(Object tag, GameEntity gameEntity);

    void onWaiting(Object tag, GameEntity gameEntity);

    void onError(Object tag, Throwable e, int status, GameEntity gameEntity);

    void onInstalled(Object tag, GameEntity gameEntity);
}
