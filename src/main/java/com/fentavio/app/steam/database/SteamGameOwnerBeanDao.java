package com.fentavio.app.steam.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentavio.app.model.database.SteamGameOwnerBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STEAM_GAME_OWNER_BEAN", in the shape greenDAO's generator gives: a String primary key that the
 * entity assigns itself, one column per field, positional reads and writes.
 */
public class SteamGameOwnerBeanDao extends AbstractDao<SteamGameOwnerBean, String> {

    public static final String TABLENAME = "STEAM_GAME_OWNER_BEAN";

    /**
     * Properties of entity SteamGameOwnerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SteamId = new Property(1, String.class, "steamId", false, "STEAM_ID");
        public final static Property AppId = new Property(2, String.class, "appId", false, "APP_ID");
        public final static Property PlaytimeForever = new Property(3, int.class, "playtimeForever", false, "PLAYTIME_FOREVER");
        public final static Property PlaytimeWindowsForever = new Property(4, int.class, "playtimeWindowsForever", false, "PLAYTIME_WINDOWS_FOREVER");
        public final static Property PlaytimeMacForever = new Property(5, int.class, "playtimeMacForever", false, "PLAYTIME_MAC_FOREVER");
        public final static Property PlaytimeLinuxForever = new Property(6, int.class, "playtimeLinuxForever", false, "PLAYTIME_LINUX_FOREVER");
        public final static Property Achieved = new Property(7, int.class, "achieved", false, "ACHIEVED");
        public final static Property FlagOne = new Property(8, String.class, "flagOne", false, "FLAG_ONE");
        public final static Property FlagTwo = new Property(9, String.class, "flagTwo", false, "FLAG_TWO");
    }


    public SteamGameOwnerBeanDao(DaoConfig config) {
        super(config);
    }

    public SteamGameOwnerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEAM_GAME_OWNER_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // // 0: id
                "\"STEAM_ID\" TEXT," + // // 1: steamId
                "\"APP_ID\" TEXT," + // // 2: appId
                "\"PLAYTIME_FOREVER\" INTEGER NOT NULL ," + // // 3: playtimeForever
                "\"PLAYTIME_WINDOWS_FOREVER\" INTEGER NOT NULL ," + // // 4: playtimeWindowsForever
                "\"PLAYTIME_MAC_FOREVER\" INTEGER NOT NULL ," + // // 5: playtimeMacForever
                "\"PLAYTIME_LINUX_FOREVER\" INTEGER NOT NULL ," + // // 6: playtimeLinuxForever
                "\"ACHIEVED\" INTEGER NOT NULL ," + // // 7: achieved
                "\"FLAG_ONE\" TEXT," + // // 8: flagOne
                "\"FLAG_TWO\" TEXT);"); // 9: flagTwo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEAM_GAME_OWNER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SteamGameOwnerBean entity) {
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
        stmt.bindLong(4, entity.getPlaytimeForever());
        stmt.bindLong(5, entity.getPlaytimeWindowsForever());
        stmt.bindLong(6, entity.getPlaytimeMacForever());
        stmt.bindLong(7, entity.getPlaytimeLinuxForever());
        stmt.bindLong(8, entity.getAchieved());
 
        String flagOne = entity.getFlagOne();
        if (flagOne != null) {
            stmt.bindString(9, flagOne);
        }
 
        String flagTwo = entity.getFlagTwo();
        if (flagTwo != null) {
            stmt.bindString(10, flagTwo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SteamGameOwnerBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SteamGameOwnerBean readEntity(Cursor cursor, int offset) {
        SteamGameOwnerBean entity = new SteamGameOwnerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // steamId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appId
            cursor.getInt(offset + 3), // playtimeForever
            cursor.getInt(offset + 4), // playtimeWindowsForever
            cursor.getInt(offset + 5), // playtimeMacForever
            cursor.getInt(offset + 6), // playtimeLinuxForever
            cursor.getInt(offset + 7), // achieved
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // flagOne
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // flagTwo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SteamGameOwnerBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSteamId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlaytimeForever(cursor.getInt(offset + 3));
        entity.setPlaytimeWindowsForever(cursor.getInt(offset + 4));
        entity.setPlaytimeMacForever(cursor.getInt(offset + 5));
        entity.setPlaytimeLinuxForever(cursor.getInt(offset + 6));
        entity.setAchieved(cursor.getInt(offset + 7));
        entity.setFlagOne(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFlagTwo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SteamGameOwnerBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(SteamGameOwnerBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SteamGameOwnerBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
