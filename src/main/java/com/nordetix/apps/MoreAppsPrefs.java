/*
 * Wraps the more_apps preferences that MoreAppsLoader also writes. last_request_time limits
 * refreshes to one per day, and local_max_id and showed_max_id together decide the new-apps flag.
 * The downloaded HTML and its file length are kept here too.
 */
package com.nordetix.apps;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.nordetix.apps.model.HtmlInfo;

public final class MoreAppsPrefs {

	public static int getLocalMaxId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("more_apps", 0);
		return preferences.getInt("local_max_id", 0);
	}

	public static void saveShowedMaxId(Context context, int value) {
		context.getSharedPreferences("more_apps", 0).edit()
				.putInt("showed_max_id", value)
				.commit();
	}

	public static void saveHtml(Context context, HtmlInfo info) {
		context.getSharedPreferences("more_apps", 0).edit()
				.putString("html", info.getHtml())
				.putLong("html_file_length", info.getFileLength())
				.commit();
	}

	public static boolean hasNewApps(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("more_apps", 0);
		// Missing keys read as 0. For example, a local max of 12 against a shown max of 9 gives
		// true until saveShowedMaxId(context, 12) is called. With no fetch yet, the result is
		// false.
		return getLocalMaxId(context) > prefs.getInt("showed_max_id", 0);
	}

	public static boolean shouldRefresh(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("more_apps", 0);
		long lastTime = prefs.getLong("last_request_time", 0);
		// With no stored time, the default 0 makes the difference huge, so the first call always
		// asks for a refresh.
		return ( System.currentTimeMillis() - lastTime > DateUtils.DAY_IN_MILLIS );
	}
}
