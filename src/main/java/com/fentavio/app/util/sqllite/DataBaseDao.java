/*
 * Runs the SQL for two local tables, discuss_draft and withdraw_info, on the writable database
 * that DataBaseHelper.getDatabase shares across callers. Inserts and deletes use bound arguments.
 * Queries map each row into DraftBean or WithdrawBean by column position, so they depend on the
 * column order in the create statements. isTableExists works against whatever database is passed
 * in.
 */
package com.fentavio.app.util.sqllite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentavio.app.entity.db.DraftBean;
import com.fentavio.app.entity.db.WithdrawBean;
import com.fentavio.app.util.LogUtil;

import java.util.ArrayList;

public class DataBaseDao {
    private SQLiteDatabase sqLiteDatabase;

    private LogUtil log= LogUtil.getInstance();

    public DataBaseDao(Context context){
        // The reference is fixed at construction to whatever database getDatabase held at that
        // moment.
        this.sqLiteDatabase = DataBaseHelper.getDatabase(context);
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return sqLiteDatabase;
    }

    /**
     * 插入草稿数据
     * @param title
     * @param content
     */
    public void insertDraft(String title, String content, String roomId,String state) {
        // _id is assigned by autoincrement and is the value delDraft later matches.
        String sql = "insert into discuss_draft(title,content,roomId,state) values(?,?,?,?)";
        sqLiteDatabase.execSQL(sql,new String[]{title,content,roomId,state});//执行SQL语句
    }

    /**
     * 查詢草稿数据
     * @return
     */
    public ArrayList<DraftBean> queryDraft(String roomId){
        String sql = "select * from discuss_draft where roomId=?";
        // Stays null only if rawQuery throws. Once the query succeeds, a room with no drafts
        // yields an empty list, so callers must handle both null and empty.
        ArrayList<DraftBean> mList = null;
        Cursor cursor=null;
        try
        {
            cursor = sqLiteDatabase.rawQuery(sql,new String[]{roomId});
            mList = new ArrayList<>();
            while (cursor.moveToNext())
            {
                DraftBean draftBean = new DraftBean();
                // The id is the row's _id, so it can be passed back to delDraft.
                draftBean.setId(cursor.getString(0));
                // Indexes follow discuss_draft's column order: _id, title, content, roomId, state.
                draftBean.setTitle(cursor.getString(1));
                draftBean.setContent(cursor.getString(2));
                draftBean.setRoomId(cursor.getString(3));
                draftBean.setState(cursor.getString(4));

                mList.add(draftBean);
            }
        }
        catch (Exception e)
        {
            // Errors are printed and swallowed. The returned list holds whatever rows were read
            // before the failure, or null if the query itself failed.
            e.printStackTrace();
        } finally
        {
            if(cursor != null) {
                cursor.close();
            }
        }
        return mList;

    }

    /**
     * 根据id删除一条数据
     *
     * @param roomId
     * @return
     */
    public boolean delDraft(String roomId,String id) {
        // Both roomId and _id must match, so an id from another room deletes nothing. Returns true
        // even when no row matched or the database is null; false only when execSQL throws.
        try
        {
            log.e(roomId+ "+ "+id);
            if(null!=sqLiteDatabase)
            {
                String sql = "DELETE FROM discuss_draft WHERE roomId=? and _id = ?";
                // String.valueOf turns a null argument into the text "null", which is then bound
                // and compared as a string.
                sqLiteDatabase.execSQL(sql,new String[]{String.valueOf(roomId),String.valueOf(id)});//执行SQL语句
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public void insertWithdraw(String name, String userName, String branchName,String type,String state){
        // type is the column queryWithdraw filters on.
        String sql = "insert into withdraw_info(name,userName,branchName,type,state) values(?,?,?,?,?)";
        sqLiteDatabase.execSQL(sql,new String[]{name,userName,branchName,type,state});//执行SQL语句
    }

    public ArrayList<WithdrawBean> queryWithdraw(String type){
        String sql = "select * from withdraw_info where type=?";
        ArrayList<WithdrawBean> mList = null;
        Cursor cursor=null;
        try
        {
            cursor = sqLiteDatabase.rawQuery(sql,new String[]{type});
            mList = new ArrayList<>();
            while (cursor.moveToNext())
            {
                WithdrawBean draftBean = new WithdrawBean();
                // Positions follow withdraw_info: _id, name, userName, branchName, type, state.
                draftBean.setId(cursor.getString(0));
                draftBean.setName(cursor.getString(1));
                draftBean.setUserName(cursor.getString(2));
                draftBean.setBranchName(cursor.getString(3));
                draftBean.setType(cursor.getString(4));
                draftBean.setState(cursor.getString(5));

                mList.add(draftBean);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if(cursor != null) {
                cursor.close();
            }
        }
        return mList;
    }

    /**
     * Counts sqlite_master rows of type table with the given name and reports true when the count
     * is positive; the finally block closes the cursor even on the early return.
     */
    public boolean isTableExists(SQLiteDatabase database, String tableName){
        String sql = "select count(*) as c from sqlite_master where type ='table' " +
                "and name = ?;";

        Cursor cursor = database.rawQuery(sql, new String[]{tableName});
        try {
            // count(*) without grouping always yields one row, so this branch is only a guard.
            if (!cursor.moveToNext()){
                return false;
            }

            int count = cursor.getInt(0);

            return count > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 根据id删除一条数据
     */
    public boolean delWithdraw(String id) {
        // Matches on _id alone and returns true whether or not a row was deleted; false only if
        // execSQL throws.
        try
        {
            if(null!=sqLiteDatabase)
            {
                String sql = "DELETE FROM withdraw_info WHERE  _id = ?";
                sqLiteDatabase.execSQL(sql,new String[]{String.valueOf(id)});//执行SQL语句
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
