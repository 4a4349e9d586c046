/*
 * Keeps a local SQLite record of browsed goods in one table, through a private SQLiteOpenHelper
 * that creates the table on first open and drops and recreates it on a version upgrade. Callers
 * first fill a ContentValues with saveDetil1, then pass it to insert. query returns all rows
 * newest first by the text timestamp, and queryById filters on goodid. The write methods open and
 * close the database on each call, while the query methods hand back an open Cursor for the caller
 * to read and close.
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
public class BrowsingHistoryDao {

    private BrowsingHistoryDBHelper dbHelper;
    /**
     * Used in the queries and in onUpgrade, while onCreate spells the same name out itself, so the
     * two must stay equal.
     */
    private static final String TABLE = "browsinghistorytab";

    public BrowsingHistoryDao(Context context) {
        // Version 1 here; raising it runs onUpgrade, which drops the table and loses all stored
        // history.
        dbHelper = new BrowsingHistoryDBHelper(context, "browsinghistorytab.db",
                null, 1);
    }

    // 保存历史记录
    public  void saveDetil1(ContentValues values, String goodsId, String mgUrl, String name,String price,String marketprice,String number , int type) {
            values.put("goodid", goodsId);
            values.put("imgurl", mgUrl);
            values.put("goodscontect", name);
            values.put("nowprice", price);
            values.put("oldprice", marketprice);
            values.put("sales", number);
            // type is an int going into a column declared text, so SQLite's text affinity stores
            // it as text.
            values.put("type",type);
            // Zero-padded fields make string order match time order, which query's "order by
            // created desc" relies on to list the newest first.
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
            values.put("created", sdf.format(new Date()));

    }

    /**
     * 添加
     */
    public long  insert(ContentValues values) {

        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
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
        // The database is left open because the returned Cursor still reads from it.
        return sdb.rawQuery(sql, null);
    }

    /**
     * 根据id查询
     */
    @SuppressWarnings("deprecation")
    public Cursor queryById(int id) {
        String sql = "select * from " + TABLE + " where goodid=?";
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();
        // The int id is turned into a string and compared with the text column goodid.
        return sdb.rawQuery(sql, new String[]{String.valueOf(id)});

    }

    /**
     * 删除信息
     */
    public void delete(String id) {

        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        // Matches the autoincrement _id key, not goodid, so callers pass the row id taken from a
        // query result.
        sdb.delete(TABLE, "_id=?", new String[]{id});
        sdb.close();
    }

    /**
     * 修改信息
     */
    public void update(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        // whereClause and whereArgs are passed through unchanged; a null whereClause updates every
        // row.
        sdb.update(TABLE, values, whereClause, whereArgs);
        sdb.close();
    }


    class BrowsingHistoryDBHelper extends SQLiteOpenHelper {

        public BrowsingHistoryDBHelper(Context context, String name,
                                       SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // sql
            String sql = "CREATE TABLE IF NOT EXISTS browsinghistorytab ( _id integer primary key autoincrement ,"
                    + "goodid text,"
                    + "imgurl text,"
                    + "goodscontect text, "
                    + "nowprice text,"
                    + "oldprice text,"
                    + "sales text,"
                    + "type text,"
                    + "created  text )";
            // onCreate runs only when the database file does not exist yet; its column names must
            // match the keys that saveDetil1 puts.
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
    }
}
