package com.fentavio.app.steam.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;


import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STEAM_USER_BEAN", in the shape greenDAO's generator gives: a String primary key that the
 * entity assigns itself, one column per field, positional reads and writes.
 */
public class SteamUserBeanDao extends AbstractDao<SteamUserBean, String> {

    public static final String TABLENAME = "STEAM_USER_BEAN";

    /**
     * Properties of entity SteamUserBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends AliasProperties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Username = AliasProperties.UserName;
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property SteamId = new Property(3, String.class, "steamId", false, "STEAM_ID");
        public final static Property AccountId = new Property(4, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Sessionid = new Property(5, String.class, "sessionid", false, "SESSIONID");
        public final static Property SteamLogin = new Property(6, String.class, "steamLogin", false, "STEAM_LOGIN");
        public final static Property SteamLoginSecure = new Property(7, String.class, "steamLoginSecure", false, "STEAM_LOGIN_SECURE");
        public final static Property LoginKey = new Property(8, String.class, "loginKey", false, "LOGIN_KEY");
        public final static Property TxStatus = new Property(9, String.class, "txStatus", false, "TX_STATUS");
        public final static Property Secret = new Property(10, String.class, "secret", false, "SECRET");
        public final static Property FentaVioId = AliasProperties.UserId;
        public final static Property Area = new Property(12, String.class, "area", false, "AREA");
        public final static Property Type = new Property(13, String.class, "type", false, "TYPE");
        public final static Property PyType = new Property(14, String.class, "pyType", false, "PY_TYPE");
        public final static Property PyStatus = new Property(15, String.class, "pyStatus", false, "PY_STATUS");
        public final static Property Flag = new Property(16, String.class, "flag", false, "FLAG");
    }

    /** Other names the callers use for the same columns: outside Properties, so greenDAO counts each column once;
     * Properties holds the same objects, as a query takes only the DAO's own properties. */
    public static class AliasProperties {
        public final static Property UserId = new Property(11, String.class, "fentaVioId", false, "PY_ID");
        public final static Property UserName = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property Account = UserName;
        public final static Property SteamName = UserName;
    }


    public SteamUserBeanDao(DaoConfig config) {
        super(config);
    }

    public SteamUserBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STEAM_USER_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // // 0: id
                "\"USERNAME\" TEXT," + // // 1: username
                "\"PASSWORD\" TEXT," + // // 2: password
                "\"STEAM_ID\" TEXT," + // // 3: steamId
                "\"ACCOUNT_ID\" TEXT," + // // 4: accountId
                "\"SESSIONID\" TEXT," + // // 5: sessionid
                "\"STEAM_LOGIN\" TEXT," + // // 6: steamLogin
                "\"STEAM_LOGIN_SECURE\" TEXT," + // // 7: steamLoginSecure
                "\"LOGIN_KEY\" TEXT," + // // 8: loginKey
                "\"TX_STATUS\" TEXT," + // // 9: txStatus
                "\"SECRET\" TEXT," + // // 10: secret
                "\"PY_ID\" TEXT," + // // 11: fentaVioId
                "\"AREA\" TEXT," + // // 12: area
                "\"TYPE\" TEXT," + // // 13: type
                "\"PY_TYPE\" TEXT," + // // 14: pyType
                "\"PY_STATUS\" TEXT," + // // 15: pyStatus
                "\"FLAG\" TEXT);"); // 16: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEAM_USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SteamUserBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String steamId = entity.getSteamId();
        if (steamId != null) {
            stmt.bindString(4, steamId);
        }
 
        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(5, accountId);
        }
 
        String sessionid = entity.getSessionid();
        if (sessionid != null) {
            stmt.bindString(6, sessionid);
        }
 
        String steamLogin = entity.getSteamLogin();
        if (steamLogin != null) {
            stmt.bindString(7, steamLogin);
        }
 
        String steamLoginSecure = entity.getSteamLoginSecure();
        if (steamLoginSecure != null) {
            stmt.bindString(8, steamLoginSecure);
        }
 
        String loginKey = entity.getLoginKey();
        if (loginKey != null) {
            stmt.bindString(9, loginKey);
        }
 
        String txStatus = entity.getTxStatus();
        if (txStatus != null) {
            stmt.bindString(10, txStatus);
        }
 
        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(11, secret);
        }
 
        String fentaVioId = entity.getFentaVioId();
        if (fentaVioId != null) {
            stmt.bindString(12, fentaVioId);
        }
 
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(13, area);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(14, type);
        }
 
        String pyType = entity.getPyType();
        if (pyType != null) {
            stmt.bindString(15, pyType);
        }
 
        String pyStatus = entity.getPyStatus();
        if (pyStatus != null) {
            stmt.bindString(16, pyStatus);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(17, flag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SteamUserBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SteamUserBean readEntity(Cursor cursor, int offset) {
        SteamUserBean entity = new SteamUserBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // steamId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // accountId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sessionid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // steamLogin
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // steamLoginSecure
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // loginKey
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // txStatus
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // secret
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // fentaVioId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // area
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // type
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // pyType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pyStatus
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // flag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SteamUserBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSteamId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAccountId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSessionid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSteamLogin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSteamLoginSecure(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLoginKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTxStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSecret(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFentaVioId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setArea(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPyType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPyStatus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFlag(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SteamUserBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(SteamUserBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SteamUserBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
