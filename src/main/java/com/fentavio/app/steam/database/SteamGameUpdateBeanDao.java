package com.fentavio.app.steam.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentavio.app.model.database.SteamGameUpdateBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STEAM_GAME_UPDATE_BEAN", in the shape greenDAO's generator gives: a String primary key that the
 * entity assigns itself, one column per field, positional reads and writes.
 */
public class SteamGameUpdateBeanDao extends AbstractDao<SteamGameUpdateBean, String> {

    public static final String TABLENAME = "STEAM_GAME_UPDATE_BEAN";

    /**
     * Properties of entity SteamGameUpdateBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SteamId = new Property(1, String.class, "steamId", false, "STEAM_ID");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property Flag = new Property(3, String.class, "flag", false, "FLAG");
        public final static Property FlagOne = new Property(4, String.class, "flagOne", false, "FLAG_ONE");
        public final static Property FlagTwo = new Property(5, String.class, "flagTwo", false, "FLAG_TWO");
    }


    public SteamGameUpdateBeanDao(DaoConfig config) {
        super(config);
    }

    public SteamGameUpdateBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEAM_GAME_UPDATE_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // // 0: id
                "\"STEAM_ID\" TEXT," + // // 1: steamId
                "\"DATE\" TEXT," + // // 2: date
                "\"FLAG\" TEXT," + // // 3: flag
                "\"FLAG_ONE\" TEXT," + // // 4: flagOne
                "\"FLAG_TWO\" TEXT);"); // 5: flagTwo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEAM_GAME_UPDATE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SteamGameUpdateBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String steamId = entity.getSteamId();
        if (steamId != null) {
            stmt.bindString(2, steamId);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(4, flag);
        }
 
        String flagOne = entity.getFlagOne();
        if (flagOne != null) {
            stmt.bindString(5, flagOne);
        }
 
        String flagTwo = entity.getFlagTwo();
        if (flagTwo != null) {
            stmt.bindString(6, flagTwo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SteamGameUpdateBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SteamGameUpdateBean readEntity(Cursor cursor, int offset) {
        SteamGameUpdateBean entity = new SteamGameUpdateBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // steamId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // flag
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // flagOne
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // flagTwo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SteamGameUpdateBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSteamId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFlag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFlagOne(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFlagTwo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SteamGameUpdateBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(SteamGameUpdateBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SteamGameUpdateBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
