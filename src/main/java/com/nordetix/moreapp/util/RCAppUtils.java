/*
 * Static helpers that read facts about the running app and device from platform services, going to
 * the platform afresh on every call with no caching. Others build a dialog or open a store page.
 * The only state is a fixed list of package names. Lookups of the app's own package declare
 * NameNotFoundException, which callers must handle.
 */
package com.nordetix.moreapp.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class RCAppUtils {

	/** The maker's own apps, which the process list leaves out. */
	private static final List companyPackages = Arrays.asList("com.mivatra.box");

	/** The ad id of this app, from the manifest's meta-data RC_AD_ID. */
	public static int getRCAdId(Context context) throws PackageManager.NameNotFoundException {
		// A missing RC_AD_ID key alone gives 0. If the manifest has no meta-data at all, metaData
		// is null and the chained call throws NullPointerException.
		return context.getPackageManager()
				.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getInt("RC_AD_ID");
	}

	public static int getApplicationVersionCode(Context context) throws PackageManager.NameNotFoundException {
		// This is the integer versionCode from the manifest, not the version name.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	public static String getScreenSizeStr(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Width comes first, in the current orientation's pixels. For example, 480 by 800 in
		// portrait gives 480x800.
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public static String getTimeZoneId(Context context) {
		// The context is not used; the id comes from the JVM default zone, such as UTC.
		return TimeZone.getDefault().getID();
	}

	/** The SIM's carrier name, empty with no SIM. */
	public static String getSIMCarrieroperator(Context context) {
		String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
		// getSimOperatorName may give null, so callers always get a string.
		return name == null ? "" : name;
	}

	/** The newest last known location of any enabled provider, or null; it waits for no fix. */
	public static Location getLocationQuick(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// Only enabled providers are asked; with none enabled, best stays null.
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			// Only a strictly newer fix replaces the current one. With fixes at times 1000 and
			// 2000, the second wins; on a tie, the provider listed first keeps its place.
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** The Wi-Fi MAC address, or null when there is no Wi-Fi. */
	public static String getMACAddress(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A null manager and null connection info both end in null rather than an exception.
		WifiInfo info = manager == null ? null : manager.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	/** Opens the store page of the package: the store app, or the web page when there is none. */
	public static void searchAppInGooglePlay(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		// NEW_TASK lets this start from a context that is not an activity, such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// The same intent is reused with the web address. If nothing handles that either, the
			// second startActivity throws to the caller.
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
			context.startActivity(intent);
		}
	}

	public static List getAllCompanyApplicationPackages() {
		// Returns the shared list itself; Arrays.asList allows set but not add or remove.
		return companyPackages;
	}
}
