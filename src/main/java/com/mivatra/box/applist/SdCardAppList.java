/*
 * A fragment whose view setup stores the page's helpers and views in static fields, shows a dialog
 * that can't be cancelled and starts the first query on a background thread. The package's tasks
 * then read and write those same fields. onResume runs only the scan, and only on returns after
 * the first. Because the fields are static, creating a new view replaces the helpers and views
 * that any running task uses.
 */
package com.mivatra.box.applist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatra.box.AnalyticsFragment;
import com.mivatra.box.R;
import com.mivatra.box.appscan.AppSizeFetcher;
import com.mivatra.box.appscan.InstallLocationChecker;
import com.mivatra.box.data.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * App-to-SD page. Its state is static, shared with the tasks of this package: opening the page
 * runs AppQueryTask behind a progress dialog (every launcher app recorded or updated), which then
 * starts AppScanTask to list the apps on the SD card through AppListHandler.
 */
public final class SdCardAppList extends AnalyticsFragment {
	static Context context;
	static PackageManager packageManager;
	static Intent launcherIntent;
	static List resolveInfos;
	static PackageInfo packageInfo;
	static String appName;
	static String appPackageName;
	static String versionName;
	static String versionCode;
	static String appType;
	static String lastUpdated;
	static AppDatabase database;
	static InstallLocationChecker installChecker;
	static AppSizeFetcher sizeFetcher;
	static ProgressDialog progressDialog;
	static Runnable scanTask;
	static Handler listHandler;
	static ListView appListView;
	static TextView countText;
	static TextView tipText;
	static List appItems = new ArrayList();
	/**
	 * Matches the name of the appName column in AppDatabase's apps table.
	 */
	static String sortOrder = "appName";
	static int sdAppCount;
	static String[] appNames;
	/**
	 * Both start empty, not null, so they have a length of zero before any scan fills them.
	 */
	static String[] packageNames = new String[0];
	static String[] pendingPackages = new String[0];
	static String[] storedNames;
	static String[] storedPackages;
	static long[] storedSizes;
	static Drawable appIcon;
	static boolean packageMissing;
	/** Set to queue every listed app for a check on AppScanTask's next run. */
	static boolean rescanAll;
	/** Set when AppScanTask's run is to close the progress dialog when it ends. */
	static boolean dismissOnFinish;
	/**
	 * An instance field, false until the first onResume. That first resume follows the
	 * onCreateView that already started the query, so it must not start a second scan. A new
	 * fragment starts from false again.
	 */
	private boolean resumedOnce;

	/** AppScanTask has queued every listed app: the request is taken. */
	static void prepareRescan() {
		// Cleared once the request is taken, so the scan's later runs check only the apps queued
		// after it, until onResume sets the flag again.
		rescanAll = false;
	}

	/** AppScanTask has closed the dialog of its run. */
	static void onPostExecute() {
		dismissOnFinish = false;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sd_card_app_list, container, false);
		// The hosting activity. The package manager, the database, the helpers and the dialog
		// below are all built on it.
		context = getActivity();
		appListView = (ListView) view.findViewById(R.id.sd_app_list);
		countText = (TextView) view.findViewById(R.id.sd_app_count);
		tipText = (TextView) view.findViewById(R.id.sd_app_tip);
		packageManager = context.getPackageManager();
		// ACTION_MAIN with CATEGORY_LAUNCHER matches the activities that a home screen lists,
		// which are the launcher apps the query records.
		launcherIntent = new Intent(Intent.ACTION_MAIN);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		database = new AppDatabase(context);
		installChecker = new InstallLocationChecker();
		sizeFetcher = new AppSizeFetcher(context);
		scanTask = new AppScanTask();
		listHandler = new AppListHandler();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getString(R.string.app_scan));
		// With cancelling off, Back doesn't close the dialog, so it stays up until the tasks
		// dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The query runs off the main thread. The view is returned at once, with the dialog shown
		// over it.
		new Thread(new AppQueryTask()).start();
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// A later resume means the page came back, e.g. from the details screen that
		// AppClickListener opened: every listed app, the one queued there with the rest, is
		// checked again and the list rebuilt.
		if (resumedOnce) {
			rescanAll = true;
			dismissOnFinish = true;
			progressDialog.show();
			// Only the scan runs here, not the query: the recorded apps are checked again, but no
			// newly installed launcher app is recorded.
			new Thread(scanTask).start();
		}
		resumedOnce = true;
	}
}
