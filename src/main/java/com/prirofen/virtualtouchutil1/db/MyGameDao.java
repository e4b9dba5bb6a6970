/*
 * Stores and reads rows of the mygame table as MyGame objects, using the shared handle from
 * DbUtil. Games are identified by gameid, except those with gameid "-1", which are matched by
 * filePath and fileName instead; saving first deletes any row with the same identity and then
 * inserts, so a save acts as a replace. Methods that touch the database lock file_Lock, and each
 * query parks its cursor in the static field c after closing the previous one through close().
 * Rows are read by getMyGameByCursor and written through getContentValuesByMyGame, which cover the
 * same columns.
 */
package com.prirofen.virtualtouchutil1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirofen.virtualtouchutil1.entity.MyGame;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MyGameDao {

    static final String TABLE = "mygame";

    SQLiteDatabase database;
    /**
     * Shared by every instance, so a query in one MyGameDao closes the cursor another one left
     * open.
     */
    private static Cursor c;
    /**
     * The literal "fileLock" is an interned String, so this starts as the same object as
     * NetStateInfoDao.file_Lock and both DAOs lock one monitor.
     */
    public static String file_Lock = "fileLock";

    /**
     * Closes and clears the cursor left by the last query; each query calls it before opening a
     * new one.
     */
    public void close() {
        if (c != null) {
            c.close();
            c = null;
        }
    }

    public MyGameDao(Context context) {
        // All instances share the single handle from DbUtil, so creating several DAOs opens no new
        // connection.
        database = DbUtil.getDb(context);
        LogUtil.i("datapath", database.getPath());
    }

    /**
     * The cursor must sit on a row that has every column, including those added in steps 2, 4, 5
     * and 6. The fileName column must not be null, since it is matched against the codes form.
     */
    public static MyGame getMyGameByCursor(Cursor c) {
        // Returns null only for a null cursor; otherwise reads the current row without moving the
        // cursor.
        MyGame myGame = null;
        if (c != null) {
            myGame = new MyGame();
            myGame.setDescription(c.getString(c.getColumnIndex("description")));
            String gameId = c.getString(c.getColumnIndex("gameid"));
            myGame.setGameid(gameId);

            myGame.setIcon(c.getString(c.getColumnIndex("icon")));
            myGame.setSize(c.getString(c.getColumnIndex("size")));
            myGame.setPackage_name(c.getString(c.getColumnIndex("package_name")));
            myGame.setGamename(c.getString(c.getColumnIndex("gamename")));
            myGame.setEmulatorType(c.getString(c.getColumnIndex("emulatorType")));
            myGame.setDescription(c.getString(c.getColumnIndex("description")));
            String fileName = c.getString(c.getColumnIndex("fileName"));
            // A name stored in String2Ascii form (comma-separated codes) is decoded here so
            // callers always get the plain name.
            if (fileName.matches("\\d+(,\\d+)+")) {
                // Example: "12,34" matches (numbers joined by at least one comma) and is decoded,
                // while "12" alone or "a,b" is kept as stored.
                fileName = StringUtil.Ascii2String(fileName);
            }
            myGame.setFileName(fileName);
            myGame.setFilePath(c.getString(c.getColumnIndex("filePath")));

            // playtime and downloadId are read as long and the flags as int; rows created before a
            // migration hold -1 in the flags it added.
            myGame.setPlaytime(c.getLong(c.getColumnIndex("playtime")));
            myGame.setDownloadId(c.getLong(c.getColumnIndex("downloadId")));
            myGame.setIsplay(c.getInt(c.getColumnIndex("isplay")));
            myGame.setIs_ol(c.getInt(c.getColumnIndex("is_ol")));
            myGame.setIs_pk(c.getInt(c.getColumnIndex("is_pk")));
            myGame.setIs_handle(c.getInt(c.getColumnIndex("is_handle")));
            myGame.setVr(c.getInt(c.getColumnIndex("is_vr")));
            myGame.setMax(c.getInt(c.getColumnIndex("max")));
        }
        return myGame;
    }


    /**
     * Maps every column except _id, so an insert gets a new autoincrement id and an update leaves
     * the id alone; a null game gives null.
     */
    public ContentValues getContentValuesByMyGame(MyGame myGame) {
        ContentValues cv = null;
        if (myGame != null) {
            //用ContentValues存放各个列的值
            cv = new ContentValues();
            cv.put("gameid", myGame.getGameid());

            cv.put("icon", myGame.getIcon());
            cv.put("size", myGame.getSize());
            cv.put("package_name", myGame.getPackage_name());
            cv.put("gamename", myGame.getGamename());
            cv.put("emulatorType", myGame.getEmulatorType());
            cv.put("description", myGame.getDescription());
            cv.put("fileName", myGame.getFileName());
            cv.put("filePath", myGame.getFilePath());
            cv.put("playtime", myGame.getPlaytime());
            cv.put("downloadId", myGame.getDownloadId());
            cv.put("isplay", myGame.getIsplay());
            cv.put("is_pk", myGame.getIs_pk());
            cv.put("is_ol", myGame.getIs_ol());
            cv.put("is_handle", myGame.getIs_handle());
            cv.put("is_vr", myGame.getVr());
            cv.put("max", myGame.getMax());
        }
        return cv;
    }

    public int saveMyGame(MyGame myGame) {
        // myGame must be non-null. A real gameid replaces the row with that id; "-1" has no usable
        // id, so the old row is found by path and name. The delete takes file_Lock itself, so
        // delete and insert run as two separate locked steps.
        if (!"-1".equals(myGame.getGameid())) {
            deleteMyGame(myGame.getGameid());
        } else {
            deleteMyGameByPath(myGame.getFilePath(), myGame.getFileName());
        }
        synchronized (file_Lock) {
            int temp = -1;
            try {
                // insert returns the new row id, or -1 on failure, so a positive value means the
                // row was written; an exception is printed and also yields -1.
                temp = (int) database.insert(TABLE, null, getContentValuesByMyGame(myGame));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (temp > 0) ? 1 : -1;
        }
    }

    /**
     * Counts successful saves; each inner save re-enters file_Lock, which Java monitors allow. A
     * null or empty list gives 0.
     */
    public int saveMyGame(List<MyGame> gameList) {
        synchronized (file_Lock) {
            int temp = 0;
            if (gameList != null && gameList.size() > 0) {
                for (MyGame myGame : gameList) {
                    temp += (saveMyGame(myGame) > 0 ? 1 : 0);
                }
            }
            return temp;
        }
    }

    public int deleteMyGame(String gameId) {
        synchronized (file_Lock) {
            int temp = -1;
            if (!StringUtil.isNullOrEmpty(gameId)) {
                // Deletes every row with the trimmed id; 1 if at least one went, -1 if none did or
                // the id was null or empty.
                temp = database.delete(TABLE, "gameid=?", new String[]{gameId.trim()});
            }
            return (temp > 0) ? 1 : -1;

        }
    }

    public int deleteErrMyGamg() {
        synchronized (file_Lock) {
            // Removes all rows saved with the placeholder id "-1".
            return database.delete(TABLE, "gameid=?", new String[]{"-1"}) > 0 ? 1 : -1;
        }
    }

    public int updateMyGame(MyGame myGame) {
        synchronized (file_Lock) {
            int temp = -1;
            if (myGame != null ){
                // getGameid() must be non-null here. Rows with id "-1" are matched by path and the
                // name as given, without the encoded form that deleteMyGameByPath also tries.
                if (myGame.getGameid().equals("-1")){
                    temp = database.update(TABLE,
                            getContentValuesByMyGame(myGame), "filePath=? and fileName=?",
                            new String[]{myGame.getFilePath(), myGame.getFileName()});
                }else {
                    temp = database.update(TABLE,
                            getContentValuesByMyGame(myGame), "gameid=?",
                            new String[]{myGame.getGameid()});
                }
            }
            return temp > 0 ? 1 : -1;
        }
    }

    public ArrayList<MyGame> queryRecentList() {
        synchronized (file_Lock) {
            ArrayList<MyGame> myGames = new ArrayList<MyGame>();
            close();
            // The limit string "0,8" means offset 0, count 8: at most the eight most recently
            // played games with isplay = 1.
            c = database.query(TABLE,null,"isplay = 1",null,null,null,"playtime desc","0,8");
            while (c.moveToNext()) {
                myGames.add(getMyGameByCursor(c));
            }
            c.close();
            return myGames;
        }
    }

    public ArrayList<MyGame> queryMyGameList() {
        synchronized (file_Lock) {
            ArrayList<MyGame> myGames = new ArrayList<MyGame>();
            close();
            // Same read loop as queryRecentList, with no filter or limit, newest playtime first.
            c = database.query(TABLE, null, null, null, null, null, "playtime desc", null);
            while (c.moveToNext()) {
                myGames.add(getMyGameByCursor(c));
            }
            c.close();
            return myGames;
        }
    }

    public ArrayList<MyGame> queryMyGameListByType() {
        synchronized (file_Lock) {
            ArrayList<MyGame> myGames = new ArrayList<MyGame>();
            close();
            // Sorted by emulatorType text ascending, so games of one emulator come out next to
            // each other.
            c = database.query(TABLE, null, null, null, null, null, "emulatorType asc", null);
            while (c.moveToNext()) {
                myGames.add(getMyGameByCursor(c));
            }
            c.close();
            return myGames;
        }
    }

    public int deleteMyGameByPath(String gamePath, String gameName) {
        synchronized (file_Lock) {
            int temp = -1;
            if (!StringUtil.isNullOrEmpty(gamePath) && !StringUtil.isNullOrEmpty(gameName)) {
                // Tries the String2Ascii-encoded name first, matching rows that store it encoded,
                // and falls back to the plain trimmed name only when that deleted nothing.
                temp = database.delete(TABLE, "filePath=? and fileName=?", new String[]{gamePath.trim(), StringUtil.String2Ascii(gameName.trim())});
                if (temp <= 0) {
                    temp = database.delete(TABLE, "filePath=? and fileName=?", new String[]{gamePath.trim(), gameName.trim()});
                }
            }
            return (temp > 0) ? 1 : -1;
        }
    }

    public MyGame getMyGameByPath(String gamePath, String gameName) {
        synchronized (file_Lock) {
            MyGame myGame = null;
            if (!StringUtil.isNullOrEmpty(gamePath) && !StringUtil.isNullOrEmpty(gameName)) {
                close();
                // filePath is matched as a substring, so "%" and "_" inside gamePath act as
                // wildcards and a short path can hit several rows; only the first, in unspecified
                // order, is returned. The name must match exactly and is not encoded here.
                c = database.query(TABLE, null, "filePath like ? and fileName=?", new String[]{"%" + gamePath.trim() + "%", gameName.trim()}, null, null, null);
                // When no row matches, the cursor stays in c until the next close().
                if (c.moveToFirst()) {
                    myGame = getMyGameByCursor(c);
                    c.close();
                }
            }
            return myGame;
        }
    }

    public MyGame getMyGameByPath(String filePath) {
        synchronized (file_Lock) {
            MyGame myGame = null;
            if (!StringUtil.isNullOrEmpty(filePath)) {
                close();
                // Same substring match on filePath alone; the first matching row wins.
                c = database.query(TABLE, null, "filePath like ?", new String[]{"%" + filePath.trim() + "%"}, null, null, null);
                if (c.moveToFirst()) {
                    myGame = getMyGameByCursor(c);
                    c.close();
                }
            }
            return myGame;
        }
    }

    public int deleteMyGameByPackageName(String packageName) {
        synchronized (file_Lock) {
            int temp = -1;
            // The package name is compared untrimmed, unlike the id and path lookups.
            if (!StringUtil.isNullOrEmpty(packageName) && !StringUtil.isNullOrEmpty(packageName)) {
                temp = database.delete(TABLE, "package_name=? ", new String[]{packageName});
            }
            return (temp > 0) ? 1 : -1;
        }
    }

    /**
     * 获取错误游戏
     */
    public List<MyGame> getMyGameErr() {
        synchronized (file_Lock) {
            List<MyGame> mygames = new ArrayList<>();
            close();
            // The TEXT column gives the literal -1 text affinity, so this selects the rows stored
            // with gameid "-1", the same set deleteErrMyGamg removes.
            c = database.query(TABLE, null, "gameid=-1", null, null, null, null);
            while (c.moveToNext()) {
                mygames.add(getMyGameByCursor(c));
            }
            c.close();
            return mygames;
        }
    }

    public List<MyGame> getMyGameVR() {
        synchronized (file_Lock) {
            List<MyGame> mygames = new ArrayList<>();
            close();
            // Rows whose is_vr flag is 1; rows from before step 5 hold the default -1 and never
            // match.
            c = database.query(TABLE, null, "is_vr=1", null, null, null, null);
            while (c.moveToNext()) {
                mygames.add(getMyGameByCursor(c));
            }
            c.close();
            return mygames;
        }
    }

    /**
     * 获取正确游戏
     */
    public List<MyGame> getMyGameTrue() {
        synchronized (file_Lock) {
            List<MyGame> mygames = new ArrayList<>();
            close();
            // The comparison runs under the column's TEXT affinity, so ids are ordered as strings
            // against "-1" rather than as numbers.
            c = database.query(TABLE, null, "gameid>-1", null, null, null, null);
            while (c.moveToNext()) {
                mygames.add(getMyGameByCursor(c));
            }
            c.close();
            return mygames;
        }
    }

    public boolean isMyGame(String gameId) {
        synchronized (file_Lock) {
            if (!StringUtil.isNullOrEmpty(gameId)) {
                close();
                // Only existence is checked; a miss leaves the cursor in c for the next close().
                c = database.query(TABLE, null, "gameid=?", new String[]{gameId.trim()}, null, null, null);
                if (c.moveToFirst()) {
                    c.close();
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }


    public MyGame getMyGame(String gameId) {
        synchronized (file_Lock) {
            MyGame myGame = null;
            if (!StringUtil.isNullOrEmpty(gameId)) {
                close();
                // Returns the first row with the trimmed id, or null for a miss or a null or empty
                // id; the cursor is closed on both outcomes. NetStateInfoDao calls this while it
                // already holds the same lock.
                c = database.query(TABLE, null, "gameid=?", new String[]{gameId.trim()}, null, null, null);
                if (c.moveToFirst()) {
                    myGame = getMyGameByCursor(c);
                    c.close();
                } else if (c != null) {
                    c.close();
                }
            }
            return myGame;
        }
    }

}
