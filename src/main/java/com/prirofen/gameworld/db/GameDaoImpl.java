/*
 * Wraps the greenDAO game-row DAO taken from the application's session. Construction loads every
 * stored row once into a map keyed by game id, queues rows left in waiting state and marks
 * downloading rows as paused. After that, the lookups, deletes and updates query the database
 * through queryOne rather than reading the map. The query, insert, delete and update methods are
 * synchronized on the instance, so a find-then-write pair such as deleteGameByUrl runs with no
 * other such call on this object in between.
 */
package com.prirofen.gameworld.db;

import android.content.Context;

import com.prirofen.gameworld.activity.MyApplication;
import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.downloads.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.Property;

public class GameDaoImpl {
    private GameEntityDao entityDao;
    /**
     * Keyed by getGameId; if two rows share a game id, the one loaded later replaces the earlier.
     */
    private Map<Long, GameEntity> gameEntities = new HashMap<>();
    /**
     * Rows found in waiting state at load time, in loadAll order; the getter returns this list
     * object itself, so changes callers make to it show here too.
     */
    private List<GameEntity> waittingList = new ArrayList<>();

    public GameDaoImpl(Context context) {
        // The context must be the MyApplication instance or the cast throws ClassCastException;
        // the map and list are filled before the constructor returns.
        entityDao = ((MyApplication) context).getDaoSession().getGameEntityDao();
        readDataFromDatabase();
    }

    public List<GameEntity> getWaittingList() {
        return waittingList;
    }

    public Map<Long, GameEntity> getGameEntities() {
        return gameEntities;
    }

    private synchronized void readDataFromDatabase() {
        List<GameEntity> gameEntities = entityDao.loadAll();
        if (gameEntities.size() > 0) {
            for (GameEntity gameEntity : gameEntities) {
                this.gameEntities.put(gameEntity.getGameId(), gameEntity);
                switch (gameEntity.getDownloadStatus()) {
                    case DownloadManager.DOWNLOAD_STATUS_WAITING:
                        //由于程序退出或者LowRAM等原因，数据库中遗留有waiting状态的下载item
                        //将这些item加入等待队列
                        waittingList.add(gameEntity);
                        break;
                    case DownloadManager.DOWNLOAD_STATUS_DOWNLOADING:
                        //处于下载状态的都设置为暂停状态，下载进度不会保存为暂停时的状态了，
                        // 但是在FileDownloader中会保留这个下载进度，
                        // 这样做防止程序异常退出时状态为正在下载，而无法恢复
                        gameEntity.setDownloadStatus(DownloadManager.DOWNLOAD_STATUS_PAUSE);
                        break;
                }
            }
        }
    }


    /**
     * Id is the row's primary key, separate from the game id used by getGameByGameId; every lookup
     * here returns null when no row matches.
     */
    public synchronized GameEntity getGameById(long id) {
        return queryOne(GameEntityDao.Properties.Id, id);
    }

    public synchronized GameEntity getGameByGameId(long gameId) {
        return queryOne(GameEntityDao.Properties.GameId, gameId);
    }

    public synchronized GameEntity getGameByUrl(String url) {
        return queryOne(GameEntityDao.Properties.Url, url);
    }

    public synchronized GameEntity getGameByPackageName(String packageName) {
        return queryOne(GameEntityDao.Properties.PackageName, packageName);
    }

    public synchronized long insertGame(GameEntity gameEntity) {
        return entityDao.insert(gameEntity);
    }



    public synchronized void deleteGameById(long id) {
        entityDao.deleteByKey(id);
    }

    /**
     * Looks the row up first, so when no row has this game id nothing is deleted and no error is
     * raised.
     */
    public synchronized void deleteGameByGameId(long gameId) {
        GameEntity gameEntity = getGameByGameId(gameId);
        if (gameEntity != null) entityDao.delete(gameEntity);
    }

    public synchronized void deleteGameByUrl(String url) {
        GameEntity gameEntity = getGameByUrl(url);
        if (gameEntity != null) entityDao.delete(gameEntity);
    }

    /**
     * Copies the byte counts and status onto the row with this primary key and writes the whole
     * row back; with no such row nothing happens. For example, update(3, 500, 2000,
     * DOWNLOAD_STATUS_PAUSE) leaves row 3 at 500 of 2000 bytes, paused.
     */
    public synchronized void update(long id, long sofar, long total, int status) {
        GameEntity gameEntity = getGameById(id);
        if (gameEntity != null) {
            gameEntity.setCurrentBytes(sofar);
            gameEntity.setTotalBytes(total);
            gameEntity.setDownloadStatus(status);
            update(gameEntity);
        }
    }

    public synchronized void updateByGameId(long gameId, long sofar, long total, int status) {
        GameEntity gameEntity = getGameByGameId(gameId);
        if (gameEntity != null) {
            gameEntity.setCurrentBytes(sofar);
            gameEntity.setTotalBytes(total);
            gameEntity.setDownloadStatus(status);
            update(gameEntity);
        }
    }

    public synchronized void update(String url, long sofar, long total, int status) {
        GameEntity gameEntity = getGameByUrl(url);
        if (gameEntity != null) {
            gameEntity.setCurrentBytes(sofar);
            gameEntity.setTotalBytes(total);
            gameEntity.setDownloadStatus(status);
            update(gameEntity);
        }
    }

    public synchronized void update(GameEntity gameEntity) {
        entityDao.update(gameEntity);
    }

    /**
     * Runs an equality query on one column and returns the first result or null; no ordering is
     * set, so when several rows match, the database's own order decides which one comes back.
     */
    private GameEntity queryOne(Property property, Object value) {
        List<GameEntity> gameEntities = entityDao.queryBuilder().where(property.eq(value)).list();
        if (gameEntities.size() > 0) return gameEntities.get(0);
        return null;
    }
}
