/*
 * Runs AppScanner's background scan. Each launcher app other than this one is classified as
 * onSdCard, onDevice or DeviceOnly and, when findApp has no row for it, inserted with its name,
 * version, install date and type. Known packages are left as stored. The loop reads and writes the
 * scanner's package-private fields, so scan must set packageManager, launcherIntent, database,
 * installChecker, sizeFetcher and progressDialog before the thread starts. Sizes are requested for
 * each new app and written later by the stats callback.
 */
package com.mivatra.box.appscan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * The Class ScanRunnable.
 */
final class ScanRunnable implements Runnable {
	/** The scanner. */
	final AppScanner scanner;

	/**
	 * Constructor.
	 * 
	 * @param appScanner the app scanner
	 */
	ScanRunnable(final AppScanner appScanner) {
		this.scanner = appScanner;
	}


	/**
	 * Run.
	 */
	public void run() {

		// query all launcher activities
		scanner.resolveInfos = scanner.packageManager.queryIntentActivities(scanner.launcherIntent, 0);

		// Counts inserted apps only, and is passed to fetchSize as the index of each new row.
		int count = 0;
		for (ResolveInfo resolveInfo : (List<ResolveInfo>) scanner.resolveInfos) {
			// skip this app itself
			if (resolveInfo.activityInfo.packageName.equals("com.mivatra.box")) {
				continue;
			}

			ApplicationInfo appInfo = null;
			try {
				appInfo = scanner.packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
			} catch (NameNotFoundException e) {
				// uninstalled since the query: skipped
				continue;
			}
			// reset per app, so a failed lookup leaves null and not the previous app's info
			scanner.packageInfo = null;
			try {
				scanner.packageInfo = scanner.packageManager.getPackageInfo(appInfo.packageName,
				  PackageManager.GET_SIGNATURES | PackageManager.GET_DISABLED_COMPONENTS
				  | PackageManager.GET_UNINSTALLED_PACKAGES);
			} catch (NameNotFoundException e) {
			}

			boolean deviceOnly = false;
			// Without package info no version can be read, so both version fields are empty and
			// the app is DeviceOnly.
			if (scanner.packageInfo == null) {
				// no package info
				deviceOnly = true;
				scanner.appName = appInfo.loadLabel(scanner.packageManager).toString();
				scanner.packageName = appInfo.packageName;
				scanner.versionName = "";
				scanner.versionCode = "";
				scanner.appType = "DeviceOnly";
			} else if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				// installed on SDCARD
				scanner.appName = appInfo.loadLabel(scanner.packageManager).toString();
				scanner.packageName = appInfo.packageName;
				scanner.versionName = scanner.packageInfo.versionName;
				scanner.versionCode = String.valueOf(scanner.packageInfo.versionCode);
				scanner.appType = "onSdCard";
			} else {
				// in device memory
				scanner.appName = appInfo.loadLabel(scanner.packageManager).toString();
				scanner.packageName = appInfo.packageName;
				scanner.versionName = scanner.packageInfo.versionName;
				scanner.versionCode = String.valueOf(scanner.packageInfo.versionCode);
				scanner.appType = "onDevice";
				// Apps in device memory that cannot be moved are stored as DeviceOnly instead of
				// onDevice.
				if (!scanner.installChecker.isMovable(appInfo, scanner.packageManager)) {
					deviceOnly = true;
				}
			}
			if (deviceOnly) {
				scanner.appType = "DeviceOnly";
			}

			// get last modified from .apk file, appInfo.publicSourceDir
			String apkPath = appInfo.publicSourceDir;
			long lastModified = new File(apkPath).lastModified();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(lastModified);
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH starts at 0, and neither month nor day is zero-padded.
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			scanner.lastUpdated = year + "-" + month + "-" + day;

			String[] storedApp = scanner.database.findApp(scanner.packageName);
			// Only new packages are written; an existing row keeps its earlier name, version, date
			// and type.
			if (storedApp.length == 0) {
				scanner.sizeFetcher.fetchSize(count, appInfo.packageName, scanner.packageManager,
				  scanner.appType, "NewInsert");
				scanner.database.insertApp(scanner.packageName, scanner.appName, scanner.versionName,
				  scanner.versionCode, scanner.lastUpdated, scanner.appType);
				count++;
			}
		}

		// dismiss the progress dialog
		if (scanner.progressDialog != null && scanner.progressDialog.isShowing()) {
			// Dismissed after the loop, whether or not any app was inserted.
			scanner.progressDialog.dismiss();
		}
	}
}
