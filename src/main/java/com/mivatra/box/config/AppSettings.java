package com.mivatra.box.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivatra.box.managesystem.cleaner.SettingsStore;

/**
 * The app's own switches for the background services. The settings page writes the keys below in
 * the private "app_settings" preferences; the auto-optimize interval is the automatic cleaning of
 * "optimizer_prefs" (SettingsStore). A missing value means off.
 */
public final class AppSettings {
	public static final String PREFS_NAME = "app_settings";
	/** boolean: show the status notification (DeviceScanService). */
	public static final String KEY_NOTIFICATION_BAR = "notification_bar";
	/** boolean: post a notice after each automatic optimization. */
	public static final String KEY_OPTIMIZE_NOTIFY = "optimize_notify";
	/** float: optimize when the used share of memory passes it, e.g. 0.8; absent or 0 is off. */
	public static final String KEY_AUTO_OPTIMIZE_MEMORY_RATIO = "auto_optimize_memory_ratio";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isNotificationBarEnabled(Context context) {
		return prefs(context).getBoolean(KEY_NOTIFICATION_BAR, false);
	}

	public static boolean isOptimizeNotifyEnabled(Context context) {
		return prefs(context).getBoolean(KEY_OPTIMIZE_NOTIFY, false);
	}

	/**
	 * The used-memory fraction (0 to 1) that starts an optimization, or null when off.
	 */
	public static Float getAutoOptimizeMemoryRatio(Context context) {
		float ratio = prefs(context).getFloat(KEY_AUTO_OPTIMIZE_MEMORY_RATIO, 0F);
		return ratio > 0F ? Float.valueOf(ratio) : null;
	}

	/**
	 * Automatic cleaning's frequency in hours ("clean_frequency") as milliseconds, or null when
	 * automatic cleaning is off.
	 */
	public static Long getAutoOptimizeInterval(Context context) {
		SettingsStore settings = new SettingsStore(context);
		if (!settings.isAutoClean()) {
			return null;
		}
		try {
			return Long.valueOf(Long.parseLong(settings.getCleanFrequency()) * 3600000L);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
