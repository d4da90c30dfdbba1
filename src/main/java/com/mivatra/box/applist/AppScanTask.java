/*
 * Refreshes the install type and size of pending packages, then rebuilds the shown list of apps
 * stored as onSdCard. With rescanAll set, every package currently shown becomes pending; otherwise
 * only the non-null entries already in pendingPackages are handled. The list is rebuilt from three
 * database queries that share one sort order, and packages no longer installed are skipped. The
 * result goes to listHandler, which updates the views on its own thread. The state lives in static
 * fields of SdCardAppList, which the click listener and list handler also read.
 */
package com.mivatra.box.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Message;

import com.mivatra.box.appscan.SizeFormatter;

final class AppScanTask implements Runnable {

  public final void run() {
    int appCount = 0;
    if (SdCardAppList.rescanAll) {
      // Copies from packageNames, which must hold at least sdAppCount entries.
      SdCardAppList.pendingPackages = new String[SdCardAppList.sdAppCount];
      for (int i = 0; i < SdCardAppList.pendingPackages.length; i++) {
        SdCardAppList.pendingPackages[i] = SdCardAppList.packageNames[i];
      }
      SdCardAppList.prepareRescan();
    }
    for (int i = 0; i < SdCardAppList.pendingPackages.length; i++) {
      if (SdCardAppList.pendingPackages[i] != null) {
        // Cleared before each lookup, or one missing package would make every later package be
        // skipped.
        SdCardAppList.packageMissing = false;
        PackageManager manager = SdCardAppList.context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
          appInfo = manager.getApplicationInfo(SdCardAppList.pendingPackages[i], 0);
        } catch (NameNotFoundException e) {
          SdCardAppList.packageMissing = true;
        }
        if (!SdCardAppList.packageMissing) {
          boolean deviceOnly = false;
          String appType = "";
          if (manager == null) {
            deviceOnly = true;
            appType = "DeviceOnly";
          } else if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            appType = "onSdCard";
          } else if (SdCardAppList.installChecker.isMovable(appInfo, manager)) {
            appType = "onDevice";
          } else {
            deviceOnly = true;
            appType = "onDevice";
          }
          if (deviceOnly) {
            appType = "DeviceOnly";
          }
          SdCardAppList.database.updateField(SdCardAppList.pendingPackages[i], "appType", appType);
          SdCardAppList.sizeFetcher.fetchSize(1, appInfo.packageName, manager, appType, "Update");
        }
      }
    }

    // Sized by the previous pass's sdAppCount, since the count is recomputed below. All slots
    // start null, so nothing is pending afterwards.
    SdCardAppList.pendingPackages = new String[SdCardAppList.sdAppCount];
    SdCardAppList.storedNames = null;
    SdCardAppList.storedPackages = null;
    SdCardAppList.storedSizes = null;
    // The three queries must return rows in the same order, because index i of each array is taken
    // to describe the same app.
    SdCardAppList.storedNames = SdCardAppList.database.queryStrings("onSdCard", "appName", SdCardAppList.sortOrder);
    SdCardAppList.storedPackages = SdCardAppList.database.queryStrings("onSdCard", "appPackageName", SdCardAppList.sortOrder);
    SdCardAppList.storedSizes = SdCardAppList.database.queryNumbers("onSdCard", "appSize_sdcard", SdCardAppList.sortOrder);

    SdCardAppList.appItems.clear();
    PackageManager pm = SdCardAppList.context.getPackageManager();
    SdCardAppList.sdAppCount = 0;
    String[] displayName = new String[SdCardAppList.storedPackages.length];
    String[] displayPackageName = new String[SdCardAppList.storedPackages.length];
    String[] appSizeString = new String[SdCardAppList.storedPackages.length];
    if (SdCardAppList.storedPackages.length != 0) {
      for (appCount = 0; appCount < SdCardAppList.storedPackages.length; appCount++) {
        boolean notUninstall = true;
        try {
          pm.getApplicationInfo(SdCardAppList.storedPackages[appCount], 0);
        } catch (NameNotFoundException e) {
          notUninstall = false;
        }
        // Kept rows are packed to the front, with sdAppCount as the write index. For example,
        // stored a, b, c with b uninstalled give a, c and a count of 2.
        if (notUninstall && SdCardAppList.storedNames[appCount] != null) {
          displayName[SdCardAppList.sdAppCount] = SdCardAppList.storedNames[appCount];
          displayPackageName[SdCardAppList.sdAppCount] = SdCardAppList.storedPackages[appCount];
          appSizeString[SdCardAppList.sdAppCount] = String.valueOf(SdCardAppList.storedSizes[appCount]);
          SdCardAppList.sdAppCount++;
        }
      }
      SdCardAppList.appNames = new String[SdCardAppList.sdAppCount];
      SdCardAppList.packageNames = new String[SdCardAppList.sdAppCount];
      for (appCount = 0; appCount < SdCardAppList.sdAppCount; appCount++) {
        SdCardAppList.appNames[appCount] = displayName[appCount];
        SdCardAppList.packageNames[appCount] = displayPackageName[appCount];
        AppItem app = new AppItem();
        app.setPackageName(SdCardAppList.appNames[appCount]);
        // Stored sizes are byte totals, turned into KB or MB text by SizeFormatter.
        app.setTitle(SizeFormatter.formatSize(appSizeString[appCount]));
        try {
          SdCardAppList.appIcon = pm.getApplicationIcon(SdCardAppList.packageNames[appCount]);
        } catch (NameNotFoundException e) {
          // keeps the previous icon
        }
        app.setIcon(SdCardAppList.appIcon);
        SdCardAppList.appItems.add(app);
      }
    } else {
      SdCardAppList.sdAppCount = 0;
    }
    // Any message works, since the handler ignores its contents and rebuilds the list from
    // appItems.
    Message listMsg = new Message();
    SdCardAppList.listHandler.sendMessage(listMsg);
    if (SdCardAppList.dismissOnFinish) {
      if (SdCardAppList.progressDialog != null && SdCardAppList.progressDialog.isShowing()) {
        SdCardAppList.progressDialog.dismiss();
      }
      SdCardAppList.onPostExecute();
    }
  }
}
