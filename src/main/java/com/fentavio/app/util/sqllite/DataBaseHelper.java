/*
 * Opens the app's SQLite file fentavio_db.db at schema version 2 through a lazily created static
 * helper. It keeps one shared writable SQLiteDatabase, handed out by getDatabase and released by
 * closeDatabase. A fresh install creates discuss_draft and withdraw_info, and upgrading from
 * version 1 adds withdraw_info. The other instance methods run create statements or insert rows
 * through the static helper field, so getInstance must have run before them.
 */
package com.fentavio.app.util.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fentavio.app.util.LogUtil;

public class DataBaseHelper extends SQLiteOpenHelper {
    private String TAG="DataBaseHelper";
    private static DataBaseHelper databaseHelper;
    private static SQLiteDatabase db;
    private static String DB_NAME="fentavio_db.db";
    private LogUtil log= LogUtil.getInstance();

    private  static final String create_steam_account="create table steam_account(_id integer primary key autoincrement,name varchar(20),area varchar(20),avaUrl varchar(200),profile varchar(200),steamId varchar(40),userId varchar(40),state varchar(20),time varchar(100),flag varchar(50))";
    private  static final String create_tb_history="create table if not exists tb_history(_id integer primary key autoincrement,name varchar(20),url varchar(200),img varchar(200),state varchar(20))";
    /**
     * These statements use "if not exists", so create() and createWithdrawInfo() can run on a
     * database that already has the tables.
     */
    private  static final String create_discuss_draft="create table if not exists discuss_draft(_id integer primary key autoincrement,title varchar(50),content varchar(1000),roomId varchar(50),state varchar(20))";
    private  static final String create_withdraw_info="create table if not exists withdraw_info(_id integer primary key autoincrement,name varchar(200),userName varchar(50),branchName varchar(100),type varchar(50),state varchar(20))";


    public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * The first context passed is kept; later calls return the same helper whatever context they
     * pass.
     */
    public static DataBaseHelper getInstance(Context context) {
        if (databaseHelper == null) {
            // 数据库版本号
            int DATABASE_VERSION = 2;
            databaseHelper = new DataBaseHelper(context, DB_NAME, null, DATABASE_VERSION);
        }

        return databaseHelper;
    }


    public static synchronized SQLiteDatabase getDatabase(Context context) {
        if (db == null) {
            // The first getWritableDatabase call runs onCreate or onUpgrade as needed, so schema
            // setup happens here.
            db = getInstance(context).getWritableDatabase();
        }
        return db;
    }

    public static  synchronized void closeDatabase() {
        if (db!=null)
            db.close();
        // Clearing the field lets the next getDatabase call reopen the file.
        db = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
            db.execSQL(create_discuss_draft);
            db.execSQL(create_withdraw_info);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 has a step; its create statement is if-not-exists, so it succeeds even
        // when the table is already there.
        switch (oldVersion) {
            case 1:
                db.execSQL(create_withdraw_info);
                break;
        }
        log.e(oldVersion);
        log.e(newVersion);
    }

    public void create() {
        // getReadableDatabase normally returns the writable database, which is why execSQL works
        // here. It is taken from the static helper, not from this object.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        db.execSQL(create_discuss_draft);
        db.execSQL(create_withdraw_info);
    }

    public void createWithdrawInfo() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        db.execSQL(create_withdraw_info);
    }


    public void insertData(String name,String area,String avaUrl,String profile,String steamId,String userId,String state,String time){
        log.e("插入数据 ");
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String sql = "insert into steam_account(name,area,avaUrl,profile,steamId,userId,state,time,flag) values(?,?,?,?,?,?,?,?,?)";
        // flag is always stored as "0".
        db.execSQL(sql,new String[]{name,area,avaUrl,profile,steamId,userId,state,time,"0"});//执行SQL语句
    }

    public void insertCoinData(String name,String address,String privatekey,String mnemonic,int id){
        Log.i("app","插入数据 tb_coin");
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        String sql = "insert into tb_coin(name,address,privatekey,mnemonic,walletid) values(?,?,?,?,?)";
        // The Object[] form binds walletid as an integer, unlike the String[] arguments used
        // elsewhere.
        db.execSQL(sql,new Object[]{name,address,privatekey,mnemonic,id});//执行SQL语句

    }
}
