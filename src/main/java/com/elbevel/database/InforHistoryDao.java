/*
 * Keeps a local SQLite record of viewed news items, in table "InforHistoryDao" inside the file
 * "NewsHistoryList.db". saveDetil fills a ContentValues with an item's fields and a timestamp, and
 * insert writes it. query returns rows newest first, and queryById and delete match on the item's
 * id column. deleteAll removes the whole database file through the helper, rather than deleting
 * rows.
 */
package com.elbevel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 浏览历史
 */
public class InforHistoryDao {

    private BrowsingHistoryDBHelper dbHelper;
    /**
     * The table name differs from the database file name; both are needed to address the data.
     */
    private static final String TABLE = "InforHistoryDao";

    public InforHistoryDao(Context context) {
        // This file name must stay equal to the one hard-coded in the helper's deleteDatabase, or
        // deleteAll removes the wrong file.
        dbHelper = new BrowsingHistoryDBHelper(context, "NewsHistoryList.db",
                null, 1);
    }

    /**
     * Returns the helper's database file name, "NewsHistoryList.db", not the value of TABLE.
     */
    public String getTable() {
        return dbHelper.getDatabaseName();
    }

    // 保存历史记录
    public  void saveDetil(ContentValues values, String id, String mgUrl, String title,String time
            ,String hotNum, String reviewAmount , int displayStyle,String status,String displayPic,String video,int isVideo) {

            values.put("id", id);
            values.put("imgurl", mgUrl);
            values.put("title", title);
            values.put("time", time);
            values.put("hotNum", hotNum);
            values.put("reviewAmount", reviewAmount);
            // Turned into a string, but the column is declared integer, so SQLite's affinity
            // stores a numeric string such as "2" as the integer 2.
            values.put("displayStyle", displayStyle + "");
            values.put("status", status);
            values.put("displayPic", displayPic);
            values.put("video", video);
            // isVideo goes into a text column, so it stays a string such as "1".
            values.put("isVideo", isVideo + "");
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
            // The zero-padded timestamp text sorts in time order, which query's ordering depends
            // on.
            values.put("created", sdf.format(new Date()));
    }

    /**
     * 添加
     */
    public long  insert(ContentValues values) {

        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        // Returns the new row id, or -1 on failure.
        long id = sdb.insert(TABLE, null, values);
        sdb.close();
        return id;
    }

    /**
     * 查询全部
     */
    @SuppressWarnings("deprecation")
    public Cursor query() {
        String sql = "select * from " + TABLE + " order by created desc";
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();
        // The database is not closed because the Cursor still needs it.
        return sdb.rawQuery(sql, null);
    }

    /**
     * 根据id查询
     */
    @SuppressWarnings("deprecation")
    public Cursor queryById(int id) {
        String sql = "select * from " + TABLE + " where id=?";
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();
        return sdb.rawQuery(sql, new String[]{String.valueOf(id)});

    }

    /**
     * 删除信息
     */
    public void delete(String id) {

        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        // Deletes every row whose id matches, including duplicates from repeated inserts.
        sdb.delete(TABLE, "id=?", new String[]{id});
        sdb.close();
    }

    /**
     * 修改信息
     */
    public void update(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        sdb.update(TABLE, values, whereClause, whereArgs);
        sdb.close();
    }


    /**
     * Removes the entire database file, so every row goes with it rather than only matching ones.
     */
    public void deleteAll(Context context) {
        dbHelper.deleteDatabase(context);
    }

    class BrowsingHistoryDBHelper extends SQLiteOpenHelper {

        public BrowsingHistoryDBHelper(Context context, String name,
                                       SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // sql
            String sql = "CREATE TABLE IF NOT EXISTS "+ TABLE +" ( _id integer primary key autoincrement ,"
                    + "id text,"
                    + "imgurl text,"
                    + "title text, "
                    + "time text,"
                    + "hotNum text,"
                    + "reviewAmount text,"
                    + "displayStyle integer,"
                    + "status text,"
                    + "displayPic text,"
                    + "video text,"
                    + "isVideo text,"
                    + "created  text )";
            db.execSQL(sql);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // 销毁所有的表
            String sql = "drop table if exists " + TABLE;
            db.execSQL(sql);
            // 重新创建表
            onCreate(db);

        }


        public boolean deleteDatabase(Context context) {
            // Context.deleteDatabase returns true only when the file was deleted.
            return context.deleteDatabase("NewsHistoryList.db");
        }
    }
}
