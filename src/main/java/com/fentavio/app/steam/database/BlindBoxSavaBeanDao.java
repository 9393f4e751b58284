/*
 * Maps BlindBoxSavaBean objects to rows of the BLIND_BOX_SAVA_BEAN SQLite table through greenDAO.
 * createTable and dropTable manage the table. The two bindValues methods copy an entity into
 * statement parameters for writes, and readKey and the two readEntity methods copy a cursor row
 * back into a key or an entity. All of them rely on one column order, 0 to 17, shared by
 * Properties, the CREATE statement, the bind indexes (one higher) and the cursor offsets. The text
 * id is the primary key and comes from the entity, and the price column passes through
 * priceConverter on both write and read.
 */
package com.fentavio.app.steam.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentavio.app.model.database.BlindBoxSavaBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The String key type makes readKey, getKey and updateKeyAfterInsert all return the ID column
 * rather than a SQLite row id.
 */
public class BlindBoxSavaBeanDao extends AbstractDao<BlindBoxSavaBean, String> {

    /**
     * Must match the table name written into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "BLIND_BOX_SAVA_BEAN";

    /**
     * Properties of entity BlindBoxSavaBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties extends AliasProperties {
        /**
         * These reuse the AliasProperties objects, so Properties.id and Properties.SortKey are the
         * same Property and both address column ID.
         */
        public final static Property id = AliasProperties.SortKey;
        public final static Property pyId = AliasProperties.UserId;
        /**
         * Ordinals continue at 2 after the two held in AliasProperties; a new column needs the
         * next free ordinal and the same position in createTable, both bindValues and both
         * readEntity methods.
         */
        public final static Property chestNo = new Property(2, String.class, "chestNo", false, "CHEST_NO");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property boxId = new Property(4, String.class, "boxId", false, "BOX_ID");
        public final static Property gameAva = new Property(5, String.class, "gameAva", false, "GAME_AVA");
        /**
         * Primitive long matches the NOT NULL INTEGER column, so drawEnd has no null state.
         */
        public final static Property drawEnd = new Property(6, long.class, "drawEnd", false, "DRAW_END");
        public final static Property nameSeller = new Property(7, String.class, "nameSeller", false, "NAME_SELLER");
        public final static Property ava = new Property(8, String.class, "ava", false, "AVA");
        /**
         * Declared as String because the column holds the text from priceConverter, while the
         * entity field is a BigDecimal; SQL conditions on this property compare text, not numbers.
         */
        public final static Property oncePrice = new Property(9, String.class, "oncePrice", false, "ONCE_PRICE");
        public final static Property totalDraw = new Property(10, String.class, "totalDraw", false, "TOTAL_DRAW");
        public final static Property curDraw = new Property(11, String.class, "curDraw", false, "CUR_DRAW");
        public final static Property recycleTx = new Property(12, String.class, "recycleTx", false, "RECYCLE_TX");
        public final static Property getRecycleFlag = new Property(13, String.class, "getRecycleFlag", false, "GET_RECYCLE_FLAG");
        public final static Property infinity = new Property(14, String.class, "infinity", false, "INFINITY");
        public final static Property flagTwo = new Property(15, String.class, "flagTwo", false, "FLAG_TWO");
        public final static Property flagThree = new Property(16, String.class, "flagThree", false, "FLAG_THREE");
        public final static Property flagFour = new Property(17, String.class, "flagFour", false, "FLAG_FOUR");
    }

    /** Other names the callers use for the same columns: outside Properties, so greenDAO counts each column once;
     * Properties holds the same objects, as a query takes only the DAO's own properties. */
    public static class AliasProperties {
        /**
         * Ordinal 0 with the primary-key flag set: despite its alias name, this is the table's key
         * column.
         */
        public final static Property SortKey = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "pyId", false, "PY_ID");
    }

    /**
     * One converter per DAO, used by both bindValues and both readEntity methods, so prices are
     * written and read back in the same text form.
     */
    private final DecimalConverter priceConverter = new DecimalConverter();

    public BlindBoxSavaBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor positions that readEntity reads, e.g. DRAW_END is the
        // seventh column, offset 6.
        db.execSQL("CREATE TABLE " + constraint + "\"BLIND_BOX_SAVA_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PY_ID\" TEXT," + // 1: pyId
                "\"CHEST_NO\" TEXT," + // 2: chestNo
                "\"NAME\" TEXT," + // 3: name
                "\"BOX_ID\" TEXT," + // 4: boxId
                "\"GAME_AVA\" TEXT," + // 5: gameAva
                "\"DRAW_END\" INTEGER NOT NULL ," + // 6: drawEnd
                "\"NAME_SELLER\" TEXT," + // 7: nameSeller
                "\"AVA\" TEXT," + // 8: ava
                "\"ONCE_PRICE\" TEXT," + // 9: oncePrice
                "\"TOTAL_DRAW\" TEXT," + // 10: totalDraw
                "\"CUR_DRAW\" TEXT," + // 11: curDraw
                "\"RECYCLE_TX\" TEXT," + // 12: recycleTx
                "\"GET_RECYCLE_FLAG\" TEXT," + // 13: getRecycleFlag
                "\"INFINITY\" TEXT," + // 14: infinity
                "\"FLAG_TWO\" TEXT," + // 15: flagTwo
                "\"FLAG_THREE\" TEXT," + // 16: flagThree
                "\"FLAG_FOUR\" TEXT);"); // 17: flagFour
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BlindBoxSavaBean entity) {
        // Statements can be reused, and null fields below skip binding, so without this clear a
        // value left from the previous entity would be written into that column instead of NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the Property ordinal; with a null id, parameter
            // 1 stays NULL and the NOT NULL primary key makes the insert fail.
            stmt.bindString(1, id);
        }
 
        String pyId = entity.getPyId();
        if (pyId != null) {
            stmt.bindString(2, pyId);
        }
 
        String chestNo = entity.getChestNo();
        if (chestNo != null) {
            stmt.bindString(3, chestNo);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String boxId = entity.getBoxId();
        if (boxId != null) {
            stmt.bindString(5, boxId);
        }
 
        String gameAva = entity.getGameAva();
        if (gameAva != null) {
            stmt.bindString(6, gameAva);
        }
        // Bound with no null check because drawEnd is a primitive; a zero is stored as 0.
        stmt.bindLong(7, entity.getDrawEnd());
 
        String nameSeller = entity.getNameSeller();
        if (nameSeller != null) {
            stmt.bindString(8, nameSeller);
        }
 
        String ava = entity.getAva();
        if (ava != null) {
            stmt.bindString(9, ava);
        }
 
        java.math.BigDecimal oncePrice = entity.getOncePrice();
        if (oncePrice != null) {
            // The BigDecimal is stored as the converter's string; a null price leaves the column
            // NULL.
            stmt.bindString(10, priceConverter.formatDecimal(oncePrice));
        }
 
        String totalDraw = entity.getTotalDraw();
        if (totalDraw != null) {
            stmt.bindString(11, totalDraw);
        }
 
        String curDraw = entity.getCurDraw();
        if (curDraw != null) {
            stmt.bindString(12, curDraw);
        }
 
        String recycleTx = entity.getRecycleTx();
        if (recycleTx != null) {
            stmt.bindString(13, recycleTx);
        }
 
        String getRecycleFlag = entity.getGetRecycleFlag();
        if (getRecycleFlag != null) {
            stmt.bindString(14, getRecycleFlag);
        }
 
        String infinity = entity.getInfinity();
        if (infinity != null) {
            stmt.bindString(15, infinity);
        }
 
        String flagTwo = entity.getFlagTwo();
        if (flagTwo != null) {
            stmt.bindString(16, flagTwo);
        }
 
        String flagThree = entity.getFlagThree();
        if (flagThree != null) {
            stmt.bindString(17, flagThree);
        }
 
        String flagFour = entity.getFlagFour();
        if (flagFour != null) {
            // Index 18 is the last of the eighteen columns; a new column continues at 19.
            stmt.bindString(18, flagFour);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BlindBoxSavaBean entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type; any
        // column change must be made in both.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String pyId = entity.getPyId();
        if (pyId != null) {
            stmt.bindString(2, pyId);
        }
 
        String chestNo = entity.getChestNo();
        if (chestNo != null) {
            stmt.bindString(3, chestNo);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String boxId = entity.getBoxId();
        if (boxId != null) {
            stmt.bindString(5, boxId);
        }
 
        String gameAva = entity.getGameAva();
        if (gameAva != null) {
            stmt.bindString(6, gameAva);
        }
        // A primitive again, so always bound.
        stmt.bindLong(7, entity.getDrawEnd());
 
        String nameSeller = entity.getNameSeller();
        if (nameSeller != null) {
            stmt.bindString(8, nameSeller);
        }
 
        String ava = entity.getAva();
        if (ava != null) {
            stmt.bindString(9, ava);
        }
 
        java.math.BigDecimal oncePrice = entity.getOncePrice();
        if (oncePrice != null) {
            // Uses the shared priceConverter so both overloads store the same text.
            stmt.bindString(10, priceConverter.formatDecimal(oncePrice));
        }
 
        String totalDraw = entity.getTotalDraw();
        if (totalDraw != null) {
            stmt.bindString(11, totalDraw);
        }
 
        String curDraw = entity.getCurDraw();
        if (curDraw != null) {
            stmt.bindString(12, curDraw);
        }
 
        String recycleTx = entity.getRecycleTx();
        if (recycleTx != null) {
            stmt.bindString(13, recycleTx);
        }
 
        String getRecycleFlag = entity.getGetRecycleFlag();
        if (getRecycleFlag != null) {
            stmt.bindString(14, getRecycleFlag);
        }
 
        String infinity = entity.getInfinity();
        if (infinity != null) {
            stmt.bindString(15, infinity);
        }
 
        String flagTwo = entity.getFlagTwo();
        if (flagTwo != null) {
            stmt.bindString(16, flagTwo);
        }
 
        String flagThree = entity.getFlagThree();
        if (flagThree != null) {
            stmt.bindString(17, flagThree);
        }
 
        String flagFour = entity.getFlagFour();
        if (flagFour != null) {
            stmt.bindString(18, flagFour);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; the key is the first of
        // them, so offset 0 reads column ID.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BlindBoxSavaBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; with offset 5, for example, drawEnd is read from
        // cursor column 11 and flagFour from column 22.
        BlindBoxSavaBean entity = new BlindBoxSavaBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // pyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chestNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // boxId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gameAva
            cursor.getLong(offset + 6), // drawEnd
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // nameSeller
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ava
            cursor.isNull(offset + 9) ? null : priceConverter.parseDecimal(cursor.getString(offset + 9)), // oncePrice
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // totalDraw
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // curDraw
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // recycleTx
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // getRecycleFlag
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // infinity
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // flagTwo
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // flagThree
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // flagFour
        );
        // A new instance per row; the three-argument readEntity below fills an existing one
        // instead.
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(BlindBoxSavaBean entity, long rowId) {
        // rowId is ignored: the key is the text id the entity already carried into the insert.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BlindBoxSavaBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLIND_BOX_SAVA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public void readEntity(Cursor cursor, BlindBoxSavaBean entity, int offset) {
        // Overwrites every field of the given instance, setting a field to null where its column
        // is NULL, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChestNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBoxId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGameAva(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Read without an isNull check, as the column is NOT NULL.
        entity.setDrawEnd(cursor.getLong(offset + 6));
        entity.setNameSeller(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAva(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // parseDecimal is called only for non-NULL text; a NULL column gives a null price.
        entity.setOncePrice(cursor.isNull(offset + 9) ? null : priceConverter.parseDecimal(cursor.getString(offset + 9)));
        entity.setTotalDraw(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCurDraw(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRecycleTx(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGetRecycleFlag(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInfinity(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFlagTwo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFlagThree(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFlagFour(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    @Override
    public boolean hasKey(BlindBoxSavaBean entity) {
        // Any non-null id counts as a key, an empty string included; the entity itself must not be
        // null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, matching the entity's setters that the three-argument readEntity uses to
        // change instances in place.
        return true;
    }

}
