package com.fentavio.app.steam.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentavio.app.model.database.SteamAccountBuyerBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STEAM_ACCOUNT_BUYER_BEAN", in the shape greenDAO's generator gives: a String primary key that the
 * entity assigns itself, one column per field, positional reads and writes.
 */
public class SteamAccountBuyerBeanDao extends AbstractDao<SteamAccountBuyerBean, String> {

    public static final String TABLENAME = "STEAM_ACCOUNT_BUYER_BEAN";

    /**
     * Properties of entity SteamAccountBuyerBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends AliasProperties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AccountName = new Property(1, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property SteamNickName = new Property(2, String.class, "steamNickName", false, "STEAM_NICK_NAME");
        public final static Property SteamId = new Property(3, String.class, "steamId", false, "STEAM_ID");
        public final static Property FentaVioId = new Property(4, String.class, "fentaVioId", false, "STEAM_PY_ID");
        public final static Property Area = AliasProperties.area;
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property SteamUrl = new Property(7, String.class, "steamUrl", false, "STEAM_URL");
        public final static Property AvatarUrl = new Property(8, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property PyType = AliasProperties.pyType;
        public final static Property PyStatus = new Property(10, String.class, "pyStatus", false, "PY_STATUS");
        public final static Property Flag = new Property(11, String.class, "flag", false, "FLAG");
    }

    /**
     * Other names the callers use for the same columns: outside Properties, so greenDAO counts each column once; the
     * same instances as Properties' (queries accept only the DAO's own property objects).
     */
    public static class AliasProperties {
        public final static Property area = new Property(5, String.class, "area", false, "AREA");
        public final static Property pyType = new Property(9, String.class, "pyType", false, "PY_TYPE");
    }


    public SteamAccountBuyerBeanDao(DaoConfig config) {
        super(config);
    }

    public SteamAccountBuyerBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEAM_ACCOUNT_BUYER_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // // 0: id
                "\"ACCOUNT_NAME\" TEXT," + // // 1: accountName
                "\"STEAM_NICK_NAME\" TEXT," + // // 2: steamNickName
                "\"STEAM_ID\" TEXT," + // // 3: steamId
                "\"STEAM_PY_ID\" TEXT," + // // 4: fentaVioId
                "\"AREA\" TEXT," + // // 5: area
                "\"TYPE\" TEXT," + // // 6: type
                "\"STEAM_URL\" TEXT," + // // 7: steamUrl
                "\"AVATAR_URL\" TEXT," + // // 8: avatarUrl
                "\"PY_TYPE\" TEXT," + // // 9: pyType
                "\"PY_STATUS\" TEXT," + // // 10: pyStatus
                "\"FLAG\" TEXT);"); // 11: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEAM_ACCOUNT_BUYER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SteamAccountBuyerBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(2, accountName);
        }
 
        String steamNickName = entity.getSteamNickName();
        if (steamNickName != null) {
            stmt.bindString(3, steamNickName);
        }
 
        String steamId = entity.getSteamId();
        if (steamId != null) {
            stmt.bindString(4, steamId);
        }
 
        String fentaVioId = entity.getFentaVioId();
        if (fentaVioId != null) {
            stmt.bindString(5, fentaVioId);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(6, area);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String steamUrl = entity.getSteamUrl();
        if (steamUrl != null) {
            stmt.bindString(8, steamUrl);
        }
 
        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(9, avatarUrl);
        }
 
        String pyType = entity.getPyType();
        if (pyType != null) {
            stmt.bindString(10, pyType);
        }
 
        String pyStatus = entity.getPyStatus();
        if (pyStatus != null) {
            stmt.bindString(11, pyStatus);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(12, flag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SteamAccountBuyerBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SteamAccountBuyerBean readEntity(Cursor cursor, int offset) {
        SteamAccountBuyerBean entity = new SteamAccountBuyerBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // steamNickName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // steamId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fentaVioId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // area
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // steamUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // avatarUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pyType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // pyStatus
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // flag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SteamAccountBuyerBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAccountName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSteamNickName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSteamId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFentaVioId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArea(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSteamUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvatarUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPyType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPyStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFlag(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SteamAccountBuyerBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(SteamAccountBuyerBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SteamAccountBuyerBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
