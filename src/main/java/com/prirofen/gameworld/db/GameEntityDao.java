package com.prirofen.gameworld.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prirofen.gameworld.db.entity.GameEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GAME_ENTITY", in the form greenDAO generates.
 */
public class GameEntityDao extends AbstractDao<GameEntity, Long> {

    public static final String TABLENAME = "GAME_ENTITY";

    /**
     * Properties of entity GameEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GameId = new Property(1, long.class, "gameId", false, "GAME_ID");
        public final static Property CurrentBytes = new Property(2, long.class, "currentBytes", false, "CURRENT_BYTES");
        public final static Property TotalBytes = new Property(3, long.class, "totalBytes", false, "TOTAL_BYTES");
        public final static Property DownloadId = new Property(4, long.class, "downloadId", false, "DOWNLOAD_ID");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property GameName = new Property(6, String.class, "gameName", false, "GAME_NAME");
        public final static Property FileName = new Property(7, String.class, "fileName", false, "FILE_NAME");
        public final static Property SavePath = new Property(8, String.class, "savePath", false, "SAVE_PATH");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property FileSize = new Property(10, double.class, "fileSize", false, "FILE_SIZE");
        public final static Property DownloadStatus = new Property(11, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property Language = new Property(12, String.class, "language", false, "LANGUAGE");
        public final static Property PackageName = new Property(13, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Code = new Property(14, int.class, "code", false, "CODE");
        public final static Property Msg = new Property(15, String.class, "msg", false, "MSG");
        public final static Property Shortdes = new Property(16, String.class, "shortdes", false, "SHORTDES");
        public final static Property Icon = new Property(17, String.class, "icon", false, "ICON");
        public final static Property Versioncode = new Property(18, long.class, "versioncode", false, "VERSIONCODE");
    }


    public GameEntityDao(DaoConfig config) {
        super(config);
    }

    public GameEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GAME_ID\" INTEGER NOT NULL ," + // 1: gameId
                "\"CURRENT_BYTES\" INTEGER NOT NULL ," + // 2: currentBytes
                "\"TOTAL_BYTES\" INTEGER NOT NULL ," + // 3: totalBytes
                "\"DOWNLOAD_ID\" INTEGER NOT NULL ," + // 4: downloadId
                "\"URL\" TEXT," + // 5: url
                "\"GAME_NAME\" TEXT," + // 6: gameName
                "\"FILE_NAME\" TEXT," + // 7: fileName
                "\"SAVE_PATH\" TEXT," + // 8: savePath
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"FILE_SIZE\" REAL NOT NULL ," + // 10: fileSize
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 11: downloadStatus
                "\"LANGUAGE\" TEXT," + // 12: language
                "\"PACKAGE_NAME\" TEXT," + // 13: packageName
                "\"CODE\" INTEGER NOT NULL ," + // 14: code
                "\"MSG\" TEXT," + // 15: msg
                "\"SHORTDES\" TEXT," + // 16: shortdes
                "\"ICON\" TEXT," + // 17: icon
                "\"VERSIONCODE\" INTEGER NOT NULL );"); // 18: versioncode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GameEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGameId());
        stmt.bindLong(3, entity.getCurrentBytes());
        stmt.bindLong(4, entity.getTotalBytes());
        stmt.bindLong(5, entity.getDownloadId());
        bindString(stmt, 6, entity.getUrl());
        bindString(stmt, 7, entity.getGameName());
        bindString(stmt, 8, entity.getFileName());
        bindString(stmt, 9, entity.getSavePath());
        stmt.bindLong(10, entity.getType());
        stmt.bindDouble(11, entity.getFileSize());
        stmt.bindLong(12, entity.getDownloadStatus());
        bindString(stmt, 13, entity.getLanguage());
        bindString(stmt, 14, entity.getPackageName());
        stmt.bindLong(15, entity.getCode());
        bindString(stmt, 16, entity.getMsg());
        bindString(stmt, 17, entity.getShortdes());
        bindString(stmt, 18, entity.getIcon());
        stmt.bindLong(19, entity.getVersioncode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GameEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGameId());
        stmt.bindLong(3, entity.getCurrentBytes());
        stmt.bindLong(4, entity.getTotalBytes());
        stmt.bindLong(5, entity.getDownloadId());
        bindString(stmt, 6, entity.getUrl());
        bindString(stmt, 7, entity.getGameName());
        bindString(stmt, 8, entity.getFileName());
        bindString(stmt, 9, entity.getSavePath());
        stmt.bindLong(10, entity.getType());
        stmt.bindDouble(11, entity.getFileSize());
        stmt.bindLong(12, entity.getDownloadStatus());
        bindString(stmt, 13, entity.getLanguage());
        bindString(stmt, 14, entity.getPackageName());
        stmt.bindLong(15, entity.getCode());
        bindString(stmt, 16, entity.getMsg());
        bindString(stmt, 17, entity.getShortdes());
        bindString(stmt, 18, entity.getIcon());
        stmt.bindLong(19, entity.getVersioncode());
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GameEntity readEntity(Cursor cursor, int offset) {
        GameEntity entity = new GameEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // gameId
                cursor.getLong(offset + 2), // currentBytes
                cursor.getLong(offset + 3), // totalBytes
                cursor.getLong(offset + 4), // downloadId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gameName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // savePath
                cursor.getInt(offset + 9), // type
                cursor.getDouble(offset + 10), // fileSize
                cursor.getInt(offset + 11), // downloadStatus
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // language
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // packageName
                cursor.getInt(offset + 14), // code
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // msg
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // shortdes
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // icon
                cursor.getLong(offset + 18) // versioncode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GameEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGameId(cursor.getLong(offset + 1));
        entity.setCurrentBytes(cursor.getLong(offset + 2));
        entity.setTotalBytes(cursor.getLong(offset + 3));
        entity.setDownloadId(cursor.getLong(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGameName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSavePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setFileSize(cursor.getDouble(offset + 10));
        entity.setDownloadStatus(cursor.getInt(offset + 11));
        entity.setLanguage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPackageName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCode(cursor.getInt(offset + 14));
        entity.setMsg(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShortdes(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIcon(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setVersioncode(cursor.getLong(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(GameEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GameEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GameEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
