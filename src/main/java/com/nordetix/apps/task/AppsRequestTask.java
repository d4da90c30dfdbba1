/*
 * Runs a one-shot check at app start. execute consults MoreAppsPrefs and only then registers
 * itself with the shared loader and asks it to refresh. Both callbacks ignore their results, so
 * success and failure look the same here.
 */
package com.nordetix.apps.task;

import android.content.Context;

import com.nordetix.apps.MoreAppsListener;
import com.nordetix.apps.MoreAppsLoader;
import com.nordetix.apps.MoreAppsPrefs;

import java.util.List;

/**
 * At start: in AUTO mode, when the stored app list and page are older than a day, MoreAppsLoader
 * fetches and stores them and, having a listener, downloads the page.
 */
public final class AppsRequestTask implements MoreAppsListener {
	private final Context context;
	private final RequestMode mode;

	public AppsRequestTask(Context context, RequestMode mode) {
		this.context = context;
		this.mode = mode;
	}

	public void execute() {
		if (mode == RequestMode.AUTO && MoreAppsPrefs.shouldRefresh(context)) {
			MoreAppsLoader loader = MoreAppsLoader.getInstance(context);
			// The listener is added before refreshIfStale, so it is already registered for
			// whatever that call reports.
			loader.addListener(this);
			loader.refreshIfStale();
		}
	}

	@Override
	public void onLoaded(List apps, boolean hasNewApps) {
	}

	@Override
	public void onLoadFailed() {
	}
}
