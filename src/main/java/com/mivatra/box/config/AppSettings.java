/*
 * Each getter opens the preferences afresh and reads one key, so a value the settings page saves
 * takes effect on the next call without any listener. The ratio and interval getters return null
 * for off, and LaunchTasks tests for that null.
 */
package com.mivatra.box.config;

import android.content.Context;

import com.mivatra.box.managesystem.cleaner.SettingsStore;

/**
 * The app's own switches for the background services, read from the private "app_settings"
 * preferences that the settings page writes: notification_bar (boolean: show the status
 * notification, DeviceScanService), optimize_notify (boolean: post a notice after each automatic
 * optimization) and auto_optimize_memory_ratio (float: optimize when the used share of memory
 * passes it, e.g. 0.8; absent or 0 is off). The auto-optimize interval is the automatic cleaning of
 * "optimizer_prefs" (SettingsStore). A missing value means off.
 */
public final class AppSettings {
	public static boolean isNotificationBarEnabled(Context context) {
		return context.getSharedPreferences("app_settings", 0).getBoolean("notification_bar", false);
	}

	public static boolean isOptimizeNotifyEnabled(Context context) {
		return context.getSharedPreferences("app_settings", 0).getBoolean("optimize_notify", false);
	}

	/**
	 * The used-memory fraction (0 to 1) that starts an optimization, or null when off.
	 */
	public static Float getAutoOptimizeMemoryRatio(Context context) {
		float ratio = context.getSharedPreferences("app_settings", 0).getFloat(
				"auto_optimize_memory_ratio", 0F);
		// A stored 0 or a negative value counts as off. For example, 0.8 returns 0.8 and 0 returns
		// null.
		return ratio > 0F ? Float.valueOf(ratio) : null;
	}

	/**
	 * Automatic cleaning's frequency in hours ("clean_frequency") as milliseconds, or null when
	 * automatic cleaning is off.
	 */
	public static Long getAutoOptimizeInterval(Context context) {
		SettingsStore settings = new SettingsStore(context);
		// When automatic cleaning is off, the frequency isn't read at all.
		if (!settings.isAutoClean()) {
			return null;
		}
		try {
			// For example, a frequency of "6" gives 6 × 3,600,000 = 21,600,000 ms. Text that isn't
			// a whole number returns null, the same as off.
			return Long.valueOf(Long.parseLong(settings.getCleanFrequency()) * 3600000L);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
