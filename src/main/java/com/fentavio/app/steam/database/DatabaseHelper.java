/*
 * Opens the app's greenDAO database and, when the stored schema version is older than the current
 * one, brings it up to date by creating any entity tables that are missing. Creating tables for a
 * fresh database is left to DaoMaster.OpenHelper, which this class extends. onUpgrade issues nine
 * CREATE TABLE IF NOT EXISTS statements in a fixed order and then logs the version change. Tables
 * that already exist, and their rows, are kept as they are.
 */
package com.fentavio.app.steam.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fentavio.app.util.LogUtil;

import org.greenrobot.greendao.database.Database;

public class DatabaseHelper extends DaoMaster.OpenHelper {

    /**
     * The name is the database file name; both it and the factory are passed unchanged to the
     * greenDAO open helper.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * The SQLite open helper calls this inside its upgrade transaction when newVersion is above
     * the stored oldVersion; if any statement throws, the version is not raised and the upgrade
     * runs again on the next open.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Create any tables that do not exist yet in the upgraded database
        String CREATE_SQL = "CREATE TABLE " + "IF NOT EXISTS" + "\"STEAM_ACCOUNT_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"ACCOUNT_NAME\" TEXT," +
                "\"STEAM_ID\" TEXT," +
                "\"STEAM_PY_ID\" TEXT," +
                "\"AREA\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"STEAM_URL\" TEXT," +
                "\"AVATAR_URL\" TEXT," +
                "\"PY_TYPE\" TEXT," +
                "\"PY_STATUS\" TEXT," +
                "\"FLAG\" TEXT" +
                ");";
        // IF NOT EXISTS makes each statement do nothing for a table already present, so the method
        // can run on any later upgrade without failing, but an existing table keeps the columns it
        // already has.
        db.execSQL(CREATE_SQL);

        // Column names and types must stay in step with the entity DAOs, because greenDAO binds
        // and reads rows by these column names.
        String CREATE_SQL_WISH = "CREATE TABLE " + "IF NOT EXISTS " + "\"STEAM_GAME_WISH_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"STEAM_ID\" TEXT," +
                "\"APP_ID\" TEXT," +
                "\"PY_ID\" TEXT," +
                "\"AREA\" TEXT," +
                "\"FLAG\" TEXT," +
                "\"FLAG_ONE\" TEXT," +
                "\"FLAG_TWO\" TEXT" +
                ");";
        db.execSQL(CREATE_SQL_WISH);

        // These INTEGER NOT NULL columns have no default, so every insert into this table must
        // supply them.
        String CREATE_SQL_OWNER = "CREATE TABLE " + "IF NOT EXISTS " + "\"STEAM_GAME_OWNER_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"STEAM_ID\" TEXT," +
                "\"APP_ID\" TEXT," +
                "\"PLAYTIME_FOREVER\" INTEGER NOT NULL ," +
                "\"PLAYTIME_WINDOWS_FOREVER\" INTEGER NOT NULL ," +
                "\"PLAYTIME_MAC_FOREVER\" INTEGER NOT NULL ," +
                "\"PLAYTIME_LINUX_FOREVER\" INTEGER NOT NULL ," +
                "\"ACHIEVED\" INTEGER NOT NULL ," +
                "\"FLAG_ONE\" TEXT," +
                "\"FLAG_TWO\" TEXT" +
                ");";
        db.execSQL(CREATE_SQL_OWNER);

        String CREATE_SQL_GAME_UPDATE = "CREATE TABLE " + "IF NOT EXISTS " + "\"STEAM_GAME_UPDATE_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"STEAM_ID\" TEXT," +
                "\"DATE\" TEXT," +
                "\"FLAG\" TEXT," +
                "\"FLAG_ONE\" TEXT," +
                "\"FLAG_TWO\" TEXT" +
                ");";
        db.execSQL(CREATE_SQL_GAME_UPDATE);

        String CREATE_SQL_REVIEW_LIST = "CREATE TABLE " + "IF NOT EXISTS" + "\"PY_REVIEW_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"USER_NAME\" TEXT," +
                "\"GAME_ID\" TEXT," +
                "\"COMMENT\" TEXT," +
                "\"RECONMEND\" TEXT," +
                "\"CREATE_TIME\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"FLAG\" TEXT" +
                ");";
        db.execSQL(CREATE_SQL_REVIEW_LIST);


        // SteamSessionHelper reads this login table by PY_ID and ACCOUNT_NAME; apart from ID, EXP
        // is the only column that an insert must supply.
        String CREATE_SQL_LOGIN = "CREATE TABLE " + "IF NOT EXISTS" + "\"STEAM_LOGIN_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"PY_ID\" TEXT," +
                "\"STEAM_ID\" TEXT," +
                "\"ACCOUNT_NAME\" TEXT," +
                "\"REFRESH_TOKEN\" TEXT," +
                "\"ACCESS_TOKEN\" TEXT," +
                "\"EXP\" INTEGER NOT NULL ," +
                "\"AREA\" TEXT," +
                "\"AVATAR\" TEXT," +
                "\"STEAM_URL\" TEXT," +
                "\"STEAM_TYPE\" TEXT," +
                "\"DEFAULT_ACCOUNT\" TEXT," +
                "\"FLAG_TWO\" TEXT," +
                "\"FLAG_THREE\" TEXT," +
                "\"FLAG_FOUR\" TEXT" +
                ");";
        db.execSQL(CREATE_SQL_LOGIN);

        String CREATE_SQL_BUYER_ACCOUNT = "CREATE TABLE " + "IF NOT EXISTS" + "\"STEAM_ACCOUNT_BUYER_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"ACCOUNT_NAME\" TEXT," +
                "\"STEAM_NICK_NAME\" TEXT," +
                "\"STEAM_ID\" TEXT," +
                "\"STEAM_PY_ID\" TEXT," +
                "\"AREA\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"STEAM_URL\" TEXT," +
                "\"AVATAR_URL\" TEXT," +
                "\"PY_TYPE\" TEXT," +
                "\"PY_STATUS\" TEXT," +
                "\"FLAG\" TEXT" +
                ");";
        db.execSQL(CREATE_SQL_BUYER_ACCOUNT);

        String CREATE_SQL_ORDER = "CREATE TABLE " + "IF NOT EXISTS" + "\"PYORDER_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"PY_ID\" TEXT," +
                "\"PY_ORDER_ID\" TEXT," +
                "\"PY_ORDER_TYPE\" TEXT," +
                "\"PY_ORDER_STATUS\" TEXT," +
                "\"CLICK_STATUS\" TEXT," +
                "\"GAME_ID\" TEXT," +
                "\"FLAG_TWO\" TEXT," +
                "\"FLAG_THREE\" TEXT," +
                "\"FLAG_FOUR\" TEXT," +
                "\"FLAG_FIVE\" TEXT" +
                ");";
        db.execSQL(CREATE_SQL_ORDER);

        // Apart from ID, DRAW_END is this table's only NOT NULL column, so inserts must supply it.
        String CREATE_SQL_BLIND_BOX = "CREATE TABLE " + "IF NOT EXISTS" + "\"BLIND_BOX_SAVA_BEAN\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"PY_ID\" TEXT," +
                "\"CHEST_NO\" TEXT," +
                "\"NAME\" TEXT," +
                "\"BOX_ID\" TEXT," +
                "\"GAME_AVA\" TEXT," +
                "\"DRAW_END\" INTEGER NOT NULL ," +
                "\"NAME_SELLER\" TEXT," +
                "\"AVA\" TEXT," +
                "\"ONCE_PRICE\" TEXT," +
                "\"TOTAL_DRAW\" TEXT," +
                "\"CUR_DRAW\" TEXT," +
                "\"RECYCLE_TX\" TEXT," +
                "\"GET_RECYCLE_FLAG\" TEXT," +
                "\"INFINITY\" TEXT," +
                "\"FLAG_TWO\" TEXT," +
                "\"FLAG_THREE\" TEXT," +
                "\"FLAG_FOUR\" TEXT" +
                ");";
        db.execSQL(CREATE_SQL_BLIND_BOX);
        // Both log lines run only after all nine statements succeed; a failing statement throws
        // before reaching them.
        LogUtil.getInstance().e("+++++数据库更新成功");
        Log.i("onUpgrade", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
    }
}
