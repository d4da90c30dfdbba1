/*
 * Measures and frees app cache through PackageManager methods reached by reflection, and logs
 * cleanups in the app database. getPackageCacheSize starts an asynchronous size query and waits on
 * a latch until PackageSizeObserver writes the shared cacheSize field. getTotalCacheSize repeats
 * that for every installed app and sums the results. clearCache asks the system to free storage
 * without waiting for an answer, and recordCleanup stores a cleaned amount with a timestamp.
 */
package com.mivatra.box.managesystem.cleaner;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.StatFs;

import com.mivatra.box.db.DatabaseHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class StorageCleaner {
	private PackageManager packageManager;
	/**
	 * Written by PackageSizeObserver and read after the latch opens, so overlapping lookups on one
	 * instance would write the same field.
	 */
	long cacheSize = 0;
	private long totalCacheSize = 0;
	private static SQLiteDatabase writableDb;
	private static DatabaseHelper dbHelper;

	/**
	 * Queries packages one after another, each call blocking until its size arrives, so the time
	 * taken grows with the number of installed apps. A package whose lookup fails adds 0.
	 */
	public final long getTotalCacheSize(Context context) {
		List installedApps = context.getPackageManager()
				.getInstalledApplications(0);
		totalCacheSize = 0;
		int size = installedApps.size();
		for (int i = 0; i < size; i++) {
			totalCacheSize += getPackageCacheSize(context,
					((ApplicationInfo) installedApps.get(i)).packageName);
		}
		return totalCacheSize;

	}

	/**
	 * Synchronized on the class because the helper and database are shared static fields. A null
	 * context does nothing. A size of 0 or less opens and closes the database but inserts nothing,
	 * and cleandate is milliseconds since the epoch.
	 */
	public synchronized static void recordCleanup(Context context,
			long cleanedSize) {
		if (context == null) {
		} else {
			dbHelper = new DatabaseHelper(context,
					"spOptimizationBoxManager.db");
			writableDb = dbHelper.getWritableDatabase();
			try {
				if (cleanedSize > 0) {
					ContentValues values = new ContentValues();
					values.put("cleansize", cleanedSize);
					values.put("cleandate",
							System.currentTimeMillis());
					writableDb.insert("table_cleandata", null, values);
					values.clear();
				}
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				dbHelper.close();
				writableDb.close();
			}

		}
	}

	/**
	 * Blocks the calling thread until the observer counts the latch down, then returns cacheSize
	 * as the observer wrote it. If the reflective call throws, 0 is returned.
	 */
	public final long getPackageCacheSize(Context context, String packageName) {
		if (context == null)
			return 0;
		packageManager = context.getPackageManager();
		cacheSize = 0;
		CountDownLatch countDownLatch = new CountDownLatch(1);
		try {
			// getPackageSizeInfo is a hidden API, so it is called by reflection
			Class[] arrayOfClass = { String.class, IPackageStatsObserver.class };
			Method localMethod = packageManager.getClass().getMethod(
					"getPackageSizeInfo", arrayOfClass);
			Object[] arrayOfObject = new Object[2];
			arrayOfObject[0] = packageName;

			PackageSizeObserver localObserver = new PackageSizeObserver(this,
					countDownLatch);
			arrayOfObject[1] = localObserver;
			localMethod.invoke(packageManager, arrayOfObject);
			// await has no timeout. An interrupt lands in the empty catch, and cacheSize is
			// returned as it stands at that moment.
			countDownLatch.await();
		} catch (Exception localException) {
		}
		return cacheSize;
	}

	public final void clearCache(Context context) {
		if (context == null) {
			return;
		}

		this.packageManager = context.getPackageManager();
		try {
			// Long.TYPE matches a primitive long parameter; Long.class would look for a method
			// taking the boxed type instead.
			Class[] arrayOfClass = { Long.TYPE, IPackageDataObserver.class };
			Method localMethod = this.packageManager.getClass().getMethod(
					"freeStorageAndNotify", arrayOfClass);

			Object[] arrayOfObject = new Object[2];

			File rootDirectory = Environment.getDataDirectory();
			long partitionSize;
			if (rootDirectory != null) {
				StatFs localStatFs = new StatFs(rootDirectory.getPath());
				// Casting each factor to long keeps the product from overflowing int. For example,
				// 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes and a request of
				// 4,095,999,999.
				partitionSize = ((long) localStatFs.getBlockCount())
						* ((long) localStatFs.getBlockSize());
			} else {
				partitionSize = 0;
			}
			// With no data directory, partitionSize is 0 and the request becomes -1.
			arrayOfObject[0] = partitionSize - 1;
			PackageDataObserver localObserver = new PackageDataObserver(this);
			arrayOfObject[1] = localObserver;
			// Returns as soon as the call is made; PackageDataObserver does nothing with the
			// outcome, and any exception is only printed.
			localMethod.invoke(this.packageManager, arrayOfObject);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
