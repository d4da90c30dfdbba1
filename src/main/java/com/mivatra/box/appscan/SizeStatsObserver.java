package com.mivatra.box.appscan;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

/**
 * The Class SizeStatsObserver.
 */
final class SizeStatsObserver extends IPackageStatsObserver.Stub {
  /** The fetcher. */
  final AppSizeFetcher fetcher;
  /** The index. */
  int index;
  /** The application type. */
  String appType;
  /** The action. */
  String action;

  /**
   * Constructor.
   * 
   * @param appSizeFetcher the fetcher
   * @param idx the index
   * @param appType the install location type
   * @param operation the operation
   */
  SizeStatsObserver(final AppSizeFetcher appSizeFetcher,
      final int idx,
      final String appType,
      final String operation) {
    this.fetcher = appSizeFetcher;
    this.index = idx;
    this.appType = appType;
    this.action = operation;
  }

  /**
   * On get stats completed.
   * 
   * @param pStats
   *          the stats
   * @param succeeded
   *          the succeeded
   */
  public final void onGetStatsCompleted(final PackageStats pStats, final boolean succeeded) {
    String appDataSize = String.valueOf(pStats.dataSize);
    String appCacheSize = String.valueOf(pStats.cacheSize);
    String appSize = String.valueOf(pStats.codeSize);
    // The total is data plus cache plus code in bytes; for example, 4096 + 1024 + 20480 gives
    // 25600.
    long totalSize = Long.valueOf(appDataSize) + Long.valueOf(appCacheSize)
      + Long.valueOf(appSize);
    // "NewInsert" creates both size columns, putting the total in one and 0 in the other. Any
    // other action updates one column only. "onDevice" and "DeviceOnly" both use the device
    // column.
    if (action.equals("NewInsert")) {
      if (appType.equals("onSdCard")) {
        fetcher.database.insertSizes(pStats.packageName, 0, totalSize);
      } else {
        fetcher.database.insertSizes(pStats.packageName, totalSize, 0);
      }
    } else {
      if (appType.equals("onSdCard")) {
        fetcher.database.updateSize(pStats.packageName, "appSize_sdcard", totalSize);
      } else {
        fetcher.database.updateSize(pStats.packageName, "appSize_device", totalSize);
      }
    }
  }
}
