/*
 * Builds and migrates the SQLite file gameinfo.db through a ladder of numbered steps kept in
 * upgradeTo. A fresh install runs every step from 0 to DB_VERSION in onCreate, while an existing
 * file runs only the steps above its stored version in onUpgrade, so both paths end with the same
 * tables and columns. Step 0 creates gameinfo and mygame, and later steps add mygame columns and
 * the mydownloadconfig, videoThumb and mycheat tables.
 */
package com.prirofen.virtualtouchutil1.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirofen.gwlibrary.log.LogUtil;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Highest migration step; raising it makes SQLiteOpenHelper call onUpgrade on existing files,
     * and the new number needs its own case in upgradeTo.
     */
    private static final int DB_VERSION = 7;

    public DBHelper(Context context) {
        super(context, "gameinfo.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i("liushen", "数据库onCreate");
        // Runs steps 0 through DB_VERSION inclusive, so a new file gets step 0's tables and then
        // every later addition; with DB_VERSION 7 that is eight calls, and step 1 does nothing.
        for (int i = 0; i <= DB_VERSION; i++) {
            upgradeTo(db, i);
        }
    }

    /**
     * Step 0 schema; every mygame column besides _id is TEXT, including playtime, downloadId and
     * isplay, which MyGameDao writes as numbers.
     */
    private void createTable0(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("create table gameinfo(_id integer PRIMARY KEY AUTOINCREMENT,");
        sb.append("bad TEXT,");
        sb.append("categoryid TEXT,");
        sb.append("categoryshortname TEXT,");
        sb.append("description TEXT,");
        sb.append("downloads TEXT,");
        sb.append("emulatorid TEXT,");
        sb.append("emulatorshortname TEXT,");
        sb.append("fee TEXT,");
        sb.append("gameid TEXT,");
        sb.append("gamename TEXT,");
        sb.append("good TEXT,");
        sb.append("icon TEXT,");
        sb.append("language TEXT,");
        sb.append("orgname TEXT,");
        sb.append("package_name TEXT,");
        sb.append("playurl TEXT,");
        sb.append("rating TEXT,");
        sb.append("size TEXT,");
        sb.append("start_sell_time TEXT,");
        sb.append("storeurl TEXT,");
        sb.append("uid TEXT,");
        sb.append("updatedtime TEXT,");
        sb.append("username TEXT,");
        sb.append("version TEXT,");
        sb.append("screens TEXT)");
        db.execSQL(sb.toString());

        sb = new StringBuffer();
        sb.append("create table mygame(_id integer PRIMARY KEY AUTOINCREMENT,");
        sb.append("gameid TEXT,");
        sb.append("icon TEXT,");
        sb.append("size TEXT,");
        sb.append("package_name TEXT,");
        sb.append("gamename TEXT,");
        sb.append("emulatorType TEXT,");
        sb.append("description TEXT,");
        sb.append("fileName TEXT,");
        sb.append("filePath TEXT,");
        sb.append("downloadId TEXT,");
        sb.append("playtime TEXT,");
        sb.append("isplay TEXT)");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i("liushen", "数据库更新");
        // Starts one past oldVersion, so each step is applied once: upgrading from 4 to 7 runs
        // steps 5, 6 and 7.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            upgradeTo(db, i);
        }
    }

    /**
     * One migration per number; a number with no case, such as 1, falls through the switch and
     * changes nothing. Steps must run in ascending order because each ALTER assumes the mygame
     * table from step 0.
     */
    private void upgradeTo(SQLiteDatabase db, int version) {
        switch (version) {
            case 0:
                LogUtil.i("liushen", "数据库更新0");
                createTable0(db);
                break;
            case 2:
                LogUtil.i("liushen", "数据库更新2");
                // SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given,
                // so -1 also fills every existing row.
                db.execSQL("ALTER TABLE mygame ADD COLUMN is_pk INTEGER NOT NULL DEFAULT -1");
                db.execSQL("ALTER TABLE mygame ADD COLUMN is_ol INTEGER NOT NULL DEFAULT -1");
                break;
            case 3:
                LogUtil.i("liushen", "数据库更新3");

                StringBuffer sb = new StringBuffer();
                sb.append("create table mydownloadconfig(_id integer PRIMARY KEY AUTOINCREMENT,");
                sb.append("vssid TEXT,");
                sb.append("md5 TEXT,");
                sb.append("content TEXT,");
                sb.append("pngPath TEXT,");
                sb.append("pkg TEXT,");
                sb.append("brand TEXT,");
                sb.append("mobile_model TEXT,");
                sb.append("resolution TEXT,");
                sb.append("description TEXT,");
                sb.append("create_time TEXT)");
                db.execSQL(sb.toString());
                break;
            case 4:
                LogUtil.i("liushen", "数据库更新4");
                db.execSQL("ALTER TABLE mygame ADD COLUMN is_handle INTEGER NOT NULL DEFAULT -1");
                break;
            case 5:
                LogUtil.i("liushen", "数据库更新5");
                db.execSQL("ALTER TABLE mygame ADD COLUMN is_vr INTEGER NOT NULL DEFAULT -1");
                break;
            case 6:
                LogUtil.i("liushen", "数据库更新6");
                // Step 6 adds the max column and creates videoThumb in the same call.
                db.execSQL("ALTER TABLE mygame ADD COLUMN max INTEGER NOT NULL DEFAULT -1");
                StringBuffer sb1 = new StringBuffer();
                sb1.append("create table videoThumb(_id integer PRIMARY KEY AUTOINCREMENT,");
                sb1.append("gameid TEXT,");
                sb1.append("videopath TEXT)");
                db.execSQL(sb1.toString());

                break;
            case 7:
                LogUtil.i("liushen", "数据库更新3");

                StringBuffer sb2 = new StringBuffer();
                sb2.append("create table mycheat(_id integer PRIMARY KEY AUTOINCREMENT,");
                sb2.append("md5 TEXT,");
                sb2.append("cheat_name TEXT,");
                sb2.append("cheat_content TEXT,");
                sb2.append("gameid TEXT,");
                sb2.append("download TEXT,");
                sb2.append("share_time TEXT)");
                db.execSQL(sb2.toString());
                break;
        }

    }
}
