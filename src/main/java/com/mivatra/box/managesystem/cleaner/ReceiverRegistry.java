/*
 * Collects, through the PackageManager, the components that respond to a set of time, date,
 * system-event and widget intents, disabled components included. It keeps both the ResolveInfo
 * lists and those components' process names in public static lists. KillChecker treats any package
 * whose name is in widgetProcessNames as not killable. The lists are null until loadReceivers
 * runs, each call rebuilds all of them, and a process name appears once per matching component, so
 * the name lists can hold repeats.
 */
package com.mivatra.box.managesystem.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public final class ReceiverRegistry {
	public static List packageEventReceivers;
	public static List widgetReceivers;
	public static List packageProcessNames;
	public static List widgetProcessNames;
	public static List timeChangeReceivers;
	/**
	 * Order matters here: timeChangeReceivers must be filled before widgetReceivers, which copies
	 * it, and both ResolveInfo lists must be complete before the name loops at the end run.
	 */
	public static void loadReceivers(Context context) {
		PackageManager localPackageManager = context.getApplicationContext().getPackageManager();
		Intent localIntent = new Intent("android.intent.action.TIMEZONE_CHANGED");
		timeChangeReceivers = new ArrayList();
		// The list from queryBroadcastReceivers replaces the empty ArrayList made on the previous
		// line, and the addAll calls that follow append into that returned list.
		timeChangeReceivers = localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS);
		localIntent = new Intent("android.intent.action.TIME_SET");
		// GET_DISABLED_COMPONENTS makes the query also return receivers that are currently
		// disabled, so their processes are counted too.
		timeChangeReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.TIME_TICK");
		timeChangeReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.TIME_SET");
		timeChangeReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.DATE_CHANGED");
		timeChangeReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		
		packageEventReceivers = new ArrayList();
		localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// MAIN with the launcher category is resolved here as broadcast receivers, not as
		// activities.
		packageEventReceivers = localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS);
		localIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.NEW_OUTGOING_CALL");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.WALLPAPER_CHANGED");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.ACTION_POWER_CONNECTED");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.PROVIDER_CHANGED");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.ACTION_SHUTDOWN");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.GTALK_CONNECTED");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.SCREEN_OFF");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.INPUT_METHOD_CHANGED");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.PACKAGE_DATA_CLEARED");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.REBOOT");
		packageEventReceivers.addAll(localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		localIntent = new Intent("android.intent.action.CALL");
		// CALL is resolved with queryIntentActivities, so this list also holds activities. Their
		// ResolveInfo carries activityInfo just as receivers do, and the name loop below relies on
		// that.
		packageEventReceivers.addAll(localPackageManager.queryIntentActivities(localIntent, PackageManager.GET_DISABLED_COMPONENTS));
		widgetReceivers = new ArrayList();
		localIntent = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
		widgetReceivers = localPackageManager.queryBroadcastReceivers(localIntent, PackageManager.GET_DISABLED_COMPONENTS);
		// Every time-change receiver is also counted as a widget receiver, so its process also
		// lands in widgetProcessNames.
		widgetReceivers.addAll(timeChangeReceivers);
		
		packageProcessNames = new ArrayList();
		widgetProcessNames = new ArrayList();
		// processName is the component's process, which is its package name unless the manifest
		// names a separate process. KillChecker compares these names with package names.
		for(int i=0;i<packageEventReceivers.size();i++){
			packageProcessNames.add(((ResolveInfo)packageEventReceivers.get(i)).activityInfo.processName);
		}
		for(int i=0;i<widgetReceivers.size();i++){
			widgetProcessNames.add(((ResolveInfo)widgetReceivers.get(i)).activityInfo.processName);

		}
	}
}
