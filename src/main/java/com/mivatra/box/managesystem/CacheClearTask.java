/*
 * Works on the entry list and the StorageCleaner that CacheScanTask left on the fragment. The size
 * is summed on the main thread before the work starts. The clearing and the record run in the
 * background, then the list is emptied and the totals are redrawn on the main thread. So it needs
 * a finished scan that has set lastEntry.
 */
package com.mivatra.box.managesystem;

import android.content.Context;
import android.os.AsyncTask;

import com.mivatra.box.managesystem.cleaner.StorageCleaner;
import com.mivatra.box.managesystem.model.AppEntry;

/**
 * Clears the app caches, records the cleanup with the size listed, then empties the list and the
 * totals.
 */
final class CacheClearTask extends AsyncTask<Integer[], Void, Void> {
	private final AppCacheFragment fragment;
	private final Context context;
	private long clearedSize;

	CacheClearTask(AppCacheFragment fragment, byte unused) {
		this.fragment = fragment;
		this.context = fragment.getActivity();
	}

	@Override
	protected final void onPreExecute() {
		for (Object entry : fragment.cacheEntries) {
			// Summed before the background work, while the list still holds every entry. This is
			// the size that gets recorded.
			clearedSize += ((AppEntry) entry).getSize();
		}
	}

	@Override
	protected final Void doInBackground(Integer[]... params) {
		fragment.lastEntry.clearCache(context);
		StorageCleaner.recordCleanup(context, clearedSize);
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		fragment.cacheEntries.clear();
		fragment.cacheAdapter.notifyDataSetChanged();
		CacheScanTask.showTotals(context, fragment);
	}
}
