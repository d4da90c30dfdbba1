package com.mivatra.box.managesystem;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;
import com.mivatra.box.managesystem.cleaner.ReceiverRegistry;
import com.mivatra.box.managesystem.cleaner.StorageCleaner;

import java.util.HashSet;

/**
 * Gathers memory and cache statistics into the activity's fields, then sends one message to
 * loadHandler when done.
 */
final class AppLoadTask implements Runnable {
	private final OptimizeProgressActivity activity;

	AppLoadTask(OptimizeProgressActivity activity) {
		this.activity = activity;
	}

	/**
	 * Run the application loading operation.
	 */
	@Override
	public final void run() {

		// Once the activity has started, this only rescans if AppState.refresh is set. An early
		// return sends no message, so loadHandler never fires for that run.
		if (OptimizeProgressActivity.started && !AppState.refresh) {
			return;
		}
		ReceiverRegistry.loadReceivers(this.activity);

		// Create the adapter of the selectable processes
		this.activity.adapter = new SelectableAppAdapter(this.activity);

		// Get the ActivityManager system service
		this.activity.activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);

		// The shared memory info is reset before a fresh reading is taken.
		OptimizeProgressActivity.resetMemoryInfo();

		// Create some new memory statistics and save them
		OptimizeProgressActivity.memoryInfo = new ActivityManager.MemoryInfo();
		this.activity.activityManager.getMemoryInfo(OptimizeProgressActivity.memoryInfo);
		// This is the baseline that the result handler subtracts from a later reading to report
		// the memory freed.
		this.activity.memoryBefore = OptimizeProgressActivity.memoryInfo.availMem;

		// Get a list of the currently installed apps to purge cache
		// files from
		this.activity.packageManager = this.activity.getPackageManager();

		// Load the storage cleaner
		this.activity.storageCleaner = new StorageCleaner();

		// Get the installed applications
		this.activity.installedApps = this.activity.packageManager
				.getInstalledApplications(0);

		// Labels of the applications that have cache files
		this.activity.cacheAppLabels = new HashSet<String>();

		// Loop through each application and tally up non zero file cache
		// sizes
		for (int i = 0; i < this.activity.installedApps.size(); i++) {
			// Get a reference to the ApplicationInfo object of this application
			this.activity.currentApp = this.activity.installedApps.get(i);
			// Calculate the package's individual cache size
			long dataCacheSize = this.activity.storageCleaner
					.getPackageCacheSize(activity,
							this.activity.currentApp.packageName);
			// If the size of the cache is positive, then add it to the list
			// of packages with cache files that need to be removed
			if (dataCacheSize > 0) {
				// Labels go into a set, so two apps with the same label are listed once, while
				// both of their sizes still add to totalCacheSize.
				this.activity.cacheAppLabels.add(this.activity.currentApp.loadLabel(this.activity.packageManager)
						.toString());
			}
			// Add the size of this package's cache to the total
			this.activity.totalCacheSize += dataCacheSize;
		}

		// After all of the applications have been checked, notify
		// the handler that the load is complete
		final Message message = new Message();
		// The bundle stays empty because the handler only needs the message to arrive.
		final Bundle data = new Bundle();
		message.setData(data);
		this.activity.loadHandler.sendMessage(message);
	}
}
