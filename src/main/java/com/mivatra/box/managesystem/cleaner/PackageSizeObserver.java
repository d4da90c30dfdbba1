/*
 * Receives package size results from the getPackageSizeInfo call in
 * StorageCleaner.getPackageCacheSize. It writes the cache size into the owner and releases the
 * thread waiting on the shared latch.
 */
package com.mivatra.box.managesystem.cleaner;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.concurrent.CountDownLatch;

final class PackageSizeObserver extends
		IPackageStatsObserver.Stub {
	final StorageCleaner owner;
	private final CountDownLatch latch;

	PackageSizeObserver(StorageCleaner cleaner, CountDownLatch latch) {
		owner = cleaner;
		this.latch = latch;
	}

	@Override
	public final void onGetStatsCompleted(PackageStats stats,
			boolean succeeded) {

		// A failed lookup reports 0 rather than keeping an earlier value.
		if (succeeded)
			owner.cacheSize = stats.cacheSize;
		else
			owner.cacheSize = 0;
		// Counting down after the write lets the thread waiting in getPackageCacheSize read the
		// new cacheSize; without it that thread would never leave await.
		this.latch.countDown();
		return;
		
	}
}
