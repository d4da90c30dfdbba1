/*
 * Fills a list of app entries by running a CacheScanTask each time the fragment starts, after
 * first emptying the list. A rescan runs when the scan icon is tapped, but only while scanFinished
 * is true. The clear button starts a CacheClearTask, and the clean-data icon opens
 * CleanDataActivity. cacheEntries is the same list the AppListAdapter shows, so any change to it
 * is followed by notifyDataSetChanged. A long press on a row opens the system app-details screen,
 * using the entry's path as the package name. When the view is destroyed, the task held in
 * runningTask is cancelled if it is still running.
 */
package com.mivatra.box.managesystem;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatra.box.AnalyticsFragment;
import com.mivatra.box.managesystem.adapter.AppListAdapter;
import com.mivatra.box.managesystem.model.AppEntry;
import com.mivatra.box.managesystem.cleaner.StorageCleaner;
import com.tracking.analytics.AnalyticsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache screen: lists scanned app entries, and offers a rescan, a cache clear, and a link to the
 * clean-data screen.
 */
public final class AppCacheFragment extends AnalyticsFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	TextView cacheSizeText;
	TextView cacheCountText;
	ImageView scanIcon;
	Button clearButton;
	private ImageView cleanDataIcon;
	ListView appList;
	PackageManager packageManager;
	ApplicationInfo appInfo;
	List scannedApps;
	StorageCleaner lastEntry;
	AppEntry selectedEntry;
	List cacheEntries;
	AppListAdapter cacheAdapter;
	/**
	 * Holds the last task started by onStart or by the clear button; a rescan from the scan icon
	 * is not stored here.
	 */
	private AsyncTask runningTask;
	long lastClearTime = 100;
	/**
	 * Guards the scan icon: a tap starts a rescan only while this is true, and the tap sets it
	 * false, so further taps do nothing until it is set true again.
	 */
	boolean scanFinished = false;

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.cache_scan && scanFinished) {
			scanFinished = false;
			// The old rows are removed and the adapter is told at once, so the list shows empty
			// while the new scan runs.
			cacheEntries.clear();
			cacheAdapter.notifyDataSetChanged();
			new CacheScanTask(this, (byte) 0).execute(new Integer[][]{{Integer.valueOf(0)}});
		}
		if (v.getId() == R.id.cache_clear) {
			AnalyticsAgent.onEvent(getActivity(), "so_systemmanage_cache_deletecache");
			// The task is kept so onDestroyView can cancel it, and the click time is recorded in
			// lastClearTime.
			runningTask = new CacheClearTask(this, (byte) 0).execute(new Integer[][]{{Integer.valueOf(0)}});
			this.lastClearTime = System.currentTimeMillis();
		}

		if (v.getId() == R.id.cache_clean_data) {
			startActivity(new Intent(getActivity(), CleanDataActivity.class));
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SystemManageFragment.viewCreated = true;
		super.onCreate(savedInstanceState);
		View view = getActivity().getLayoutInflater().inflate(R.layout.app_cache, null, false);
		this.cacheSizeText = (TextView) view.findViewById(R.id.cache_size_text);
		this.cacheCountText = (TextView) view.findViewById(R.id.cache_count_text);
		this.scanIcon = (ImageView) view.findViewById(R.id.cache_scan);
		// The scan icon and the clear button start disabled; nothing in this file enables them.
		this.scanIcon.setEnabled(false);
		this.clearButton = (Button) view.findViewById(R.id.cache_clear);
		this.clearButton.setEnabled(false);
		this.cleanDataIcon = (ImageView) view.findViewById(R.id.cache_clean_data);
		this.cleanDataIcon.setColorFilter(Color.WHITE);
		this.appList = (ListView) view.findViewById(R.id.cache_list);
		// This is the list the adapter displays, so clearing it in onStart or onClick empties the
		// visible list once notifyDataSetChanged runs.
		this.cacheEntries = new ArrayList();
		this.cacheAdapter = new AppListAdapter(getActivity(), this.cacheEntries);
		this.appList.setAdapter(this.cacheAdapter);
		this.scanIcon.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		this.cleanDataIcon.setOnClickListener(this);
		this.appList.setOnItemLongClickListener(this);
		view.findViewById(2131099692);
		return view;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Only a task still in the RUNNING state is cancelled; cancel(true) allows its background
		// thread to be interrupted.
		if (this.runningTask != null && this.runningTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.runningTask.cancel(true);
		}
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
		this.selectedEntry = cacheAdapter.getAppAt(i);
		Context context = getActivity();

        // The entry's path is used as the package name for the settings screen.
        String packageName = selectedEntry.getPath();
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // From API 9 the public details action is used, with a package: URI built by
        // Uri.fromParts.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // 2.3 and later
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(uri);
        } else { // before 2.3
            // Older releases pass the package as an extra to InstalledAppDetails; the extra key is
            // "pkg" on API 8 and the longer key on API 7 and below.
            final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }
        context.startActivity(intent);
        // Returning false reports the long press as not consumed.
        return false;
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume(){
		super.onResume();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// The package manager is fetched again on every start.
		this.packageManager = getActivity().getPackageManager();
		// Each start empties the list and launches a fresh scan, which replaces any earlier task
		// in runningTask.
		this.cacheEntries.clear();
		this.cacheAdapter.notifyDataSetChanged();
		this.runningTask = new CacheScanTask(this, (byte) 0).execute(new Integer[][]{{Integer.valueOf(0)}});
	}
}
