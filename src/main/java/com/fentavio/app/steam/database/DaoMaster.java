package com.fentavio.app.steam.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs, creates and drops their tables, and opens
 * sessions over one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        BlindBoxSavaBeanDao.createTable(db, ifNotExists);
        PYOrderBeanDao.createTable(db, ifNotExists);
        PyReviewBeanDao.createTable(db, ifNotExists);
        SteamAccountBeanDao.createTable(db, ifNotExists);
        SteamAccountBuyerBeanDao.createTable(db, ifNotExists);
        SteamGameOwnerBeanDao.createTable(db, ifNotExists);
        SteamGameUpdateBeanDao.createTable(db, ifNotExists);
        SteamGameWishBeanDao.createTable(db, ifNotExists);
        SteamLoginBeanDao.createTable(db, ifNotExists);
        SteamUserBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BlindBoxSavaBeanDao.dropTable(db, ifExists);
        PYOrderBeanDao.dropTable(db, ifExists);
        PyReviewBeanDao.dropTable(db, ifExists);
        SteamAccountBeanDao.dropTable(db, ifExists);
        SteamAccountBuyerBeanDao.dropTable(db, ifExists);
        SteamGameOwnerBeanDao.dropTable(db, ifExists);
        SteamGameUpdateBeanDao.dropTable(db, ifExists);
        SteamGameWishBeanDao.dropTable(db, ifExists);
        SteamLoginBeanDao.dropTable(db, ifExists);
        SteamUserBeanDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BlindBoxSavaBeanDao.class);
        registerDaoClass(PYOrderBeanDao.class);
        registerDaoClass(PyReviewBeanDao.class);
        registerDaoClass(SteamAccountBeanDao.class);
        registerDaoClass(SteamAccountBuyerBeanDao.class);
        registerDaoClass(SteamGameOwnerBeanDao.class);
        registerDaoClass(SteamGameUpdateBeanDao.class);
        registerDaoClass(SteamGameWishBeanDao.class);
        registerDaoClass(SteamLoginBeanDao.class);
        registerDaoClass(SteamUserBeanDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
