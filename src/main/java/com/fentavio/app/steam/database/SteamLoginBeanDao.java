package com.fentavio.app.steam.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentavio.app.model.database.SteamLoginBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STEAM_LOGIN_BEAN", in the shape greenDAO's generator gives: a String primary key that the
 * entity assigns itself, one column per field, positional reads and writes.
 */
public class SteamLoginBeanDao extends AbstractDao<SteamLoginBean, String> {

    public static final String TABLENAME = "STEAM_LOGIN_BEAN";

    /**
     * Properties of entity SteamLoginBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends AliasProperties {
        public final static Property Id = AliasProperties.SortKey;
        public final static Property PyId = AliasProperties.UserId;
        public final static Property SteamId = new Property(2, String.class, "steamId", false, "STEAM_ID");
        public final static Property AccountName = AliasProperties.SteamName;
        public final static Property RefreshToken = new Property(4, String.class, "refreshToken", false, "REFRESH_TOKEN");
        public final static Property AccessToken = new Property(5, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property Exp = new Property(6, long.class, "exp", false, "EXP");
        public final static Property Area = new Property(7, String.class, "area", false, "AREA");
        public final static Property Avatar = new Property(8, String.class, "avatar", false, "AVATAR");
        public final static Property SteamUrl = new Property(9, String.class, "steamUrl", false, "STEAM_URL");
        public final static Property SteamType = new Property(10, String.class, "steamType", false, "STEAM_TYPE");
        public final static Property DefaultAccount = new Property(11, String.class, "defaultAccount", false, "DEFAULT_ACCOUNT");
        public final static Property FlagTwo = new Property(12, String.class, "flagTwo", false, "FLAG_TWO");
        public final static Property FlagThree = new Property(13, String.class, "flagThree", false, "FLAG_THREE");
        public final static Property FlagFour = new Property(14, String.class, "flagFour", false, "FLAG_FOUR");
    }

    /** Other names the callers use for the same columns: outside Properties, so greenDAO counts each column once;
     * Properties holds the same objects, as a query takes only the DAO's own properties. */
    public static class AliasProperties {
        public final static Property UserId = new Property(1, String.class, "pyId", false, "PY_ID");
        public final static Property SteamName = new Property(3, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property SortKey = new Property(0, String.class, "id", true, "ID");
    }


    public SteamLoginBeanDao(DaoConfig config) {
        super(config);
    }

    public SteamLoginBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEAM_LOGIN_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // // 0: id
                "\"PY_ID\" TEXT," + // // 1: pyId
                "\"STEAM_ID\" TEXT," + // // 2: steamId
                "\"ACCOUNT_NAME\" TEXT," + // // 3: accountName
                "\"REFRESH_TOKEN\" TEXT," + // // 4: refreshToken
                "\"ACCESS_TOKEN\" TEXT," + // // 5: accessToken
                "\"EXP\" INTEGER NOT NULL ," + // // 6: exp
                "\"AREA\" TEXT," + // // 7: area
                "\"AVATAR\" TEXT," + // // 8: avatar
                "\"STEAM_URL\" TEXT," + // // 9: steamUrl
                "\"STEAM_TYPE\" TEXT," + // // 10: steamType
                "\"DEFAULT_ACCOUNT\" TEXT," + // // 11: defaultAccount
                "\"FLAG_TWO\" TEXT," + // // 12: flagTwo
                "\"FLAG_THREE\" TEXT," + // // 13: flagThree
                "\"FLAG_FOUR\" TEXT);"); // 14: flagFour
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEAM_LOGIN_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SteamLoginBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String pyId = entity.getPyId();
        if (pyId != null) {
            stmt.bindString(2, pyId);
        }
 
        String steamId = entity.getSteamId();
        if (steamId != null) {
            stmt.bindString(3, steamId);
        }
 
        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(4, accountName);
        }
 
        String refreshToken = entity.getRefreshToken();
        if (refreshToken != null) {
            stmt.bindString(5, refreshToken);
        }
 
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(6, accessToken);
        }
        stmt.bindLong(7, entity.getExp());
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(8, area);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(9, avatar);
        }
 
        String steamUrl = entity.getSteamUrl();
        if (steamUrl != null) {
            stmt.bindString(10, steamUrl);
        }
 
        String steamType = entity.getSteamType();
        if (steamType != null) {
            stmt.bindString(11, steamType);
        }
 
        String defaultAccount = entity.getDefaultAccount();
        if (defaultAccount != null) {
            stmt.bindString(12, defaultAccount);
        }
 
        String flagTwo = entity.getFlagTwo();
        if (flagTwo != null) {
            stmt.bindString(13, flagTwo);
        }
 
        String flagThree = entity.getFlagThree();
        if (flagThree != null) {
            stmt.bindString(14, flagThree);
        }
 
        String flagFour = entity.getFlagFour();
        if (flagFour != null) {
            stmt.bindString(15, flagFour);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SteamLoginBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SteamLoginBean readEntity(Cursor cursor, int offset) {
        SteamLoginBean entity = new SteamLoginBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // steamId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accountName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // refreshToken
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // accessToken
            cursor.getLong(offset + 6), // exp
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // area
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // avatar
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // steamUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // steamType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // defaultAccount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // flagTwo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // flagThree
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // flagFour
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SteamLoginBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSteamId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccountName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRefreshToken(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAccessToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExp(cursor.getLong(offset + 6));
        entity.setArea(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvatar(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSteamUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSteamType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDefaultAccount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFlagTwo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFlagThree(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFlagFour(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SteamLoginBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(SteamLoginBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SteamLoginBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
