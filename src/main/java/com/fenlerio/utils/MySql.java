/*
 * SQLite helper for a local database file holding one table, pet. The table is created the first
 * time the database is opened, and deleteDatabase removes the whole file.
 */
package com.fenlerio.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public  class MySql extends SQLiteOpenHelper{
	public static String DB_NAME="person.db";
	public static int DB_VERSION=1;
	private MySql(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	/**
	 * Each call returns a new helper rather than a shared one.
	 */
	public static MySql getInstence(Context context){
		return new MySql(context);
	}
	@Override//创建table
	public void onCreate(SQLiteDatabase db) {
		// SQLite gives every "verchar" column text affinity because the type name contains "CHAR",
		// and it does not enforce the (20) length.
		String sql="create table pet(_id integer primary key autoincrement,url verchar(20),title verchar(20),inforId verchar(20),createTime verchar(20),clickAmount verchar(20),classId verchar(20),level verchar(20),type verchar(20),channelId verchar(20),parentId verchar(20),isHistory verchar(20),author verchar(20),reviewAmount verchar(20),status verchar(20),category verchar(20))";
		db.execSQL(sql);
	}
	@Override//表格更新
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	public boolean deleteDatabase(Context context) {//删除database
		return context.deleteDatabase(DB_NAME);
	}
}
