package com.mivatra.box.appscan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mivatra.box.R;

import java.util.List;

/**
 * Holds the state shared with ScanRunnable. Its fields are package-private because the runnable
 * writes each app's values into them in turn.
 */
public final class AppScanner {

  String appName = "";
  String packageName = "";
  String appType = "";
  String versionName = "";
  String versionCode = "";
  String lastUpdated = "";
  private Context context;
  PackageManager packageManager;
  Intent launcherIntent;
  List resolveInfos;
  PackageInfo packageInfo;
  /** The database. */
  com.mivatra.box.data.AppDatabase database;
  /** The install location checker. */
  InstallLocationChecker installChecker;
  /** The size fetcher. */
  AppSizeFetcher sizeFetcher;
  /** The progress dialog. */
  ProgressDialog progressDialog;
  /** The scan runnable. */
  private Runnable scanRunnable;

  /**
   * Constructor.
   */
  public AppScanner() {
    // The runnable is built here, but it reads fields that scan sets, so it must only run from
    // scan.
    scanRunnable = new ScanRunnable(this);
  }

  /**
   * Starts scanning the launcher apps in a background thread.
   * 
   * @param c the context
   */
  public final void scan(final Context c) {
    // Call on a thread with a Looper, since it shows the dialog. Each call starts another thread
    // over the same fields.
    context = c;
    database = new com.mivatra.box.data.AppDatabase(context);
    installChecker = new InstallLocationChecker();
    sizeFetcher = new AppSizeFetcher(context);
    // ACTION_MAIN with CATEGORY_LAUNCHER limits the scan to apps that have a launcher entry.
    launcherIntent = new Intent();
    launcherIntent.setAction(Intent.ACTION_MAIN);
    launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    packageManager = context.getPackageManager();
    progressDialog = new ProgressDialog(context);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setMessage(context.getString(R.string.app_scan));
    // The dialog cannot be cancelled; only ScanRunnable closes it, after the loop ends.
    progressDialog.setCancelable(false);
    progressDialog.show();
    new Thread(scanRunnable).start();
  }
}
