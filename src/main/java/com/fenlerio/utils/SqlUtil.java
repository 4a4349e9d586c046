/*
 * Runs insert, update, delete and query calls against the "pet" table, while select1 runs
 * caller-supplied raw SQL. The database comes from MySql's shared instance. Each method is
 * synchronized on the instance, so calls through one SqlUtil run one at a time. cursor holds the
 * last cursor returned. Closing it is left to the caller.
 */
package com.fenlerio.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqlUtil {
	private SQLiteDatabase db;
	private Cursor cursor;

	public SqlUtil(Context context) {
		db = MySql.getInstence(context).getReadableDatabase();
	}

	//插入数据库
	public synchronized long insert(ContentValues values) {
		// SQLiteDatabase.insert returns the new row ID, or -1 on error.
		long result = db.insert("pet", null, values);
		return result;
	}

	public synchronized int update(ContentValues values, String whereClause,
			String[] whereArgs) {
		// Returns the number of rows changed.
		int result = db.update("pet", values, whereClause, whereArgs);
		return result;
	}

	public synchronized int delete(String whereClause, String[] whereArgs) {
		int result = db.delete("pet", whereClause, whereArgs);
		return result;
	}

	public synchronized Cursor select1(String sql, String[] selectionArgs) {
		cursor = db.rawQuery(sql, selectionArgs);
		return cursor;
	}

	public synchronized Cursor select2(boolean distinct, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		try {
			cursor = db.query(distinct, "pet", columns, selection, selectionArgs,
					groupBy, having, orderBy, limit);
		} catch (Exception e) {
			e.printStackTrace();
			// Any query failure gives null instead of throwing, so callers must check for null.
			cursor = null;
		}
		return cursor;
	}

}
