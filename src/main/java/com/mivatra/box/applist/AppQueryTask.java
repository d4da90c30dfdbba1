/*
 * Walks every launcher activity, classifies its app as onSdCard, onDevice or DeviceOnly, and
 * writes a row for it into SdCardAppList.database, inserting new packages and updating known ones.
 * The per-app values pass through static fields of SdCardAppList, so each is overwritten in turn
 * and holds only the latest app. Sizes are not computed here: fetchSize hands each package to a
 * stats callback, which writes the size later. When the loop ends, the progress dialog is closed
 * and scanTask starts on a new thread to rebuild the list.
 */
package com.mivatra.box.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.Calendar;
import java.util.List;

final class AppQueryTask implements Runnable {

  public final void run() {
    SdCardAppList.resolveInfos = SdCardAppList.packageManager.queryIntentActivities(SdCardAppList.launcherIntent, 0);
    boolean deviceOnly = false;
    int appCount = 0;
    for (ResolveInfo resolveInfo : (List<ResolveInfo>) SdCardAppList.resolveInfos) {
      ApplicationInfo appInfo = null;
      // Reset for each app, or a DeviceOnly result would carry over to the next one.
      deviceOnly = false;
      try {
        appInfo = SdCardAppList.packageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
      } catch (NameNotFoundException e) {
        // Uninstalled since the query: skipped.
        continue;
      }
      SdCardAppList.packageInfo = null;
      try {
        SdCardAppList.packageInfo = SdCardAppList.packageManager.getPackageInfo(appInfo.packageName,
          PackageManager.GET_SIGNATURES | PackageManager.GET_DISABLED_COMPONENTS
          | PackageManager.GET_UNINSTALLED_PACKAGES);
      } catch (NameNotFoundException e) {
      }
      // packageInfo is cleared for each app, so a failed lookup leaves it null: no version.
      if (SdCardAppList.packageInfo == null) {
        deviceOnly = true;
        SdCardAppList.appName = appInfo.loadLabel(SdCardAppList.packageManager).toString();
        SdCardAppList.appPackageName = appInfo.packageName;
        SdCardAppList.versionName = "";
        SdCardAppList.versionCode = "";
        SdCardAppList.appType = "DeviceOnly";
      } else if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
        SdCardAppList.appName = appInfo.loadLabel(SdCardAppList.packageManager).toString();
        SdCardAppList.appPackageName = appInfo.packageName;
        SdCardAppList.versionName = SdCardAppList.packageInfo.versionName;
        SdCardAppList.versionCode = String.valueOf(SdCardAppList.packageInfo.versionCode);
        SdCardAppList.appType = "onSdCard";
      } else {
        SdCardAppList.appName = appInfo.loadLabel(SdCardAppList.packageManager).toString();
        SdCardAppList.appPackageName = appInfo.packageName;
        SdCardAppList.versionName = SdCardAppList.packageInfo.versionName;
        SdCardAppList.versionCode = String.valueOf(SdCardAppList.packageInfo.versionCode);
        SdCardAppList.appType = "onDevice";
        // An app in device memory counts as DeviceOnly when InstallLocationChecker says it cannot
        // move to external storage.
        if (!SdCardAppList.installChecker.isMovable(appInfo, SdCardAppList.packageManager))
          deviceOnly = true;
      }
      if (deviceOnly) {
        SdCardAppList.appType = "DeviceOnly";
      }
      String filePath = appInfo.publicSourceDir;
      long date = new File(filePath).lastModified();
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(date);
      int year = calendar.get(Calendar.YEAR);
      // Calendar.MONTH starts at 0, hence the +1. No zero padding is added, so month 3, day 5 ends
      // in "-3-5".
      int month = calendar.get(Calendar.MONTH) + 1;
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      SdCardAppList.lastUpdated = new StringBuilder(String.valueOf(year)).append("-").append(month).append("-")
        .append(day).toString();
      String[] storedApp = SdCardAppList.database.findApp(SdCardAppList.appPackageName);
      // An empty result from findApp means the package has no row yet.
      if (storedApp.length == 0) {
        SdCardAppList.sizeFetcher.fetchSize(appCount, appInfo.packageName, SdCardAppList.packageManager,
          SdCardAppList.appType, "NewInsert");
        SdCardAppList.database.insertApp(SdCardAppList.appPackageName, SdCardAppList.appName,
          SdCardAppList.versionName, SdCardAppList.versionCode, SdCardAppList.lastUpdated, SdCardAppList.appType);
        appCount++;
      } else {
        // Known rows get the new name, version, date and type. Their size is requested with the
        // Update operation, so the callback overwrites the stored size instead of inserting a new
        // one.
        SdCardAppList.sizeFetcher.fetchSize(0, appInfo.packageName, SdCardAppList.packageManager,
          SdCardAppList.appType, "Update");
        SdCardAppList.database.updateApp(SdCardAppList.appPackageName, SdCardAppList.appName,
          SdCardAppList.versionName, SdCardAppList.versionCode, SdCardAppList.lastUpdated, SdCardAppList.appType);
        appCount++;
      }
    }
    if (SdCardAppList.progressDialog != null && SdCardAppList.progressDialog.isShowing()) {
      SdCardAppList.progressDialog.dismiss();
    }
    // Started only after every row is written, so the rebuild reads the updated types; sizes may
    // still be arriving from the callbacks.
    new Thread(SdCardAppList.scanTask).start();
  }
}
