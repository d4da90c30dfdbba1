/*
 * Drives the side-menu pages for uninstall, clear history and app to SD through a real
 * MainActivity, and runs the package-added receiver, all against a shadow package manager. Each
 * test first registers apps with install, which also adds a launcher activity so that
 * MainActivity's first scan sees them. It then opens a page with open, which waits for that scan's
 * dialogs to close before it taps the menu row. Pages are checked by their title, their list
 * contents and the intents they start. The AppDatabase tables onDevice, onSdCard and DeviceOnly
 * show where each scan filed an app. The last two tests call InstallLocationChecker and
 * SizeFormatter directly with hand-built inputs.
 */
package com.mivatra.box.applist;

import static com.mivatra.box.managesystem.SystemPageTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.CallLog;
import android.support.v4.app.ListFragment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatra.box.MainActivity;
import com.mivatra.box.R;
import com.mivatra.box.appscan.InstallLocationChecker;
import com.mivatra.box.appscan.SizeFormatter;
import com.mivatra.box.data.AppDatabase;
import com.mivatra.box.managesystem.SystemPageTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The uninstall, clear-history and app-to-SD pages of the side menu, and PackageAddReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AppPagesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Installs a launcher app with the given flags and install location, code size 1.5 MB. */
	private void install(String pkg, String label, int flags, int location) {
		// 1572864 is 1.5 × 1048576, and newAppIsRecordedAndNamedInANotice expects exactly this
		// value back in appSize_device.
		install(pkg, label, flags, location, 1572864);
	}

	/**
	 * Calling this again for the same package is how the tests change an installed app's flags or
	 * location before a page checks it again on resume.
	 */
	private void install(String pkg, String label, int flags, int location, long codeSize) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_INSTALLED is always added, so callers pass only the flags under test, such as
		// FLAG_SYSTEM or FLAG_EXTERNAL_STORAGE.
		info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		info.applicationInfo.installLocation = location;
		info.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
		PackageStats stats = new PackageStats(pkg);
		// The size is kept as a long, so a value such as 2684354560 reaches the app-to-SD page
		// intact.
		stats.codeSize = codeSize;
		shadowOf(app.getPackageManager()).addPackage(info, stats);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		// Without the MAIN and LAUNCHER filter, a query for launcher apps would not find the
		// package.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Starts MainActivity (its first start scans the launcher apps) and taps the side-menu row. */
	private ActivityController<MainActivity> open(int row) throws Exception {
		// setup runs create, start and resume and makes the activity visible; the wait then lets
		// the first-start scan finish before the menu is touched.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(SystemPageTest::noDialog);
		MainActivity activity = controller.get();
		// The side menu is the ListFragment in menu_frame; the rows used below are 2 for
		// Uninstall, 3 for Clear history and 4 for App to SD.
		ListView menu = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
		// The row index is passed as both the position and the id.
		menu.performItemClick(menu.getChildAt(row), row, row);
		// Idling runs the page switch that the click posted, so the new page is in content_frame
		// on return.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void uninstallListsRemovableAppsAndAsksToUninstall() throws Exception {
		install("com.example.notes", "Notes", 0, 0);
		// Phone carries FLAG_SYSTEM, so only Notes is expected in the uninstall list.
		install("com.example.phone", "Phone", ApplicationInfo.FLAG_SYSTEM, 0);
		ActivityController<MainActivity> controller = open(2);
		MainActivity activity = controller.get();
		assertEquals("Uninstall", text(activity, R.id.top_menu_tv_title));
		// The uninstall page's list is the first child of content_frame.
		ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.content_frame)).getChildAt(0);
		assertEquals(1, list.getCount());
		assertEquals("Notes", ((AppItem) list.getItemAtPosition(0)).getTitle());
		// A tap hands the uninstall to the system through ACTION_DELETE with a package URI.
		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:com.example.notes", intent.getDataString());
		// Removing the package and cycling pause and resume shows that the same list reloads on
		// resume, here down to zero rows.
		shadowOf(app.getPackageManager()).removePackage("com.example.notes");
		controller.pause().resume();
		assertEquals(0, list.getCount());
	}

	@Test
	public void clearHistoryClearsTheCheckedHistories() throws Exception {
		MainActivity activity = open(3).get();
		assertEquals("Clear history", text(activity, R.id.top_menu_tv_title));
		// With no box ticked, the button only shows a toast.
		activity.findViewById(R.id.clear_history_button).performClick();
		assertEquals("Nothing is checked", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
		((CheckBox) activity.findViewById(R.id.clear_clipboard)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.clear_call_log)).setChecked(true);
		activity.findViewById(R.id.clear_history_button).performClick();
		// The toast names the cleared histories in this order, joined by a comma and a space.
		assertEquals("Cleared: Clipboard, Call log", ShadowToast.getTextOfLatestToast());
		// Clearing leaves a clip whose first item is empty text, so getPrimaryClip is not null
		// here.
		assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The call log is cleared by a delete on CallLog.Calls.CONTENT_URI, the first delete that
		// the resolver records.
		assertEquals(CallLog.Calls.CONTENT_URI, shadowOf(app.getContentResolver()).getDeletedUris().get(0));
	}

	@Test
	public void appToSdListsTheSdAppsAndChecksATappedAppAgain() throws Exception {
		// 2.5 GB, past what an int holds
		install("com.example.maps", "Maps", ApplicationInfo.FLAG_EXTERNAL_STORAGE, 0, 2684354560L);
		ActivityController<MainActivity> controller = open(4);
		MainActivity activity = controller.get();
		assertEquals("App to SD", text(activity, R.id.top_menu_tv_title));
		// The page shows a ProgressDialog while it scans, and the count text stays empty until the
		// scan ends.
		assertEquals("Scanning apps…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		waitFor(() -> text(activity, R.id.sd_app_count).length() > 0);
		assertEquals("1", text(activity, R.id.sd_app_count));
		assertEquals("", text(activity, R.id.sd_app_tip));
		ListView list = (ListView) activity.findViewById(R.id.sd_app_list);
		// Rows keep the app label under getPackageName and the formatted size under getTitle.
		AppItem row = (AppItem) list.getItemAtPosition(0);
		assertEquals("Maps", row.getPackageName());
		// 2684354560 / 1048576 = 2560, shown with one decimal.
		assertEquals("2560.0MB", row.getTitle());
		// The onSdCard table keeps the whole 64-bit size.
		assertArrayEquals(new long[] {2684354560L}, new AppDatabase(app).queryNumbers("onSdCard", "appSize_sdcard", null));
		shadowOf(list).performItemClick(0);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals("package:com.example.maps", details.getDataString());
		// The first tap opens the settings app through an explicit component.
		assertEquals("com.android.settings", details.getComponent().getPackageName());
		// From here on only the public details action resolves, and the second tap must still
		// start a details intent for the same package.
		SystemPageTest.detailsOnlyByAction();
		shadowOf(list).performItemClick(0);
		assertEquals("package:com.example.maps", shadowOf(activity).getNextStartedActivity().getDataString());
		// moved to the device meanwhile: checked again on return, and gone from the list
		install("com.example.maps", "Maps", 0, 0);
		// The resume checks the tapped app again; with flags 0 it is no longer on the SD card, so
		// the count drops to 0, the tip appears and the app moves to onDevice.
		controller.pause().resume();
		waitFor(SystemPageTest::noDialog);
		assertEquals("0", text(activity, R.id.sd_app_count));
		assertEquals("No apps on the SD card", text(activity, R.id.sd_app_tip));
		assertArrayEquals(new String[] {"com.example.maps"},
				new AppDatabase(app).queryStrings("onDevice", "appPackageName", null));
	}

	@Test
	public void newAppIsRecordedAndNamedInANotice() throws Exception {
		install("com.example.notes", "Notes", 0, 0);
		app.getSharedPreferences("pref_inapp", Context.MODE_PRIVATE).edit()
				.putBoolean("IN_APP_PREF_KEY_NOTICE_NEWAPP_TYPE", true).commit();
		// Robolectric registers manifest receivers by action only, so a broadcast with data reaches none:
		// the receiver that the manifest names for it is run as the system would.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
		// Exactly one manifest receiver must match ACTION_PACKAGE_ADDED with a package URI.
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
		// Idling lets any work that the receiver posted to the main thread finish before the
		// database and notifications are read.
		ShadowLooper.idleMainLooper();
		AppDatabase database = new AppDatabase(app);
		assertArrayEquals(new String[] {"Notes"}, database.queryStrings("onDevice", "appName", null));
		assertArrayEquals(new String[] {"1.0"}, database.queryStrings("onDevice", "appVersion", null));
		// The size comes from the PackageStats codeSize that install set.
		assertArrayEquals(new long[] {1572864}, database.queryNumbers("onDevice", "appSize_device", null));
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		// Notes, with flags 0 and location 0, is movable by the rules in installLocationRules, and
		// the notice names it.
		assertEquals("Notes can be moved to the SD card", shadowOf(notice).getContentText());
		// The notice's PendingIntent targets a component in the new app's own package.
		assertEquals("com.example.notes", shadowOf(notice.contentIntent).getSavedIntent().getComponent().getPackageName());
	}

	@Test
	public void appScanTaskDropsGoneAppsAndStoresUnmovableOnesAsDeviceOnly() throws Exception {
		// A stale onSdCard row for a package that is not installed; the count of 1 below shows
		// that the scan dropped it.
		new AppDatabase(app).insertApp("com.example.gone", "Gone", "1", "1", "2020-1-1", "onSdCard");
		install("com.example.maps", "Maps", ApplicationInfo.FLAG_EXTERNAL_STORAGE, 0);
		ActivityController<MainActivity> controller = open(4);
		MainActivity activity = controller.get();
		waitFor(() -> text(activity, R.id.sd_app_count).length() > 0);
		assertEquals("1", text(activity, R.id.sd_app_count));
		ListView list = (ListView) activity.findViewById(R.id.sd_app_list);
		shadowOf(list).performItemClick(0);
		// Location 1 without FLAG_EXTERNAL_STORAGE is not movable, so after the resume the app is
		// filed in DeviceOnly.
		install("com.example.maps", "Maps", 0, 1);
		controller.pause().resume();
		waitFor(SystemPageTest::noDialog);
		assertTrue(Arrays.asList(new AppDatabase(app).queryStrings("DeviceOnly", "appPackageName", null))
				.contains("com.example.maps"));
	}

	@Test
	public void installLocationRules() {
		PackageManager pm = app.getPackageManager();
		InstallLocationChecker checker = new InstallLocationChecker();
		// For an ordinary app, locations 0 and 2 are movable, and location 1 is movable only
		// together with FLAG_EXTERNAL_STORAGE.
		assertTrue(checker.isMovable(appInfo(0, 0), pm));
		assertTrue(checker.isMovable(appInfo(0, 2), pm));
		assertTrue(checker.isMovable(appInfo(ApplicationInfo.FLAG_EXTERNAL_STORAGE, 1), pm));
		assertFalse(checker.isMovable(appInfo(0, 1), pm));
		// Location -1, FLAG_SYSTEM and the 0x20000000 flag each make the app unmovable.
		assertFalse(checker.isMovable(appInfo(0, -1), pm));
		assertFalse(checker.isMovable(appInfo(ApplicationInfo.FLAG_SYSTEM, 0), pm));
		assertFalse(checker.isMovable(appInfo(0x20000000, 2), pm));
	}

	/**
	 * Carries only flags and installLocation; no package name is set.
	 */
	private static ApplicationInfo appInfo(int flags, int location) {
		ApplicationInfo info = new ApplicationInfo();
		info.flags = flags;
		info.installLocation = location;
		return info;
	}

	@Test
	public void sizeUnits() {
		// Bytes get two decimals and KB one; 1022976 is 999 × 1024 and stays in KB, while 1024000
		// is 1000 × 1024 and already switches to MB as 1024000 / 1048576 ≈ 0.98.
		assertEquals("0.00B", SizeFormatter.formatSize("0"));
		assertEquals("2.0KB", SizeFormatter.formatSize("2048"));
		assertEquals("999.0KB", SizeFormatter.formatSize("1022976"));
		assertEquals("0.98MB", SizeFormatter.formatSize("1024000"));
	}
}
