/*
 * Stores shared state-file records in one SQLite table and reads them back. Writes turn a
 * ShareStateInfo into a ContentValues row, and reads turn each cursor row into a StateAllInfo.
 * queryStateAllInfoList2ShareStateInfoList turns those rows back into ShareStateInfo objects.
 * Save, delete and existence checks find a row by its "md5" column. That column holds the plain
 * concatenation create_time+vss_id+pkg+resolution+nickname, not a hash. Each insert, delete and
 * query runs inside synchronized(file_Lock), so callers on different threads are serialized on
 * that one monitor.
 */
package com.prirofen.virtualtouchutil1.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirofen.virtualtouchutil1.cloudconfig.SPConfig;
import com.prirofen.virtualtouchutil1.entity.ShareStateInfo;
import com.prirofen.virtualtouchutil1.entity.StateAllInfo;
import com.prirofen.gwlibrary.log.LogUtil;
import com.prirofen.gwlibrary.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class ShareStateInfoDao {
    /**
     * Obtained once from DbUtil in the constructor and used by every method below; no method here
     * reopens or closes it.
     */
    SQLiteDatabase database;
    public ShareStateInfoDao(Context context){
        database = DbUtil.getDb(context);
        LogUtil.i("datapath",database.getPath());
    }

    /**
     * 根据游标获得状态文件实体类
     */
    public static StateAllInfo getStateAllInfoByCursor(Cursor c){
        // Returns null only for a null cursor; otherwise it reads whatever row the cursor is on,
        // so the caller must already have moved it onto a row.
        StateAllInfo myStateAllInfo = null;
        if(c != null){
            myStateAllInfo = new StateAllInfo();

            myStateAllInfo.setVssid(c.getString(c.getColumnIndex("vssid")));
            myStateAllInfo.setDate(c.getString(c.getColumnIndex("create_time")));
            myStateAllInfo.setMd5(c.getString(c.getColumnIndex("md5")));
            // Every row read from this local table is marked as downloaded, whatever its other
            // columns hold.
            myStateAllInfo.setDownload(true);
            myStateAllInfo.setContent(c.getString(c.getColumnIndex("content")));
            myStateAllInfo.setPngPath(c.getString(c.getColumnIndex("pngPath")));
            myStateAllInfo.setDescription(c.getString(c.getColumnIndex("description")));
            myStateAllInfo.setResolution(c.getString(c.getColumnIndex("resolution")));
            // The size is the character length of the content string, not a byte count, and it
            // needs a non-null content column.
            myStateAllInfo.setStateFileSize(c.getString(c.getColumnIndex("content")).length());
            myStateAllInfo.setGamePkg(c.getString(c.getColumnIndex("pkg")));
            myStateAllInfo.setBrand(c.getString(c.getColumnIndex("brand")));
            myStateAllInfo.setMobile_model(c.getString(c.getColumnIndex("mobile_model")));
        }
        return myStateAllInfo;
    }

    /**
     * 使用一个实体类的数据 生成存储在数据库中的 ContentValues 对象
     * @param shareStateInfo 实体类
     * @param content 状态文件内容
     */
    public ContentValues getContentValuesByShareStateInfo(ShareStateInfo shareStateInfo, String content){
        ContentValues mContentValues = null;
        // A null shareStateInfo yields null instead of an empty ContentValues.
        if(shareStateInfo != null){
            mContentValues = new ContentValues();
            mContentValues.put("vssid",shareStateInfo.getVss_id());
            // Example: create_time "t1", vss_id 12, pkg "com.a", resolution "720x1280" and
            // nickname "bob" give "t112com.a720x1280bob". A null field appears as the text "null".
            // deleteShareStateInfo and isExist rebuild this same string in the same order, so all
            // three must change together.
            mContentValues.put("md5",(shareStateInfo.getCreate_time()+shareStateInfo.getVss_id()+shareStateInfo.getPkg()+shareStateInfo.getResolution()+shareStateInfo.getNickname()).trim());
            mContentValues.put("content",content);
            // Gives STATE_SAVE_PATH/pkg/create_time+vss_id.png, e.g. .../com.a/t112.png for the
            // values above.
            mContentValues.put("pngPath", SPConfig.STATE_SAVE_PATH+ File.separator+shareStateInfo.getPkg()+File.separator+shareStateInfo.getCreate_time()+shareStateInfo.getVss_id()+".png");
            mContentValues.put("pkg",shareStateInfo.getPkg());
            mContentValues.put("brand",shareStateInfo.getBrand());
            mContentValues.put("mobile_model",shareStateInfo.getMobile_model());
            mContentValues.put("resolution",shareStateInfo.getResolution());
            mContentValues.put("description",shareStateInfo.getTitle());
            mContentValues.put("create_time",shareStateInfo.getCreate_time());
        }
        return mContentValues;
    }

    /**
     * A string literal is interned, so any code that synchronizes on the literal "fileLock" shares
     * this same monitor.
     */
    public static String file_Lock = "fileLock";//文件读写的时候用来锁定的

    /**
     * 存储一个分享到云端的状态文件
     * @param shareStateInfo 状态文件的基本信息
     * @param content 状态文件的内容
     * @return 是否保存成功
     */
    public int saveShareStateInfo(ShareStateInfo shareStateInfo, String content) {
        synchronized (file_Lock) {
            int temp = -1;
            try {
                // insert returns the new row id, or -1 when the row is not written. That id, and
                // any caught exception, are collapsed into 1 for success or -1 for failure.
                temp = (int) database.insert(TABLE,
                        null, getContentValuesByShareStateInfo(shareStateInfo,content));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return temp > 0 ? 1 : -1;
        }
    }

    /**
     * 删除一个分享了到云端的状态文件
     * @param shareState 状态文件的基本信息
     * @return 是否删除成功
     */
    public int deleteShareStateInfo(ShareStateInfo shareState) {
        synchronized (file_Lock) {
            int temp = -1;
            // Rebuilt exactly as the md5 column in getContentValuesByShareStateInfo, then trimmed,
            // so a row saved from an equal ShareStateInfo is matched.
            String md5 = (shareState.getCreate_time()+shareState.getVss_id()+shareState.getPkg()+shareState.getResolution()+shareState.getNickname());
            if (!StringUtil.isNullOrEmpty(md5))
                temp = database.delete(TABLE, "md5=?", new String[]{md5.trim()});
            return temp > 0 ? 1 : -1;
        }
    }

    /**
     * 根据状态文件ID查询所有的状态信息
     * @param vssId 状态文件ID
     * @return 所有查询出来的状态文件信息列表
     */
    public ArrayList<StateAllInfo> getStateAllInfoListByVssId(String vssId) {
        synchronized (file_Lock) {
            ArrayList<StateAllInfo> myGames = new ArrayList<StateAllInfo>();

            // Every row whose vssid equals the trimmed argument is converted, in cursor order; no
            // match returns an empty list.
            Cursor c = database.query(TABLE, null, "vssid=?", new String[]{vssId.trim()}, null, null, null);
            while (c.moveToNext()) {
                StateAllInfo myGame = getStateAllInfoByCursor(c);
                myGames.add(myGame);
            }
            c.close();

            return myGames;
        }
    }

    /**
     * When no row matches, this returns a fresh empty StateAllInfo rather than null; when several
     * match, only the first is used.
     */
    public StateAllInfo getStateAllInfoByVssId(int vssId) {
        synchronized (file_Lock) {
            StateAllInfo myStateAllInfo = new StateAllInfo();
            Cursor c = database.query(TABLE, null, "vssid=?", new String[]{(""+vssId).trim()}, null, null, null);
            if (c.moveToNext()) {
                myStateAllInfo = getStateAllInfoByCursor(c);
            }
            c.close();
            return myStateAllInfo;
        }
    }

    /**
     * 查询状态文件是否已经保存过
     * @param shareState 状态文件的基本信息
     * @return 是否已保存
     */
    public boolean isExist(ShareStateInfo shareState){
        synchronized (file_Lock) {
            String md5 = (shareState.getCreate_time()+shareState.getVss_id()+shareState.getPkg()+shareState.getResolution()+shareState.getNickname());
            if (!StringUtil.isNullOrEmpty(md5)) {
                Cursor c = database.query(TABLE, null, "md5=?", new String[]{md5.trim()}, null, null, null);
                // Any one row with this key is enough; the cursor is closed on both paths before
                // returning.
                if (c.moveToFirst()) {
                    c.close();
                    return true;
                }
                if (c != null)
                    c.close();
            }
            return false;
        }
    }

    /**
     * 返回某个游戏的所有状态文件信息列表
     * @param pkg 游戏的包名
     * @return 状态文件实体类列表
     */
    public ArrayList<StateAllInfo> queryStateAllInfoList(String pkg) {
        synchronized (file_Lock) {
            ArrayList<StateAllInfo> myGames = new ArrayList<>();

            // Rows are matched on the exact trimmed package name; the cursor is closed before the
            // list is returned.
            Cursor c = database.query(TABLE, null, "pkg=?", new String[]{pkg.trim()}, null, null, null);
            while (c.moveToNext()) {
                StateAllInfo myGame = getStateAllInfoByCursor(c);
                myGames.add(myGame);
            }
            c.close();

            return myGames;
        }
    }

    /**
     * Name of the single table that every query, insert and delete in this class uses.
     */
    static final String TABLE ="mydownloadconfig" ;

    /**
     * Appends "|" after each vssid, so ids 3 and 7 give "3|7|" and no rows give "". The lock is
     * held only inside queryStateAllInfoList, not while the string is built.
     */
    public String getVssIdListStr(String pkg) {
        ArrayList<StateAllInfo> list = queryStateAllInfoList(pkg);
        String result = "";
        for(StateAllInfo info : list){
            result+=info.vssid+"|";
        }
        return result;
    }

    /**
     * Rebuilds ShareStateInfo objects from stored rows. The table has no like or download counts,
     * so these are set to -1 and isdigg to 0, and the avatar field receives the local png path.
     */
    public ArrayList<ShareStateInfo> queryStateAllInfoList2ShareStateInfoList(String pkg) {
        ArrayList<StateAllInfo> list = queryStateAllInfoList(pkg);
        ArrayList<ShareStateInfo> resultList = new ArrayList<>();
        for(StateAllInfo info : list){
            ShareStateInfo shareStateInfo = new ShareStateInfo();
            shareStateInfo.setAvatar(info.getPngPath());
            shareStateInfo.setBrand(info.getBrand());
            shareStateInfo.setCreate_time(info.getDate());
            shareStateInfo.setDigg_count(-1);
            shareStateInfo.setDownload_count("-1");
            shareStateInfo.setIsdigg(0);
            shareStateInfo.setMobile_model(info.getMobile_model());
            // 昵称从 md5 字段中去掉其他组成部分后还原
            String prefix = info.getDate()+info.getVssid()+info.getGamePkg()+info.getResolution();
            String md5 = info.getMd5();
            // Example: md5 "t112com.a720x1280bob" with prefix "t112com.a720x1280" yields "bob"; if
            // the prefix does not match, the whole md5 string is used.
            shareStateInfo.setNickname(md5 != null && md5.startsWith(prefix) ? md5.substring(prefix.length()) : md5);
            shareStateInfo.setPkg(info.getGamePkg());
            shareStateInfo.setResolution(info.getResolution());
            shareStateInfo.setTitle(info.getDescription());
            // vssid must hold a decimal integer, or Integer.valueOf throws NumberFormatException.
            shareStateInfo.setVss_id(Integer.valueOf(info.getVssid()));
            resultList.add(shareStateInfo);
        }
        return resultList;
    }
}
