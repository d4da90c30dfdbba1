/*
 * Robolectric tests that build MainActivity and check what its start leaves behind: the page and
 * title shown, the hidden side menu, the tab chosen by an extra, records made on first start and
 * the rate prompt's buttons. start builds the activity through setup and then calls idle, which
 * alternates sleeps and main-looper drains so background work can post its results. Several tests
 * start more than once and rely on preferences and databases kept between those starts.
 */
package com.mivatra.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatra.box.data.AppDatabase;
import com.mivatra.box.managebattery.BatteryManageFragment;
import com.mivatra.box.managesystem.AppCacheFragment;
import com.mivatra.box.managesystem.ProcessManagerFragment;
import com.mivatra.box.managesystem.SystemManageFragment;
import com.mivatra.box.managesystem.cleaner.ReceiverRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's start, its side menu and its system page, through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The application the activities run in, so its preferences, package manager and audio service
	 * are the ones MainActivity sees.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static MainActivity start(Intent intent) throws InterruptedException {
		// setup runs create, start, postCreate, resume and visible in order, before idle lets
		// async work finish.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void idle() throws InterruptedException {
		// Five rounds of a 100 ms sleep followed by a main-looper drain, about half a second in
		// all. Work that takes longer is missed by the assertions.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	private static Fragment page(MainActivity activity) {
		// content_frame holds the page fragment currently shown.
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void startShowsTheSystemPageUnderTheTopBarWithTheMenuBehind() throws Exception {
		MainActivity activity = start(null);

		// Start must have filled the registry's widget process names.
		assertNotNull(ReceiverRegistry.widgetProcessNames);
		assertEquals("System", ((TextView) activity.findViewById(R.id.top_menu_tv_title)).getText().toString());
		assertTrue(page(activity) instanceof SystemManageFragment);
		// The side menu fragment is attached but its frame stays GONE until the menu opens.
		assertEquals(View.GONE, activity.findViewById(R.id.menu_frame).getVisibility());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuListFragment);
		// the processes tab by default
		assertNotNull(activity.findViewById(R.id.process_listview));
	}

	@Test
	public void firstStartRecordsRingerAndScansLauncherAppsOnce() throws Exception {
		// A fake installed package whose apk path points nowhere, so the scan meets a file it
		// cannot read.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.notes";
		info.versionName = "2.1";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.publicSourceDir = "/nonexistent/notes.apk";
		shadowOf(context.getPackageManager()).installPackage(info);
		// a launcher app uninstalled before the scan reaches it is skipped
		for (String pkg : new String[] {"com.example.gone", info.packageName}) {
			ResolveInfo launcher = new ResolveInfo();
			launcher.activityInfo = new ActivityInfo();
			launcher.activityInfo.packageName = pkg;
			launcher.activityInfo.name = "Main";
			shadowOf(context.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
		}
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The ringer is silent before the first start, which records it as mediaSilent.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);

		start(null);
		SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		assertEquals("mediaSilent", prefs.getString("SOUND_PREF_KEY", null));
		// findApp returns an array; exactly one entry means the notes app was recorded once.
		assertEquals(1, new AppDatabase(context).findApp("com.example.notes").length);

		// a later start finds the recorded app: the ringer is not recorded again
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		start(null);
		// Still mediaSilent although the ringer is now normal.
		assertEquals("mediaSilent", prefs.getString("SOUND_PREF_KEY", null));
	}

	@Test
	public void menuButtonTogglesTheMenuAndARowOpensItsPage() throws Exception {
		MainActivity activity = start(null);
		View menuButton = activity.findViewById(R.id.top_menu_btn_menu);
		// The button toggles the sliding menu, and the menu frame becomes visible as it shows.
		menuButton.performClick();
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_frame).getVisibility());

		ListView rows = (ListView) activity.findViewById(android.R.id.list);
		// Eight rows. Clicking position 1 swaps in the battery page, retitles the bar and closes
		// the menu.
		assertEquals(8, rows.getCount());
		// With a null view, position and id are both 1.
		rows.performItemClick(null, 1, 1);
		idle();
		assertTrue(page(activity) instanceof BatteryManageFragment);
		assertEquals("Battery", ((TextView) activity.findViewById(R.id.top_menu_tv_title)).getText().toString());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void firstPageOneOpensTheCacheTab() throws Exception {
		// The first_page extra picks the System page's tab: 1 selects cache instead of the default
		// processes tab.
		MainActivity activity = start(new Intent(context, MainActivity.class).putExtra("first_page", 1));
		Fragment system = page(activity);
		// The tab's fragment lives in the page's child fragment manager, not the activity's.
		assertTrue(system.getChildFragmentManager().findFragmentById(R.id.system_content) instanceof AppCacheFragment);
		assertTrue(activity.findViewById(R.id.tab_cache).isSelected());

		activity.findViewById(R.id.tab_processes).performClick();
		idle();
		assertTrue(system.getChildFragmentManager().findFragmentById(R.id.system_content) instanceof ProcessManagerFragment);
	}

	/** The rate prompt among the dialogs shown (the pages show progress dialogs too), or null. */
	private static AlertDialog ratePrompt() {
		// Keeps the last matching dialog, so the newest rate prompt wins. ProgressDialog is
		// excluded because it extends AlertDialog.
		AlertDialog prompt = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) prompt = (AlertDialog) dialog;
		}
		return prompt;
	}

	@Test
	public void ratePromptOnTheSixthStart() throws Exception {
		SharedPreferences count = context.getSharedPreferences("commentattention", 0);
		// The test expects each start to raise the stored count by one. From 4, the next start
		// shows nothing and the one after prompts.
		count.edit().putInt("appstarttime", 4).commit();
		start(null);
		assertNull(ratePrompt());

		MainActivity activity = start(null);
		// The positive button opens the store page for the app's own package.
		ratePrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.mivatra.box", store.getDataString());

		// Reset to 5 so the next start prompts again.
		count.edit().putInt("appstarttime", 5).commit();
		start(null);
		ratePrompt().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		// The neutral button removes the count entirely.
		assertFalse(count.contains("appstarttime"));

		count.edit().putInt("appstarttime", 5).commit();
		start(null);
		ratePrompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// The negative button leaves the count at 6, as this start raised it.
		assertEquals(6, count.getInt("appstarttime", 0));
	}
}
