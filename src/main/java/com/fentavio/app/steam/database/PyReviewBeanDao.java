package com.fentavio.app.steam.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentavio.app.model.database.PyReviewBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PY_REVIEW_BEAN", in the shape greenDAO's generator gives: a String primary key that the
 * entity assigns itself, one column per field, positional reads and writes.
 */
public class PyReviewBeanDao extends AbstractDao<PyReviewBean, String> {

    public static final String TABLENAME = "PY_REVIEW_BEAN";

    /**
     * Properties of entity PyReviewBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property GameId = new Property(2, String.class, "gameId", false, "GAME_ID");
        public final static Property Comment = new Property(3, String.class, "comment", false, "COMMENT");
        public final static Property Reconmend = new Property(4, String.class, "reconmend", false, "RECONMEND");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Flag = new Property(7, String.class, "flag", false, "FLAG");
    }


    public PyReviewBeanDao(DaoConfig config) {
        super(config);
    }

    public PyReviewBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PY_REVIEW_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // // 0: id
                "\"USER_NAME\" TEXT," + // // 1: userName
                "\"GAME_ID\" TEXT," + // // 2: gameId
                "\"COMMENT\" TEXT," + // // 3: comment
                "\"RECONMEND\" TEXT," + // // 4: reconmend
                "\"CREATE_TIME\" TEXT," + // // 5: createTime
                "\"TYPE\" TEXT," + // // 6: type
                "\"FLAG\" TEXT);"); // 7: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PY_REVIEW_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PyReviewBean entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindString(3, gameId);
        }
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(4, comment);
        }
 
        String reconmend = entity.getReconmend();
        if (reconmend != null) {
            stmt.bindString(5, reconmend);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String flag = entity.getFlag();
        if (flag != null) {
            stmt.bindString(8, flag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PyReviewBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PyReviewBean readEntity(Cursor cursor, int offset) {
        PyReviewBean entity = new PyReviewBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gameId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // comment
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // reconmend
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // flag
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PyReviewBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGameId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setComment(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReconmend(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFlag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PyReviewBean entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(PyReviewBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PyReviewBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
