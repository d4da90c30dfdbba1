/*
 * A version-1 helper that creates both tables, each with an autoincrement _id, the first time the
 * file is opened. Callers pass in the file name; CleanDataActivity opens it as
 * spOptimizationBoxManager.db.
 */
package com.mivatra.box.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's own database: table_pretect holds the protected process names, table_cleandata
 * one row per cache cleanup (size in bytes, date in milliseconds).
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table table_pretect (_id integer primary key autoincrement, protect text)");
		db.execSQL("create table table_cleandata (_id integer primary key autoincrement, cleansize integer, cleandate integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
