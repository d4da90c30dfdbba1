/*
 * Every write, whether of the row's details or of its sizes, goes through write(). write() updates
 * by package name and inserts only when no row matched, so the two writers can arrive in either
 * order and the row ends up with both. Reads return plain arrays filled from a cursor that is
 * closed before the method returns. The public methods synchronize on the helper, so one thread's
 * update-then-insert in write() is never interleaved with another thread's write through the same
 * instance.
 */
package com.mivatra.box.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The recorded apps: one row per package with its name, version, date, install location
 * (appType: onDevice, onSdCard or DeviceOnly) and its size on the device and on the SD card. The
 * sizes arrive from a callback that may come before or after the app's row is written, so both
 * writes fill in whichever row exists.
 */
public final class AppDatabase extends SQLiteOpenHelper {

	public AppDatabase(Context context) {
		super(context, "apps.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// appPackageName is the primary key, which allows one row per package. Both size columns
		// hold 0 until sizes are written.
		db.execSQL("create table apps (appPackageName text primary key, appName text, appVersion text,"
				+ " appVersionCode text, appDate text, appType text,"
				+ " appSize_device integer default 0, appSize_sdcard integer default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The package's name in a one-element array when it is recorded, else an empty array. */
	public synchronized String[] findApp(String packageName) {
		Cursor cursor = getReadableDatabase().query("apps", new String[] {"appPackageName"},
				"appPackageName=?", new String[] {packageName}, null, null, null);
		try {
			// A match returns the stored package name, so callers only need to test the array's
			// length.
			return cursor.moveToFirst() ? new String[] {cursor.getString(0)} : new String[0];
		} finally {
			cursor.close();
		}
	}

	public void insertApp(String packageName, String name, String version, String versionCode,
			String date, String appType) {
		// Behaves exactly like updateApp, because write() either updates or inserts; it locks
		// through that synchronized call.
		updateApp(packageName, name, version, versionCode, date, appType);
	}

	/**
	 * Writes only the five descriptive columns. The size columns keep their values, or take their
	 * default of 0 if this call creates the row.
	 */
	public synchronized void updateApp(String packageName, String name, String version,
			String versionCode, String date, String appType) {
		ContentValues values = new ContentValues();
		values.put("appName", name);
		values.put("appVersion", version);
		values.put("appVersionCode", versionCode);
		values.put("appDate", date);
		values.put("appType", appType);
		write(packageName, values);
	}

	public synchronized void insertSizes(String packageName, long deviceSize, long sdCardSize) {
		ContentValues values = new ContentValues();
		values.put("appSize_device", deviceSize);
		values.put("appSize_sdcard", sdCardSize);
		write(packageName, values);
	}

	/**
	 * column must name a column of the apps table, such as appSize_sdcard. Any other name makes
	 * the SQL write fail.
	 */
	public synchronized void updateSize(String packageName, String column, long size) {
		ContentValues values = new ContentValues();
		values.put(column, size);
		write(packageName, values);
	}

	public synchronized void updateField(String packageName, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		write(packageName, values);
	}

	/** The column's text of every app of that type, in the given order (null: as stored). */
	public synchronized String[] queryStrings(String appType, String column, String orderBy) {
		Cursor cursor = query(appType, column, orderBy);
		// The array is sized by the row count before any row is read, so it is filled exactly. No
		// matching rows gives an empty array.
		String[] result = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			result[i] = cursor.getString(0);
		}
		cursor.close();
		return result;
	}

	/**
	 * Same as queryStrings, except that each value is read as a long.
	 */
	public synchronized long[] queryNumbers(String appType, String column, String orderBy) {
		Cursor cursor = query(appType, column, orderBy);
		long[] result = new long[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			result[i] = cursor.getLong(0);
		}
		cursor.close();
		return result;
	}

	private Cursor query(String appType, String column, String orderBy) {
		// Returns one column of only the rows whose appType matches. A null orderBy leaves the
		// order to SQLite.
		return getReadableDatabase().query("apps", new String[] {column}, "appType=?",
				new String[] {appType}, null, null, orderBy);
	}

	/** Updates the package's row, or inserts it when there is none. */
	private void write(String packageName, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		// update returns the number of rows changed. Zero means the package has no row yet, so its
		// name is added to the values and a row is inserted. For example, if the sizes arrive
		// first, they insert a row with no name, and updateApp later fills in that row.
		if (db.update("apps", values, "appPackageName=?", new String[] {packageName}) == 0) {
			values.put("appPackageName", packageName);
			// Columns that aren't in values take their defaults: null for text, 0 for the sizes.
			db.insert("apps", null, values);
		}
	}
}
