/*
 * Maps PYOrderBean objects to rows of the PYORDER_BEAN SQLite table, eleven columns keyed by a
 * text id that the entity supplies. createTable and dropTable manage the table, the two bindValues
 * methods copy an entity's fields into statement parameters, and readKey and the two readEntity
 * methods copy a cursor row back. Every column is TEXT and every field a String, so no value is
 * converted on the way in or out. Column positions 0 to 10 must agree across Properties, the
 * CREATE statement, the bind indexes (one higher) and the cursor offsets.
 */
package com.fentavio.app.steam.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentavio.app.model.database.PYOrderBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The String key type means the key is the ID column, never a SQLite row id.
 */
public class PYOrderBeanDao extends AbstractDao<PYOrderBean, String> {

    /**
     * Must match the table name in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "PYORDER_BEAN";

    /**
     * Properties of entity PYOrderBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends AliasProperties {
        /**
         * Ordinal 0 with the primary-key flag; unlike the other DAO, the key is declared here
         * rather than in AliasProperties.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        /**
         * Same object as AliasProperties.PyId and AliasProperties.UserId, so all three names
         * address column PY_ID.
         */
        public final static Property pyId = AliasProperties.PyId;
        public final static Property pyOrderId = new Property(2, String.class, "pyOrderId", false, "PY_ORDER_ID");
        /**
         * Ordinal 3 lives in AliasProperties, so the ordinals here skip from 2 to 4 while the
         * columns stay in one sequence.
         */
        public final static Property pyOrderType = AliasProperties.PyOrderType;
        public final static Property pyOrderStatus = new Property(4, String.class, "pyOrderStatus", false, "PY_ORDER_STATUS");
        public final static Property clickStatus = new Property(5, String.class, "clickStatus", false, "CLICK_STATUS");
        public final static Property gameId = new Property(6, String.class, "gameId", false, "GAME_ID");
        public final static Property flagTwo = new Property(7, String.class, "flagTwo", false, "FLAG_TWO");
        public final static Property flagThree = new Property(8, String.class, "flagThree", false, "FLAG_THREE");
        public final static Property flagFour = new Property(9, String.class, "flagFour", false, "FLAG_FOUR");
        /**
         * flagFive is the last column, ordinal 10; a new column takes 11 and bind index 12.
         */
        public final static Property flagFive = new Property(10, String.class, "flagFive", false, "FLAG_FIVE");
    }

    /** Other names the callers use for the same columns: outside Properties, so greenDAO counts each column once;
     * Properties holds the same objects, as a query takes only the DAO's own properties. */
    public static class AliasProperties {
        /**
         * Ordinals 1 and 3 must keep matching the PY_ID and PY_ORDER_TYPE positions in
         * createTable.
         */
        public final static Property PyId = new Property(1, String.class, "pyId", false, "PY_ID");
        public final static Property PyOrderType = new Property(3, String.class, "pyOrderType", false, "PY_ORDER_TYPE");
        /**
         * A second alias for the same Property object, not a new column.
         */
        public final static Property UserId = PyId;
    }


    public PYOrderBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as is instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets that readEntity uses, e.g. GAME_ID is offset
        // 6.
        db.execSQL("CREATE TABLE " + constraint + "\"PYORDER_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PY_ID\" TEXT," + // 1: pyId
                "\"PY_ORDER_ID\" TEXT," + // 2: pyOrderId
                "\"PY_ORDER_TYPE\" TEXT," + // 3: pyOrderType
                "\"PY_ORDER_STATUS\" TEXT," + // 4: pyOrderStatus
                "\"CLICK_STATUS\" TEXT," + // 5: clickStatus
                "\"GAME_ID\" TEXT," + // 6: gameId
                "\"FLAG_TWO\" TEXT," + // 7: flagTwo
                "\"FLAG_THREE\" TEXT," + // 8: flagThree
                "\"FLAG_FOUR\" TEXT," + // 9: flagFour
                "\"FLAG_FIVE\" TEXT);"); // 10: flagFive
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PYOrderBean entity) {
        // Null fields below skip binding, so clearing first keeps a reused statement from writing
        // the previous entity's values into those columns.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Index 1 is ordinal 0; a null id leaves the parameter NULL and the NOT NULL primary
            // key rejects the insert.
            stmt.bindString(1, id);
        }
 
        String pyId = entity.getPyId();
        if (pyId != null) {
            stmt.bindString(2, pyId);
        }
 
        String pyOrderId = entity.getPyOrderId();
        if (pyOrderId != null) {
            stmt.bindString(3, pyOrderId);
        }
 
        String pyOrderType = entity.getPyOrderType();
        if (pyOrderType != null) {
            stmt.bindString(4, pyOrderType);
        }
 
        String pyOrderStatus = entity.getPyOrderStatus();
        if (pyOrderStatus != null) {
            stmt.bindString(5, pyOrderStatus);
        }
 
        String clickStatus = entity.getClickStatus();
        if (clickStatus != null) {
            stmt.bindString(6, clickStatus);
        }
 
        String gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindString(7, gameId);
        }
 
        String flagTwo = entity.getFlagTwo();
        if (flagTwo != null) {
            stmt.bindString(8, flagTwo);
        }
 
        String flagThree = entity.getFlagThree();
        if (flagThree != null) {
            stmt.bindString(9, flagThree);
        }
 
        String flagFour = entity.getFlagFour();
        if (flagFour != null) {
            stmt.bindString(10, flagFour);
        }
 
        String flagFive = entity.getFlagFive();
        if (flagFive != null) {
            // Index 11 is the last of the eleven columns.
            stmt.bindString(11, flagFive);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PYOrderBean entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type; both
        // must change together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String pyId = entity.getPyId();
        if (pyId != null) {
            stmt.bindString(2, pyId);
        }
 
        String pyOrderId = entity.getPyOrderId();
        if (pyOrderId != null) {
            stmt.bindString(3, pyOrderId);
        }
 
        String pyOrderType = entity.getPyOrderType();
        if (pyOrderType != null) {
            stmt.bindString(4, pyOrderType);
        }
 
        String pyOrderStatus = entity.getPyOrderStatus();
        if (pyOrderStatus != null) {
            stmt.bindString(5, pyOrderStatus);
        }
 
        String clickStatus = entity.getClickStatus();
        if (clickStatus != null) {
            stmt.bindString(6, clickStatus);
        }
 
        String gameId = entity.getGameId();
        if (gameId != null) {
            stmt.bindString(7, gameId);
        }
 
        String flagTwo = entity.getFlagTwo();
        if (flagTwo != null) {
            stmt.bindString(8, flagTwo);
        }
 
        String flagThree = entity.getFlagThree();
        if (flagThree != null) {
            stmt.bindString(9, flagThree);
        }
 
        String flagFour = entity.getFlagFour();
        if (flagFour != null) {
            stmt.bindString(10, flagFour);
        }
 
        String flagFive = entity.getFlagFive();
        if (flagFive != null) {
            stmt.bindString(11, flagFive);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; the key is its first column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PYOrderBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; with offset 3, for example, gameId comes from
        // cursor column 9.
        PYOrderBean entity = new PYOrderBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pyOrderId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pyOrderType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pyOrderStatus
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // clickStatus
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gameId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // flagTwo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // flagThree
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // flagFour
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // flagFive
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(PYOrderBean entity, long rowId) {
        // rowId is ignored, as the key is the id the entity already holds.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(PYOrderBean entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PYORDER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public void readEntity(Cursor cursor, PYOrderBean entity, int offset) {
        // Overwrites every field of the given instance, writing null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPyOrderId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPyOrderType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPyOrderStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClickStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGameId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFlagTwo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFlagThree(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFlagFour(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFlagFive(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    public boolean hasKey(PYOrderBean entity) {
        // Any non-null id counts, an empty string included; the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, matching the setters that the three-argument readEntity uses to change
        // instances in place.
        return true;
    }

}
