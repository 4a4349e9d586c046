/*
 * Keeps a local SQLite record of viewed forum posts, in a table named "ForumHistoryDao" inside
 * "ForumHistoryDao.db". saveDetil copies a post's fields and a timestamp into a ContentValues, and
 * insert writes it. query lists rows newest first, while queryById and delete address rows by the
 * post's id column rather than the _id key. The write methods close the database after each call,
 * and the query methods return an open Cursor.
 */
package com.elbevel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elbevel.bean.ForumList;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 浏览历史
 */
public class ForumHistoryDao {

    private BrowsingHistoryDBHelper dbHelper;
    /**
     * Also used in onCreate, so changing it renames the table for both creation and all queries.
     */
    private static final String TABLE = "ForumHistoryDao";

    public ForumHistoryDao(Context context) {
        dbHelper = new BrowsingHistoryDBHelper(context, "ForumHistoryDao.db",
                null, 1);
    }


    /**
     * Each value goes through the ContentValues.put overload that matches its getter's return
     * type, while every column is declared text.
     */
    public  void saveDetil(ContentValues values, ForumList.PostEntity postEntity) {

            values.put("id", postEntity.getId());
            values.put("title", postEntity.getTitle());
            values.put("reviewAmount", postEntity.getReviewAmount());
            values.put("author", postEntity.getAuthor());
            values.put("lastReplyTime", postEntity.getLastReplyTime());
            values.put("classId", postEntity.getClassId());
            values.put("authorId", postEntity.getAuthorId());
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
            // The zero-padded "yyyy-MM-dd HH:mm:ss" text sorts in time order, so query's "order by
            // created desc" puts the newest visit first.
            values.put("created", sdf.format(new Date()));

    }

    /**
     * 添加
     */
    public long  insert(ContentValues values) {

        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        // Returns the new row id, or -1 if the insert fails.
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
        // The database stays open because the Cursor reads from it.
        return sdb.rawQuery(sql, null);
    }

    /**
     * 根据id查询
     */
    @SuppressWarnings("deprecation")
    public Cursor queryById(int id) {
        // The int id becomes a string to match the text id column.
        String sql = "select * from " + TABLE + " where id=?";
        SQLiteDatabase sdb = dbHelper.getReadableDatabase();
        return sdb.rawQuery(sql, new String[]{String.valueOf(id)});

    }

    /**
     * 删除信息
     */
    public void delete(String id) {

        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        // Removes every row with that post id, so repeated inserts of the same post are all
        // deleted together.
        sdb.delete(TABLE, "id=?", new String[]{id});
        sdb.close();
    }

    /**
     * 修改信息
     */
    public void update(ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase sdb = dbHelper.getWritableDatabase();
        // A null whereClause updates every row.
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
            String sql = "CREATE TABLE IF NOT EXISTS "+ TABLE +" ( _id integer primary key autoincrement ,"
                    + "id text,"
                    + "imgurl text,"
                    + "title text, "
                    + "reviewAmount text,"
                    + "author text,"
                    + "lastReplyTime text,"
                    + "classId text,"
                    + "authorId text,"
                    + "created  text )";
            db.execSQL(sql);

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // 销毁所有的表
            String sql = "drop table if exists " + TABLE;
            // Dropping on upgrade discards all stored history before the table is recreated.
            db.execSQL(sql);
            // 重新创建表
            onCreate(db);

        }
    }
}
