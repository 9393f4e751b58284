package com.fentavio.app.steam.database;

/**
 * Entry point some screens use for the greenDAO session; it is the session of
 * {@link DatabaseManager}.
 */
public class DaoManager {
    private static final DaoManager instance = new DaoManager();

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return DatabaseManager.getInstance().getDaoSession();
    }
}
