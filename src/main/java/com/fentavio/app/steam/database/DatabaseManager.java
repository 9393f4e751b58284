package com.fentavio.app.steam.database;

import android.content.Context;

import com.fentavio.app.base.BaseApplication;
import com.fentavio.app.model.database.SteamLoginBean;

/**
 * Opens the app's SQLite database once (through {@link DatabaseHelper}, which keeps data on
 * upgrade) and hands out the greenDAO session over it.
 */
public class DatabaseManager {
    public static final String DB_NAME = "fentavio.db";

    private static volatile DatabaseManager instance;

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /** Opens the database with the given context; later calls keep the open session. */
    public synchronized void init(Context context) {
        if (daoSession != null) {
            return;
        }
        DatabaseHelper helper = new DatabaseHelper(context.getApplicationContext(), DB_NAME, null);
        daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    /** The session, opening the database with the application context on first use. */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            init(BaseApplication.getInstance());
        }
        return daoSession;
    }

    public EntityRepository<SteamLoginBean> getSteamLoginHelper() {
        return new EntityRepository<SteamLoginBean>(SteamLoginBean.class, getDaoSession().getSteamLoginBeanDao());
    }

    public EntityRepository<SteamUserBean> getSteamUserHelper() {
        return new EntityRepository<SteamUserBean>(SteamUserBean.class, getDaoSession().getSteamUserBeanDao());
    }

    public EntityRepository<SteamUserBean> getSteamUserUtils() {
        return getSteamUserHelper();
    }

    public EntityRepository<SteamUserBean> getSteamUserDb() {
        return getSteamUserHelper();
    }
}
