/*
 * Keeps a list of saved apps in an SQLite table with one row per package name, holding the
 * package, its label and its icon as a blob. MyHelper creates the table when the database is first
 * opened. Insert, Delete and queryAll each open the database through it and close it before
 * returning, so no connection stays open between calls.
 */
package com.prirofen.virtualtouchutil1.util;

import com.prirofen.gwlibrary.log.LogUtil;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirofen.virtualtouchutil1.model.AppInfo;

import java.util.ArrayList;

public class DatabaseUtil{
    private MyHelper helper;

    public DatabaseUtil(Context context){
        helper=new MyHelper(context);
    }



    public boolean Insert(AppInfo infos){

        SQLiteDatabase sqLiteDatabase=helper.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        try{

            // The values map comes from AppTools.getValues on the icon, and the two name columns
            // are added on top of it.
            contentValues= AppTools.getValues(infos.getIcon());
            contentValues.put(MyHelper.PACKAGE_NAME, infos.getPackageName());
            contentValues.put(MyHelper.APP_NAME, infos.getAppName());

            // insert returns -1 on failure, including a second row for an already stored package,
            // and that makes this method return false.
            return sqLiteDatabase.insert(MyHelper.TABLE_NAME,null,contentValues) != -1;

        }catch (SQLException e){
            LogUtil.e("err","insert failed");
            return  false;
        } finally {
            sqLiteDatabase.close();
        }

    }

    public void Delete(String packagename){
        SQLiteDatabase sqLiteDatabase=helper.getWritableDatabase();
        // Removes the row for that package; an unknown package deletes nothing and raises no
        // error.
        sqLiteDatabase.delete(MyHelper.TABLE_NAME, MyHelper.PACKAGE_NAME+"=?",new String[]{packagename});
        sqLiteDatabase.close();

    }


    public ArrayList<AppInfo> queryAll(){
        SQLiteDatabase db=helper.getReadableDatabase();
        Cursor c;

        ArrayList<AppInfo> data=new ArrayList<>();
        c=db.query(MyHelper.TABLE_NAME,null,null,null,null,null,null);
        while(c.moveToNext()) {
            AppInfo gameinfo=new AppInfo();

            gameinfo.setPackageName(c.getString(c.getColumnIndex(MyHelper.PACKAGE_NAME)));
            gameinfo.setAppName(c.getString(c.getColumnIndex(MyHelper.APP_NAME)));
            gameinfo.setIcon(AppTools.getDrawable(c.getBlob(c.getColumnIndex(MyHelper.APPICON))));

            // Adding at index 0 reverses the cursor order, so rows read as A, B, C come back as C,
            // B, A; an empty table gives an empty list.
            data.add(0,gameinfo);
        }
        if (!c.isClosed()) {
            c.close();
        }
        db.close();
        return  data;
    }

    public class MyHelper extends SQLiteOpenHelper {

        public static final String TABLE_NAME = "gameinfo";
        public static final String PACKAGE_NAME="packageName";
        public static final String APP_NAME = "appName";
        public static final String APPICON="appIcon";
        private static final String DB_NAME = "mygamedata.db";
        /**
         * Opening a database created at version 1 calls onUpgrade, which changes nothing, so the
         * existing table stays as it was.
         */
        private static final int DB_VERSION = 2;



        public MyHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);

        }



        @Override
        public void onCreate(SQLiteDatabase db) {

            //store saved apps
            String sql_all_apps="CREATE TABLE "+TABLE_NAME+"("+PACKAGE_NAME+" TEXT PRIMARY KEY,"+
                     APP_NAME+ " TEXT,"+ APPICON+" BLOB);";
            db.execSQL(sql_all_apps);


        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }




}
