/*
 * Reads every table_cleandata row once, in onCreate. Each row is formatted into fmt_clean_data
 * with the date first and the size second. The cursor and the helper are closed before the strings
 * go to the list.
 */
package com.mivatra.box.managesystem;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;

import com.mivatra.box.db.DatabaseHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the cache cleanups that StorageCleaner.recordCleanup stored, newest first, or says there
 * are none.
 */
public final class CleanDataActivity extends ListActivity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clean_data);
		final List<String> rows = new ArrayList<String>();
		final String row = getString(R.string.fmt_clean_data);
		final DatabaseHelper helper = new DatabaseHelper(this, "spOptimizationBoxManager.db");
		final Cursor cursor = helper.getReadableDatabase().rawQuery(
				"select cleansize, cleandate from table_cleandata order by cleandate desc, rowid desc", null);
		while (cursor.moveToNext()) {
			// cleandate holds milliseconds and is shown in the locale's default date-time style.
			// cleansize goes through formatFileSize.
			rows.add(String.format(row, DateFormat.getDateTimeInstance().format(new Date(cursor.getLong(1))),
					Formatter.formatFileSize(this, cursor.getLong(0))));
		}
		cursor.close();
		helper.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
