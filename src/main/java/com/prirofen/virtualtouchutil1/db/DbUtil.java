/*
 * Holds one process-wide writable handle to gameinfo.db, opened lazily through DBHelper and
 * checked again inside a lock on DbUtil.class; every DAO gets its connection here.
 */
package com.prirofen.virtualtouchutil1.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbUtil {
    private static SQLiteDatabase db;

    private DbUtil() {
    }

    public static SQLiteDatabase getDb(Context ctx) {
        if(db == null) {
            synchronized (DbUtil.class) {
                if(db == null) {
                    db = new DBHelper(ctx).getWritableDatabase();
                }
            }
        }
        return db;
    }

    public static void closeDb() {
        if(db != null) {
            db.close();
        }
    }

}
