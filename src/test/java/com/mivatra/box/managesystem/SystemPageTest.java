/*
 * Exercises the system page from the places a user starts it: the process and cache tabs inside
 * MainActivity, the clean-data history screen, and the one-tap optimize and process manager
 * screens reached by their intent actions. It also calls ProcessListManager and StorageCleaner
 * directly. setUp seeds three running processes with falling importance, two of which hold cache,
 * so selection, killing and cache totals have known answers. The adapter's static items and
 * selectedPaths are the shared state that ticked reads, killed reads the log tag written when a
 * process is killed, and cleanups reads the cleanup table straight from the database. waitFor,
 * noDialog and detailsOnlyByAction are public static so that AppPagesTest can reuse them.
 */
package com.mivatra.box.managesystem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatra.box.MainActivity;
import com.mivatra.box.db.DatabaseHelper;
import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;
import com.mivatra.box.managesystem.cleaner.ProcessListManager;
import com.mivatra.box.managesystem.cleaner.StorageCleaner;
import com.mivatra.box.managesystem.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The system page's jobs from their real starts: the two tabs, clean data, one-tap optimize, the process manager. */
@RunWith(RobolectricTestRunner.class)
public class SystemPageTest {
	/**
	 * Indexes line up with setUp: alpha has importance 500 and 8 KB of cache, beta 400 and 4 KB,
	 * gamma 300 and none.
	 */
	static final String[] PKGS = {"com.example.alpha", "com.example.beta", "com.example.gamma"};
	Context app = RuntimeEnvironment.getApplication();

	/** Three running apps (importance 500, 400, 300); alpha and beta hold 8 KB and 4 KB of cache. */
	@Before
	public void setUp() {
		List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			// Process ids are 100, 101 and 102, one package per process.
			ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(PKGS[i], 100 + i, new String[] {PKGS[i]});
			p.importance = 500 - 100 * i;
			procs.add(p);
			PackageInfo info = new PackageInfo();
			info.packageName = PKGS[i];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = PKGS[i];
			info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
			// The labels App0, App1 and App2 follow the index, so a row's text identifies its
			// package.
			info.applicationInfo.nonLocalizedLabel = "App" + i;
			PackageStats stats = new PackageStats(PKGS[i]);
			// 4096 × (2 − i) gives 8192, 4096 and 0, so only two apps have cache and the total is
			// 12288.
			stats.cacheSize = 4096 * (2 - i);
			shadowOf(app.getPackageManager()).addPackage(info, stats);
			// Each package gets an icon so that row views can be built.
			shadowOf(app.getPackageManager()).setApplicationIcon(PKGS[i], new ColorDrawable());
		}
		shadowOf(am()).setProcesses(procs);
		// 512 MB free is shown as 512.00MB on the process tab.
		setFreeMemory(512);
	}

	ActivityManager am() {
		return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	}

	void setFreeMemory(int mb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// The L suffixes make the product a long, so values of 2048 MB and up do not overflow an
		// int.
		info.availMem = mb * 1024L * 1024L;
		shadowOf(am()).setMemoryInfo(info);
	}

	/**
	 * Alternates idling the main looper with 10 ms sleeps, so background threads can post their
	 * results, for at most 500 rounds or about five seconds; the final assert fails the test if
	 * the condition never held.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The first_page extra picks the tab, 0 for processes and 1 for cache; the tab fragment sits
	 * under system_content in the child manager of the fragment in content_frame.
	 */
	Fragment tab(int firstPage) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("first_page", firstPage)).setup().get();
		// Idling commits the fragment transactions started during setup.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(com.mivatra.box.R.id.content_frame)
				.getChildFragmentManager().findFragmentById(R.id.system_content);
	}

	static View row(ListView list, int i) {
		// Builds a fresh view from the adapter rather than taking the list's own child; a click
		// passed with this view updates this view's checkbox.
		return list.getAdapter().getView(i, null, list);
	}

	static boolean ticked(int i) {
		// items is static, so it holds whichever list a screen loaded last.
		return ((AppInfo) SelectableAppAdapter.items.get(i)).isSelected();
	}

	/** The packages that killProcess was asked to kill since the last ShadowLog.clear(). */
	static Set<String> killed() {
		Set<String> killed = new HashSet<>();
		// Each message under the tag super optimize ends with the package after its first colon: a
		// message x:com.example.beta gives com.example.beta, and the set drops repeats.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("super optimize")) killed.add(item.msg.substring(item.msg.indexOf(':') + 1));
		return killed;
	}

	static Set<String> set(String... pkgs) {
		return new HashSet<>(Arrays.asList(pkgs));
	}

	/** A phone whose settings app shows an app's details only for the public action: other intents find no screen. */
	public static void detailsOnlyByAction() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName details = new ComponentName("com.android.settings", "com.android.settings.AppDetails");
		// Registers the settings details activity only under the public action, with the default
		// category and the package scheme.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(details);
		IntentFilter filter = new IntentFilter("android.settings.APPLICATION_DETAILS_SETTINGS");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("package");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(details, filter);
		// With checkActivities on, starting an intent that no registered activity matches throws
		// instead of being recorded.
		shadowOf(app).checkActivities(true);
	}

	@Test
	public void processesTab() throws Exception {
		// Set up first, so details intents from this tab must go through the public action.
		detailsOnlyByAction();
		ProcessManagerFragment f = (ProcessManagerFragment) tab(0);
		// The list is ready once its adapter is set and the loading dialog has closed.
		waitFor(() -> f.processList.getAdapter() != null && !f.loadingDialog.isShowing());
		assertEquals(3, f.processList.getCount());
		assertEquals("512.00MB", ((TextView) f.getView().findViewById(R.id.memory_clean_avail_memory)).getText());
		View row = row(f.processList, 0);
		assertEquals("App0", ((TextView) row.findViewById(R.id.checkable_app_title)).getText());
		// A tap ticks the row's checkbox and adds the package to selectedPaths; a second tap
		// undoes both.
		f.processList.performItemClick(row, 0, 0);
		assertTrue(((CheckBox) row.findViewById(R.id.app_check)).isChecked());
		assertTrue(ticked(0) && SelectableAppAdapter.selectedPaths.contains(PKGS[0]));
		f.processList.performItemClick(row, 0, 0);
		assertFalse(ticked(0) || SelectableAppAdapter.selectedPaths.contains(PKGS[0]));
		// The select-all box ticks or unticks every row and keeps selectedPaths in step.
		f.selectAllBox.setChecked(true);
		assertTrue(ticked(0) && ticked(1) && ticked(2) && SelectableAppAdapter.selectedPaths.size() == 3);
		f.selectAllBox.setChecked(false);
		assertFalse(ticked(0) || ticked(1) || ticked(2) || SelectableAppAdapter.selectedPaths.size() > 0);
		// Clean now kills the ticked rows
		f.processList.performItemClick(row(f.processList, 0), 0, 0);
		f.processList.performItemClick(row(f.processList, 2), 2, 0);
		f.getView().findViewById(R.id.memory_clean_clean_now).performClick();
		// Only the ticked alpha and gamma are killed; the shadow memory does not change, so 0.00MB
		// is reported as freed.
		assertEquals(set(PKGS[0], PKGS[2]), killed());
		assertEquals("2 processes cleaned, 0.00MB freed", ShadowToast.getTextOfLatestToast());
		// long press: the unprotected options; details, then protect (table_pretect); then the protected ones, details and kill
		longPress(f.processList, 1);
		// For an unprotected app, long-press item 0 opens the details and item 1 protects the app
		// through table_pretect.
		assertArrayEquals(app.getResources().getStringArray(R.array.unprotected_app_options), latestDialog().getItems());
		latestDialog().clickOnItem(0);
		assertEquals("package:" + PKGS[1], shadowOf(f.getActivity()).getNextStartedActivity().getDataString());
		longPress(f.processList, 1);
		latestDialog().clickOnItem(1);
		assertTrue(new ProcessListManager(app).isProtected(PKGS[1]));
		longPress(f.processList, 1);
		// Once beta is protected, the other option list appears; its item 2 kills beta, which the
		// shadow records as the background package.
		assertArrayEquals(app.getResources().getStringArray(R.array.protected_app_options), latestDialog().getItems());
		latestDialog().clickOnItem(0);
		assertEquals("package:" + PKGS[1], shadowOf(f.getActivity()).getNextStartedActivity().getDataString());
		longPress(f.processList, 1);
		latestDialog().clickOnItem(2);
		assertEquals(PKGS[1], shadowOf(am()).getBackgroundPackage());
		assertEquals("1 processes cleaned, 0.00MB freed", ShadowToast.getTextOfLatestToast());
		// Refresh reads memory again, so the new 600 MB shows.
		setFreeMemory(600);
		f.getView().findViewById(R.id.memory_clean_refresh).performClick();
		assertEquals("600.00MB", ((TextView) f.getView().findViewById(R.id.memory_clean_avail_memory)).getText());
	}

	@Test
	public void cacheTab() throws Exception {
		AppCacheFragment f = (AppCacheFragment) tab(1);
		// Both controls are enabled again once the first scan ends.
		waitFor(() -> f.clearButton.isEnabled() && f.scanIcon.isEnabled());
		// gamma has no cache, so only two rows show.
		assertEquals(2, f.appList.getCount());
		View row = row(f.appList, 0);
		// Row order is not fixed, so the expected size is picked from the row's label.
		String name = ((TextView) row.findViewById(R.id.app_title)).getText().toString();
		assertEquals(app.getString(R.string.fmt_app_size, Formatter.formatFileSize(app, name.equals("App0") ? 8192 : 4096)),
				((TextView) row.findViewById(R.id.app_size)).getText());
		// The total is 8192 + 4096 = 12288.
		assertEquals(app.getString(R.string.fmt_cache_total, Formatter.formatFileSize(app, 12288)), f.cacheSizeText.getText());
		assertEquals("2 apps with cache", f.cacheCountText.getText());
		f.scanIcon.performClick();
		// scanFinished turns false as soon as a rescan starts and true again when it ends.
		assertFalse(f.scanFinished);
		waitFor(() -> f.scanFinished);
		assertEquals(2, f.appList.getCount());
		f.appList.getOnItemLongClickListener().onItemLongClick(f.appList, row, 0, 0);
		// A long press opens the details through the public action, and the intent lands on the
		// application's queue of started activities.
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
		assertEquals("package:" + PKGS[name.equals("App0") ? 0 : 1], details.getDataString());
		f.clearButton.performClick();
		// Clearing empties the list and records one cleanup of the full 12288 bytes.
		waitFor(() -> f.appList.getCount() == 0 && f.cacheCountText.getText().equals("0 apps with cache"));
		assertEquals(Arrays.asList(12288L), cleanups());
	}

	/**
	 * Reads every cleansize value in the order that table_cleandata returns its rows, and opens
	 * and closes its own helper.
	 */
	List<Long> cleanups() {
		List<Long> sizes = new ArrayList<>();
		DatabaseHelper db = new DatabaseHelper(app, "spOptimizationBoxManager.db");
		Cursor c = db.getReadableDatabase().rawQuery("select cleansize from table_cleandata", null);
		while (c.moveToNext()) sizes.add(c.getLong(0));
		c.close();
		db.close();
		return sizes;
	}

	@Test
	public void cleanDataScreen() throws Exception {
		AppCacheFragment f = (AppCacheFragment) tab(1);
		waitFor(() -> f.scanFinished);
		// The clean-data button starts CleanDataActivity, which is then built with that same
		// intent.
		f.getView().findViewById(R.id.cache_clean_data).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CleanDataActivity.class.getName(), intent.getComponent().getClassName());
		CleanDataActivity none = Robolectric.buildActivity(CleanDataActivity.class, intent).setup().get();
		// With no cleanup rows, the empty view shows clean_data_none.
		assertEquals(View.VISIBLE, none.findViewById(android.R.id.empty).getVisibility());
		assertEquals(app.getString(R.string.clean_data_none), ((TextView) none.findViewById(android.R.id.empty)).getText());
		StorageCleaner.recordCleanup(app, 1000);
		StorageCleaner.recordCleanup(app, 2000000);
		// A new instance is needed to see rows recorded after the first one was built; the later
		// 2000000 is listed first.
		CleanDataActivity two = Robolectric.buildActivity(CleanDataActivity.class, intent).setup().get();
		assertEquals(2, two.getListView().getCount());
		assertTrue(((String) two.getListAdapter().getItem(0)).endsWith(Formatter.formatFileSize(app, 2000000) + " cleaned"));
		assertTrue(((String) two.getListAdapter().getItem(1)).endsWith(Formatter.formatFileSize(app, 1000) + " cleaned"));
	}

	Activity start(String action) throws Exception {
		Intent intent = new Intent(action);
		// The screen is found by action through the manifest; resolveActivity returns null when
		// nothing matches, and the field access then throws.
		Class<?> screen = Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
	}

	/** Normal mode ticks alpha (500) and beta (400): each launch kills them, then clears the 12 KB of cache. */
	@Test
	public void oneTapOptimize() throws Exception {
		// Two launches show that each run repeats the kill and records its own cleanup row.
		for (int run = 0; run < 2; run++) {
			// Clearing the log makes killed report only this run.
			ShadowLog.clear();
			OptimizeProgressActivity a = (OptimizeProgressActivity) start("com.mivatra.box.OPTIMIZE");
			waitFor(() -> a.finishButton.getVisibility() == View.VISIBLE);
			assertEquals(set(PKGS[0], PKGS[1]), killed());
			assertEquals(app.getString(R.string.MemoryCleaned, "2", "0.00MB"), a.statusText.getText());
			assertEquals(app.getString(R.string.ReducedCacheSize, Formatter.formatFileSize(app, 12288)), a.detailText.getText());
			// Each launch adds one row: 1 after the first run and 2 after the second.
			assertEquals(run + 1, cleanups().size());
			a.finishButton.performClick();
			assertTrue(a.isFinishing());
		}
	}

	static void longPress(ListView list, int i) {
		// Calls the long-click listener directly with a freshly built row and id 0.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, 0);
	}

	static ShadowAlertDialog latestDialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void processManagerScreen() throws Exception {
		ProcessManagerActivity a = (ProcessManagerActivity) start("com.mivatra.box.SHORTCUT");
		// The list reloads after a kill, so the same condition is awaited again below.
		BooleanSupplier loaded = () -> a.listView.getAdapter() != null && !a.progressDialog.isShowing();
		waitFor(loaded);
		assertEquals(3, a.listView.getCount());
		View row = row(a.listView, 0);
		a.listView.performItemClick(row, 0, 0);
		assertTrue(((CheckBox) row.findViewById(R.id.app_check)).isChecked());
		assertTrue(ticked(0) && SelectableAppAdapter.selectedPaths.contains(PKGS[0]));
		a.selectAllBox.setChecked(true);
		assertTrue(ticked(0) && ticked(1) && ticked(2) && SelectableAppAdapter.selectedPaths.size() == 3);
		a.selectAllBox.setChecked(false);
		assertFalse(ticked(0) || ticked(1) || ticked(2) || SelectableAppAdapter.selectedPaths.size() > 0);
		longPress(a.listView, 1);
		assertArrayEquals(app.getResources().getStringArray(R.array.unprotected_app_options), latestDialog().getItems());
		// On this screen, item 1 toggles protection both ways.
		latestDialog().clickOnItem(1);
		assertTrue(a.isProtected(PKGS[1]));
		longPress(a.listView, 1);
		assertArrayEquals(app.getResources().getStringArray(R.array.protected_app_options), latestDialog().getItems());
		latestDialog().clickOnItem(1);
		assertFalse(a.isProtected(PKGS[1]));
		longPress(a.listView, 1);
		latestDialog().clickOnItem(0);
		assertEquals("package:" + PKGS[1], shadowOf(a).getNextStartedActivity().getDataString());
		longPress(a.listView, 1);
		latestDialog().clickOnItem(2);
		assertEquals(PKGS[1], shadowOf(am()).getBackgroundPackage());
		// A single kill reports 1 app and 0.00MB.
		assertEquals(app.getString(R.string.MemoryCleaned, "1", "0.00MB"), ShadowToast.getTextOfLatestToast());
		waitFor(loaded);
		a.listView.performItemClick(row(a.listView, 0), 0, 0);
		a.listView.performItemClick(row(a.listView, 2), 2, 0);
		ShadowLog.clear();
		a.findViewById(R.id.process_manager_optimize).performClick();
		assertEquals(set(PKGS[0], PKGS[2]), killed());
		assertEquals(app.getString(R.string.MemoryCleaned, "2", "0.00MB"), ShadowToast.getTextOfLatestToast());
		waitFor(loaded);
		// The menu button opens SettingActivity.
		a.findViewById(R.id.process_manager_menu).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	public static boolean noDialog() {
		// True when no dialog shown so far is still showing, which includes the case where none
		// was shown.
		return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
	}

	/** Paused and resumed while the list loads, each screen closes every spinner that it showed. */
	@Test
	public void spinnersCloseWhenResumedWhileLoading() throws Exception {
		// Pause and resume arrive while the first load is running, so a second load may start, and
		// every spinner must still close.
		Robolectric.buildActivity(MainActivity.class).create().start().resume().postResume().pause().resume().postResume();
		waitFor(SystemPageTest::noDialog);
		Robolectric.buildActivity(ProcessManagerActivity.class, new Intent("com.mivatra.box.SHORTCUT")).create().start().resume().pause().resume();
		waitFor(SystemPageTest::noDialog);
	}

	void protect(String pkg) {
		// Writes the protect column straight into table_pretect, the table that ProcessListManager
		// reads.
		DatabaseHelper db = new DatabaseHelper(app, "spOptimizationBoxManager.db");
		ContentValues row = new ContentValues();
		row.put("protect", pkg);
		db.getWritableDatabase().insert("table_pretect", null, row);
		db.close();
	}

	/** A protected row stays unticked on both screens. */
	@Test
	public void protectedRowCannotBeTicked() throws Exception {
		// alpha is protected before either screen loads.
		protect(PKGS[0]);
		ProcessManagerFragment f = (ProcessManagerFragment) tab(0);
		waitFor(() -> f.processList.getAdapter() != null && !f.loadingDialog.isShowing());
		View row = row(f.processList, 0);
		f.processList.performItemClick(row, 0, 0);
		// The tap leaves both the checkbox and the item unticked.
		assertFalse(((CheckBox) row.findViewById(R.id.app_check)).isChecked() || ticked(0));
		assertFalse(SelectableAppAdapter.selectedPaths.contains(PKGS[0]));
		// The process manager activity follows the same rule.
		ProcessManagerActivity a = (ProcessManagerActivity) start("com.mivatra.box.SHORTCUT");
		waitFor(() -> a.listView.getAdapter() != null && !a.progressDialog.isShowing());
		row = row(a.listView, 0);
		a.listView.performItemClick(row, 0, 0);
		assertFalse(((CheckBox) row.findViewById(R.id.app_check)).isChecked() || ticked(0));
		assertFalse(SelectableAppAdapter.selectedPaths.contains(PKGS[0]));
	}

	static List<Boolean> ticks(List items) {
		List<Boolean> ticks = new ArrayList<>();
		// Kept in item order, alpha to gamma.
		for (Object item : items) ticks.add(((AppInfo) item).isSelected());
		return ticks;
	}

	/** normal ticks importance 400 and 500, happy also 300; a protected app is never ticked. */
	@Test
	public void selectionModes() {
		ProcessListManager normal = new ProcessListManager(app);
		// Normal mode ticks importance 500 and 400 but not 300, and protectedPackages holds
		// exactly the ticked packages.
		assertEquals(Arrays.asList(true, true, false), ticks(normal.getProcessItems()));
		assertEquals(set(PKGS[0], PKGS[1]), normal.protectedPackages);
		// Setting choice_model to happy in optimizer_prefs switches managers built afterwards to
		// the wider mode.
		app.getSharedPreferences("optimizer_prefs", 0).edit().putString("choice_model", "happy").commit();
		ProcessListManager happy = new ProcessListManager(app);
		assertEquals(Arrays.asList(true, true, true), ticks(happy.getProcessItems()));
		assertEquals(set(PKGS), happy.protectedPackages);
		protect(PKGS[1]);
		happy = new ProcessListManager(app);
		// A protected app is left unticked and out of protectedPackages even in happy mode.
		assertEquals(Arrays.asList(true, false, true), ticks(happy.getProcessItems()));
		assertEquals(set(PKGS[0], PKGS[2]), happy.protectedPackages);
	}

	@Test
	public void recordCleanupWritesOnlyPositiveSizes() {
		StorageCleaner.recordCleanup(app, 0);
		StorageCleaner.recordCleanup(app, -5);
		// Zero, a negative size and a null context are ignored without throwing, so only 4096 is
		// written.
		StorageCleaner.recordCleanup(null, 10);
		StorageCleaner.recordCleanup(app, 4096);
		assertEquals(Arrays.asList(4096L), cleanups());
	}
}
