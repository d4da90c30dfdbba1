/*
 * Shows the more-apps list. onCreate sets up the list and a dialog, then registers with the shared
 * MoreAppsLoader, which reports through onLoaded or onLoadFailed. onLoaded adds the apps and
 * records the local max id as shown. onDestroy unregisters from the loader and dismisses the
 * dialog.
 */
package com.nordetix.apps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;

import java.util.List;

/**
 * The more-apps list: loads it (MoreAppsLoader) behind a progress dialog, shows each app's name
 * and icon, and on a tap opens the app's address and sends the click log.
 */
public class MoreApplicationsActivity extends Activity implements MoreAppsListener {
	/**
	 * Log type sent with every click log.
	 */
	private static final int logTypeClick = 1;

	AppListAdapter adapter;
	String logDetail = "more_apps_list";
	/**
	 * Stays 0 when getRCAdId throws.
	 */
	int rcAdId;
	private ProgressDialog progressDialog;
	private MoreAppsLoader loader;

	public static void openAppPage(Activity activity, String url) {
		try {
			// With no app able to open the address, the exception is only printed.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** Sends the click log of the app, off the main thread. */
	static void sendClickLog(MoreApplicationsActivity activity, int appId, String detail) {
		// The log text joins the app id and detail with '|', e.g. 12|more_apps_list.
		RCThreadPool.getInstance().addTask(new SendLogRunnable(activity, logTypeClick, appId + "|" + detail));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_nordetix_sdk_more_apps);
		try {
			rcAdId = RCAppUtils.getRCAdId(this);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		adapter = new AppListAdapter(this);
		ListView listView = (ListView) findViewById(R.id.lv_more_apps);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickListener(this));
		findViewById(R.id.btn_more_apps_close).setOnClickListener(new CloseClickListener(this));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.more_apps_loading));
		progressDialog.setOnCancelListener(new CancelListener(this));
		progressDialog.show();

		loader = MoreAppsLoader.getInstance(this);
		// Registered before refreshIfStale so a result delivered during that call reaches this
		// activity.
		loader.addListener(this);
		loader.refreshIfStale();
	}

	@Override
	public void onLoaded(List apps, boolean hasNewApps) {
		progressDialog.dismiss();
		adapter.addApps(apps);
		// Records the local max id as the highest one shown.
		MoreAppsPrefs.saveShowedMaxId(this, MoreAppsPrefs.getLocalMaxId(this));
	}

	@Override
	public void onLoadFailed() {
		progressDialog.dismiss();
		Toast.makeText(this, R.string.more_apps_load_failed, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy() {
		loader.removeListener(this);
		progressDialog.dismiss();
		super.onDestroy();
	}
}
