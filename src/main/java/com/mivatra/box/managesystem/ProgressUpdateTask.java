package com.mivatra.box.managesystem;

import android.os.Message;

import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;
import com.mivatra.box.managesystem.cleaner.StorageCleaner;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.TimerTask;

/**
 * Each tick does one step. It kills one selected process (code 1), or else clears caches for one
 * cache label (code 2), or else reports that it is finished (code 3).
 */
final class ProgressUpdateTask extends TimerTask {
	private final OptimizeProgressActivity activity;

	ProgressUpdateTask(OptimizeProgressActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Create a new Message
		final Message msg = new Message();

		// Update the number of apps that need cleaning
		this.activity.remainingCacheApps = this.activity.cacheAppLabels.size();

		// Every selected process is handled before any cache step starts.
		if (SelectableAppAdapter.selectedPaths.size() != 0) {
			// If the set changes while it is being iterated, this tick does nothing and the next
			// tick tries again.
			try {
				// see if there's anything to update
				final Iterator<String> iterator =
						SelectableAppAdapter.selectedPaths.iterator();

				// Update the task description with the newest value
				this.activity.currentProcess = iterator.next();
				ProcessManagerFragment.killProcess(
						this.activity.currentProcess, this.activity.activityManager);
				// Removing the path means the next tick takes another one, and an empty set moves
				// the task on to cache cleaning.
				iterator.remove();

				// Offset the progress counter by 1
				this.activity.killedCount = this.activity.killedCount + 1;

				// Set the success message for handling in the handler
				msg.what = 1;
				this.activity.progressHandler.sendMessage(msg);

			} catch (final ConcurrentModificationException logged) {
			}

		} else if (SelectableAppAdapter.selectedPaths.size() == 0
				&& this.activity.remainingCacheApps != 0) {
			try {
				// see if there's anything to update
				final Iterator<String> iterator =
						this.activity.cacheAppLabels.iterator();

				// Update the task description with the newest value
				this.activity.currentCacheApp = iterator.next();
				// One label is removed per tick, so the cache phase lasts one tick per label, and
				// clearCache is called on each of those ticks.
				iterator.remove();

				// Record the cache cleanup session once, on its last cache step
				if (this.activity.cacheAppLabels.isEmpty())
					StorageCleaner.recordCleanup(this.activity, this.activity.totalCacheSize);

				// Clear the application caches
				this.activity.storageCleaner
						.clearCache(this.activity);

				// Set the success message for handling in the handler
				msg.what = 2;
				this.activity.progressHandler.sendMessage(msg);

			} catch (final ConcurrentModificationException logged) {
			}

		} else if (SelectableAppAdapter.selectedPaths.size() == 0
				&& this.activity.remainingCacheApps == 0) {
			// Set the finish message for handling in the handler
			msg.what = 3;
			// This is sent on every tick until the timer is cancelled.
			this.activity.progressHandler.sendMessage(msg);
		}
	}
}
