/*
 * Turns ActivityManager's running app processes into FileRecord entries, one per package. Each
 * entry holds the app label as title, the pid as rank, the package name as path and the process
 * importance as count. getProcesses reads the show-system-process setting to pick a mode, and
 * loadProcesses rebuilds processList, filters it and sorts it by importance before it is returned.
 */
package com.mivatra.box.managesystem.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.mivatra.box.managesystem.model.FileRecord;
import com.nordetix.moreapp.util.RCAppUtils;

import java.util.ArrayList;
import java.util.List;

public final class RunningProcessScanner {
	private List processList;
	private Context context;
	private SettingsStore settings;
	private List runningProcesses;

	public RunningProcessScanner(Context context) {
		this.context = context;
	}

	/**
	 * In "unshowimport" mode, processes that ImportantProcessFilter marks important are skipped;
	 * any other mode keeps them.
	 */
	private void loadProcesses(String mode) {
		runningProcesses = new ArrayList();
		processList = new ArrayList();
		ActivityManager localActivityManager = (ActivityManager) context.getSystemService("activity");
		PackageManager localPackageManager = context.getApplicationContext().getPackageManager();
		runningProcesses = localActivityManager.getRunningAppProcesses();
		System.out.println("runlist size is:" + runningProcesses.size());
		for (int i = 0; i < runningProcesses.size(); i++) {
			// Processes whose name is in RCAppUtils.getAllCompanyApplicationPackages() are left
			// out entirely.
			if (RCAppUtils.getAllCompanyApplicationPackages().contains(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).processName)) {
				continue;
			}
			FileRecord localRunningAppInfo = new FileRecord();
			for (int j = 0; j < ((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pkgList.length; j++) {
				try {
					// The break leaves the package loop for this process, so no record is made for
					// it.
					if ((mode.equals("unshowimport"))
							&& (ImportantProcessFilter.isImportant(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).processName)))
						break;
					// With a single package the record is built once. A NameNotFoundException from
					// getApplicationInfo is caught below, and the process is left out.
					if (((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pkgList.length == 1) {
						localRunningAppInfo.setTitle("" + localPackageManager
								.getApplicationLabel(localPackageManager.getApplicationInfo(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pkgList[0], PackageManager.GET_META_DATA)));
						localRunningAppInfo.setRank(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pid);
						localRunningAppInfo.setPath(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pkgList[0]);
						localRunningAppInfo.setCount(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).importance);
						processList.add(localRunningAppInfo);
					} else if (((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pkgList[j]
							.startsWith(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).processName)) {
						// Each package gets its own record; one whose lookup fails is left out.
						localRunningAppInfo = new FileRecord();
						try {
							localRunningAppInfo.setTitle(""+ localPackageManager.getApplicationLabel(localPackageManager.getApplicationInfo(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pkgList[j], PackageManager.GET_META_DATA)));
							localRunningAppInfo.setRank(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pid);
							localRunningAppInfo.setPath(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).pkgList[j]);
							localRunningAppInfo.setCount(((ActivityManager.RunningAppProcessInfo) runningProcesses.get(i)).importance);
						} catch (Exception xe) {
							continue;
						}
						processList.add(localRunningAppInfo);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		//sort app processes by count
		for (int l = 0; l < processList.size(); l++) {
			// Bubble sort in descending order of count; after pass l, the last l+1 entries are in
			// place. Equal counts are never swapped, so ties keep scan order, and counts 100, 400,
			// 300 come out as 400, 300, 100.
			FileRecord localRunningAppInfo2 = new FileRecord();
			for (int n = 0; n < processList.size() - l - 1; n++)
				if (((FileRecord) processList.get(n)).getCount() < ((FileRecord) processList.get(n + 1)).getCount()) {
					localRunningAppInfo2 = (FileRecord) processList.get(n);
					processList.set(n,(FileRecord) processList.get(n + 1));
					processList.set(n + 1, localRunningAppInfo2);
				}
		}
	}

	/**
	 * A new SettingsStore is read on each call, so a changed setting applies to the next scan.
	 * show_system_process defaults to true, which keeps important processes.
	 */
	public final List getProcesses() {
		settings = new SettingsStore(this.context);
		if (!settings.isShowSystemProcess())
			loadProcesses("unshowimport");
		else
			loadProcesses("system");
		return processList;
	}
}
