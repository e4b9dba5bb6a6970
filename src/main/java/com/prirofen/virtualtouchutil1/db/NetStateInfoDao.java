/*
 * Maps shared save-state records in the mydownloadstate table between NetStateInfo, ContentValues
 * and StateAllInfo, using the shared DbUtil handle. Writes derive the state and preview image
 * paths from SPConfig.STATE_SAVE_PATH plus md5 and archive name; reads go through
 * getStateAllInfoByCursor, which also looks up each row's game through a MyGameDao. Its file_Lock
 * holds the same interned literal as MyGameDao's, so those nested lookups re-enter one monitor
 * instead of taking a second.
 */
package com.prirofen.virtualtouchutil1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.MyGame;
import com.prirofen.virtualtouchutil1.entity.NetStateInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class NetStateInfoDao {
    static final String TABLE = "mydownloadstate";

    SQLiteDatabase database;
    public static String file_Lock = "fileLock";

    /**
     * Static and replaced by each constructor; getStateAllInfoByCursor depends on it, so a
     * NetStateInfoDao must be built before that static method is used.
     */
    public static MyGameDao myGameDao;

    public NetStateInfoDao(Context context) {
        database = DbUtil.getDb(context);
        LogUtil.i("datapath", database.getPath());
        myGameDao = new MyGameDao(context);
    }

    public static StateAllInfo getStateAllInfoByCursor(Cursor c) {
        StateAllInfo stateAllInfo = null;
        if (c != null) {
            stateAllInfo = new StateAllInfo();
            // Every result is flagged as downloaded; its date comes from share_time.
            stateAllInfo.setDate(c.getString(c.getColumnIndex("share_time")));
            stateAllInfo.setMd5(c.getString(c.getColumnIndex("md5")));
            stateAllInfo.setDescription(c.getString(c.getColumnIndex("description")));
            stateAllInfo.setDownload(true);
            stateAllInfo.setPngPath(c.getString(c.getColumnIndex("pngPath")));
            String gameId = c.getString(c.getColumnIndex("gameid"));
            // Runs a MyGameDao query, which closes and replaces that class's shared cursor but not
            // the cursor this row comes from.
            MyGame myGame =myGameDao.getMyGame(gameId);
            if (myGame ==null){
                MyGame myGame1 = new MyGame();
                myGame1.setGamename(c.getString(c.getColumnIndex("statename")));

            }
        }
        return stateAllInfo;
    }

    public ContentValues getContentValuesByNetStateInfo(NetStateInfo netStateInfo) {
        ContentValues cv = null;
        if (netStateInfo != null) {
        //用ContentValues存放各个列的值
            cv = new ContentValues();
            cv.put("md5", netStateInfo.getMd5());
            // Example: md5 "abc" and archive name "slot1" give STATE_SAVE_PATH + File.separator +
            // "abcslot1", and pngPath adds ".png"; md5 and name are joined with no separator.
            cv.put("statePath", SPConfig.STATE_SAVE_PATH + File.separator + netStateInfo.getMd5()+netStateInfo.getArchive_name() );
            cv.put("pngPath",SPConfig.STATE_SAVE_PATH + File.separator + netStateInfo.getMd5()+netStateInfo.getArchive_name() + ".png");
            cv.put("gameid", netStateInfo.getGameid());
            cv.put("size", netStateInfo.getArchive_size());
            cv.put("emulatorType", netStateInfo.getEmulatorshortname());
            cv.put("statename", netStateInfo.getArchive_name());
            cv.put("description", netStateInfo.getDescription());
            cv.put("share_time", netStateInfo.getShare_time());

        }
        return cv;
    }



    /**
     * 存进去
     */
    public int saveNetStateInfo(NetStateInfo netStateInfo) {
        synchronized (file_Lock) {
            int temp = -1;
            try {
                // Plain insert with no check for an existing md5; isExist answers that. A positive
                // row id maps to 1, a failure or exception to -1.
                temp = (int) database.insert(TABLE, null, getContentValuesByNetStateInfo(netStateInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (temp > 0) ? 1 : -1;
        }
    }

    public  int deleteNetStateInfo(String md5) {
        synchronized (file_Lock) {
            int temp = -1;
            if (!StringUtil.isNullOrEmpty(md5)) {
                // Deletes all rows with the trimmed md5.
                temp = database.delete(TABLE, "md5=?", new String[]{md5.trim()});
            }
            return (temp > 0) ? 1 : -1;

        }
    }

    public ArrayList<StateAllInfo> getStateAllInfoByGameId(String gameId) {
        synchronized (file_Lock) {
            ArrayList<StateAllInfo> myGames = new ArrayList<StateAllInfo>();

            // gameId must be non-null because it is trimmed; rows come back in table order.
            Cursor c = database.query(TABLE, null, "gameid=?", new String[]{gameId.trim()}, null, null, null);
            while (c.moveToNext()) {
                myGames.add(getStateAllInfoByCursor(c));
            }
            c.close();
            return myGames;
        }
    }


    public boolean isExist(String md5) {
        synchronized (file_Lock) {
            if (!StringUtil.isNullOrEmpty(md5)) {
                // True when at least one row has this md5; the local cursor is closed either way.
                Cursor c = database.query(TABLE, null, "md5=?", new String[]{md5.trim()}, null, null, null);
                if (c.moveToFirst()) {
                    c.close();
                    return true;
                } else {
                    if (c != null) {
                        c.close();
                    }
                    return false;
                }
            } else {
                return false;
            }
        }
    }



    public ArrayList<StateAllInfo> queryStateAllInfoList() {
        synchronized (file_Lock) {
            ArrayList<StateAllInfo> myGames = new ArrayList<StateAllInfo>();
            // Every row, ordered descending by the size column, which holds the archive size
            // written by saveNetStateInfo.
            Cursor c = database.query(TABLE,null,null,null,null,null,"size desc",null);
            while (c.moveToNext()) {
                myGames.add(getStateAllInfoByCursor(c));
            }
            c.close();
            return myGames;
        }
    }

}
