package com.fentavio.app.steam.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentavio.app.model.database.SteamGameWishBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STEAM_GAME_WISH_BEAN", in the shape greenDAO's generator gives: a String primary key that the
 * entity assigns itself, one column per field, positional reads and writes.
 */
public class SteamGameWishBeanDao extends AbstractDao<SteamGameWishBean, String> {

    public static final String TABLENAME = "STEAM_GAME_WISH_BEAN";

    /**
     * Properties of entity SteamGameWishBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends AliasProperties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SteamId = AliasProperties.steamId;
        public final static Property AppId = AliasProperties.appId;
        public final static Property PyId = new Property(3, String.class, "pyId", false, "PY_ID");
        public final static Property Area = new Property(4, String.class, "area", false, "AREA");
        public final static Property Flag = new Property(5, String.class, "flag", false, "FLAG");
        public final static Property FlagOne = new Property(6, String.class, "flagOne", false, "FLAG_ONE");
        public final static Property FlagTwo = new Property(7, String.class, "flagTwo", false, "FLAG_TWO");
    }

    /** Other names the callers use for the same columns: outside Properties, so greenDAO counts each column once;
     * Properties holds the same objects, as a query takes only the DAO's own properties. */
    public static class AliasProperties {
        public final static Property steamId = new Property(1, String.class, "steamId", false, "STEAM_ID");
        public final static Property appId = new Property(2, String.class, "appId", false, "APP_ID");
    }


    public SteamGameWishBeanDao(DaoConfig config) {
        super(config);
    }

    public SteamGameWishBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEAM_GAME_WISH_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // // 0: id
                "\"STEAM_ID\" TEXT," + // // 1: steamId
                "\"APP_ID\" TEXT," + // // 2: appId
                "\"PY_ID\" TEXT," + // // 3: pyId
                "\"AREA\" TEXT," + // // 4: area
                "\"FLAG\" TEXT," + // // 5: flag
                "\"FLAG_ONE\" TEXT," + // // 6: flagOne
                "\"FLAG_TWO\" TEXT);"); // 7: flagTwo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEAM_GAME_WISH_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SteamGameWishBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String steamId = entity.getSteamId();
        if (steamId != null) {
            stmt.bindString(2, steamId);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(3, appId);
        }
 
        String pyId = entity.getPyId();
        if (pyId != null) {
            stmt.bindString(4, pyId);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(5, area);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(6, flag);
        }
 
        String flagOne = entity.getFlagOne();
        if (flagOne != null) {
            stmt.bindString(7, flagOne);
        }
 
        String flagTwo = entity.getFlagTwo();
        if (flagTwo != null) {
            stmt.bindString(8, flagTwo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SteamGameWishBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SteamGameWishBean readEntity(Cursor cursor, int offset) {
        SteamGameWishBean entity = new SteamGameWishBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // steamId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pyId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // area
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // flag
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // flagOne
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // flagTwo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SteamGameWishBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSteamId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPyId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArea(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFlag(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFlagOne(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFlagTwo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SteamGameWishBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(SteamGameWishBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SteamGameWishBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
