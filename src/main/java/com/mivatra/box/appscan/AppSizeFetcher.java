/*
 * Requests an app's code, data and cache sizes through PackageManager's getPackageSizeInfo, which
 * is looked up by reflection once per class load. Each request carries a SizeStatsObserver holding
 * the index, install type and operation. Its callback sums the three sizes and inserts or updates
 * them in this fetcher's database.
 */
package com.mivatra.box.appscan;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public final class AppSizeFetcher {
  /** The context. */
  private Context context;
  /** The database. */
  com.mivatra.box.data.AppDatabase database;
  private static Method getPackageSizeInfoMethod;

  static {
    // If the method is absent, the field stays null and every fetchSize call does nothing.
    try {
      getPackageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo",
          new Class[] { String.class, IPackageStatsObserver.class });
    } catch (Exception unused) {
    }
  }

  /**
   * Constructor.
   */
  public AppSizeFetcher(final Context context) {
    this.context = context;
    database = new com.mivatra.box.data.AppDatabase(this.context);
  }

  /**
   * Fetch size.
   * 
   * @param indexer
   *            the indexer
   * @param packageName
   *            the name
   * @param packageManager
   *            the manager
   * @param appType
   *            the type
   * @param operation
   *            the operation
   */
  @SuppressWarnings("boxing")
  public final void fetchSize(final int indexer, final String packageName, final PackageManager packageManager, final String appType,
    final String operation) {
    if (getPackageSizeInfoMethod != null) {
      try {
        // Errors from the reflective call are dropped, so that package gets no size recorded.
        getPackageSizeInfoMethod.invoke(packageManager, new Object[] {
          packageName, new SizeStatsObserver(this, indexer, appType, operation) });
      } catch (Exception unused) {
      }
    }
  }
}
