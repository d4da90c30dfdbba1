/*
 * Shows the running processes in a list and lets the user kill, protect, unprotect or inspect one.
 * onCreate wires up listeners that live in separate classes and receive this activity. onResume
 * calls refreshList, which empties the list, shows a spinner and starts AdapterLoadTask on a new
 * thread, and AdapterReadyHandler later attaches the result. The static adapter, selectedPackage
 * and activityManager are shared with those listeners. A row press must therefore set
 * selectedPackage before the long-click handlers run, and a load must have finished before
 * isProtected, protect or unprotect touch adapter.
 */
package com.mivatra.box.managesystem;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.mivatra.box.db.DatabaseHelper;
import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;

import java.text.DecimalFormat;

/**
 * Process-manager screen (action com.mivatra.box.SHORTCUT): the running processes with select-all,
 * a long-press options dialog, the optimize button and the settings button.
 */
public final class ProcessManagerActivity extends Activity {
	/** Shared by the listeners; AdapterLoadTask builds a new one on every load. */
	static SelectableAppAdapter adapter;
	/** The package of the last clicked or long-pressed row, read by the dialog listeners. */
	static String selectedPackage;
	/**
	 * Set in onCreate; getAvailableMemory and kill read it, so both need onCreate to have run
	 * first.
	 */
	static ActivityManager activityManager;
	/**
	 * A single MemoryInfo is reused by every call, so each reading overwrites the previous one.
	 */
	private static final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

	ListView listView;
	CheckBox selectAllBox;
	ProgressDialog progressDialog;
	/**
	 * Formats the freed megabytes in the kill toast to two places, e.g. 3.5 becomes 3.50.
	 */
	final DecimalFormat decimalFormat = new DecimalFormat("0.00");
	final Handler loadHandler = new AdapterReadyHandler(this);

	/** Available memory in bytes. */
	static long getAvailableMemory() {
		// Fills the shared memoryInfo in place; availMem is in bytes.
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.process_manager);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		listView = (ListView) findViewById(R.id.process_manager_list);
		selectAllBox = (CheckBox) findViewById(R.id.process_manager_select_all);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		selectAllBox.setOnCheckedChangeListener(new CheckChangeListener(this));
		findViewById(R.id.process_manager_optimize).setOnClickListener(new OptimizeClickListener(this));
		findViewById(R.id.process_manager_menu).setOnClickListener(new ProcessMenuClickListener(this));
	}

	/**
	 * Every resume reloads the list, so settings changed on the settings screen take effect.
	 */
	@Override
	protected final void onResume() {
		super.onResume();
		refreshList();
	}

	/**
	 * Loads the processes on a worker thread behind a spinner; AdapterReadyHandler attaches them.
	 */
	final void refreshList() {
		// The previous spinner is dismissed first, so repeated reloads on each resume and each
		// kill never stack dialogs.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loading_process));
		// The user can't dismiss it and must wait for the load to finish.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Detaching the old adapter empties the list while the new one loads.
		listView.setAdapter(null);
		new Thread(new AdapterLoadTask(this)).start();
	}

	final boolean isProtected(String packageName) {
		// Asks the loaded adapter's store, so this needs a finished load.
		return adapter.store.isProtected(packageName);
	}

	final void handleProtectedLongClick() {
		showOptions(R.array.protected_app_options, new ProcessForceDialogListener(this));
	}

	final void handleProcessLongClick() {
		showOptions(R.array.unprotected_app_options, new ProcessKillDialogListener(this));
	}

	/**
	 * Titles the dialog with selectedPackage's label and icon; items is an array resource whose
	 * entry indexes the listener receives.
	 */
	private void showOptions(int items, DialogInterface.OnClickListener listener) {
		final PackageManager pm = getPackageManager();
		try {
			new AlertDialog.Builder(this).setIcon(pm.getApplicationIcon(selectedPackage))
					.setTitle(pm.getApplicationLabel(pm.getApplicationInfo(selectedPackage, 0)))
					.setItems(items, listener).create().show();
		} catch (PackageManager.NameNotFoundException e) {
			// The package can be uninstalled between the list load and the press; then only a
			// toast appears.
			Toast.makeText(this, R.string.app_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	/** Opens the system details page of the package. */
	static void openDetails(ProcessManagerActivity activity, String packageName) {
		// A package: URI selects that app's page in the system settings.
		activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
				Uri.parse("package:" + packageName)));
	}

	/** Protects the package: a row in table_pretect. */
	static void protect(ProcessManagerActivity activity, String packageName) {
		// The database is opened for each change and closed right after.
		final DatabaseHelper helper = new DatabaseHelper(activity, "spOptimizationBoxManager.db");
		final ContentValues values = new ContentValues();
		values.put("protect", packageName);
		// No check for an existing row; unprotect deletes every row with this package, so one
		// unprotect undoes repeated protects.
		helper.getWritableDatabase().insert("table_pretect", null, values);
		helper.close();
		// Redraws the rows without reloading the process list.
		adapter.notifyDataSetChanged();
	}

	/** Unprotects the package: its rows leave table_pretect. */
	static void unprotect(ProcessManagerActivity activity, String packageName) {
		final DatabaseHelper helper = new DatabaseHelper(activity, "spOptimizationBoxManager.db");
		helper.getWritableDatabase().delete("table_pretect", "protect=?", new String[] { packageName });
		helper.close();
		adapter.notifyDataSetChanged();
	}

	/** Kills the package, toasts the memory freed and reloads the list. */
	static void kill(ProcessManagerActivity activity, String packageName) {
		final long before = getAvailableMemory();
		ProcessManagerFragment.killProcess(packageName, activityManager);
		// Converts bytes to MB, e.g. availMem rising from 500,000,000 to 503,145,728 gives
		// 3,145,728 / 1,048,576 = 3.00.
		final double freed = (getAvailableMemory() - before) / (1024.0 * 1024.0);
		// A drop in available memory shows as 0.00MB rather than a negative value; the count shown
		// is always 1.
		Toast.makeText(activity, String.format(activity.getString(R.string.MemoryCleaned), "1",
				activity.decimalFormat.format(freed > 0 ? freed : 0) + "MB"), Toast.LENGTH_SHORT).show();
		// Reloads so the killed process leaves the list.
		activity.refreshList();
	}

	/** The menu button: the process list's settings. */
	static void openSettings(ProcessManagerActivity activity) {
		activity.startActivity(new Intent(activity, SettingActivity.class));
	}
}
