/*
 * Puts a new StorageCleaner on the fragment, walks the installed apps one at a time until
 * cancelled, and collects the apps with a positive cache into a list of its own. Only
 * onPostExecute, on the main thread, adds that list to the adapter's data. showTotals is shared
 * with CacheClearTask, which uses it to redraw the figures after clearing.
 */
package com.mivatra.box.managesystem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.text.format.Formatter;

import com.mivatra.box.managesystem.cleaner.StorageCleaner;
import com.mivatra.box.managesystem.model.AppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cache size of every installed app, then lists those with a cache, shows the total and
 * the count, and enables the scan icon and the clear button.
 */
final class CacheScanTask extends AsyncTask<Integer[], Void, List<AppEntry>> {
	private final AppCacheFragment fragment;
	private final Context context;

	CacheScanTask(AppCacheFragment fragment, byte unused) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
	}

	/**
	 * Off the main thread: getPackageCacheSize waits for its callback.
	 */
	@Override
	protected final List<AppEntry> doInBackground(Integer[]... params) {
		final List<AppEntry> found = new ArrayList<AppEntry>();
		// Kept on the fragment so that CacheClearTask clears with this same helper.
		fragment.lastEntry = new StorageCleaner();
		fragment.scannedApps = fragment.packageManager.getInstalledApplications(0);
		// isCancelled is checked before each app, so a cancel stops the walk between two apps.
		for (int i = 0; i < fragment.scannedApps.size() && !isCancelled(); i++) {
			fragment.appInfo = (ApplicationInfo) fragment.scannedApps.get(i);
			final long size = fragment.lastEntry.getPackageCacheSize(context, fragment.appInfo.packageName);
			// Apps whose cache size is 0 are left out of the list.
			if (size > 0) {
				final AppEntry entry = new AppEntry();
				entry.setName(fragment.appInfo.loadLabel(fragment.packageManager).toString());
				entry.setPath(fragment.appInfo.packageName);
				entry.setSize(size);
				found.add(entry);
			}
		}
		return found;
	}

	@Override
	protected final void onPostExecute(List<AppEntry> found) {
		// The found entries are added to what the list already holds; they don't replace it.
		fragment.cacheEntries.addAll(found);
		fragment.cacheAdapter.notifyDataSetChanged();
		showTotals(context, fragment);
		fragment.scanIcon.setEnabled(true);
		fragment.clearButton.setEnabled(true);
		fragment.scanFinished = true;
	}

	/** The total cache size and the count of the listed apps. */
	static void showTotals(Context context, AppCacheFragment fragment) {
		long total = 0;
		// For example, entries of 1,500,000 and 500,000 bytes give a total of 2,000,000, which
		// formatFileSize turns into a readable size.
		for (Object entry : fragment.cacheEntries) {
			total += ((AppEntry) entry).getSize();
		}
		fragment.cacheSizeText.setText(String.format(context.getString(R.string.fmt_cache_total),
				Formatter.formatFileSize(context, total)));
		fragment.cacheCountText.setText(String.format(context.getString(R.string.fmt_cache_count),
				fragment.cacheEntries.size()));
	}
}
