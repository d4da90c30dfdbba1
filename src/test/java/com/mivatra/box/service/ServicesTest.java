/*
 * Checks the background services through the paths that start them: MainActivity's launch, the
 * boot broadcast, direct service starts, the battery receiver and single passes of the optimize
 * task. Each test seeds shared preferences and phone settings and starts the piece under test. It
 * then waits with await, or idles the main looper, before reading notifications, started services,
 * broadcasts and system settings. Notifications are looked up by their ids 22222, 22223 and 22224.
 * optimizePass runs OptimizeTask on its own thread and stops it at its first sleep, so the memory
 * and interval triggers can be checked one pass at a time.
 */
package com.mivatra.box.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatra.box.BootReciever;
import com.mivatra.box.MainActivity;
import com.mivatra.box.R;
import com.mivatra.box.db.DatabaseHelper;
import com.mivatra.box.managesystem.cleaner.ProcessStats;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The background services, their notifications, and boot.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * System services are fetched once per test instance and shared by the helpers.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	@Before
	public void phoneSettings() {
		// A real phone always has these (Secure reads bluetooth_on from Global, seeded by the
		// settings provider); Robolectric neither seeds them nor redirects the moved key.
		Settings.Secure.putString(resolver, Settings.System.BLUETOOTH_ON, "1");
		// Manual brightness mode with a level of 200, the value that power saving records and
		// later puts back.
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds, for at most about three seconds. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// Up to 300 rounds of idling and 10 ms sleeps; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	private String nextStarted() {
		// Each call takes the next service start from the shadow's queue, and null means there are
		// no further starts.
		Intent intent = shadowOf(app).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static Intent battery(int level) {
		// With a scale of 100, the level is the battery percent.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100);
	}

	// MainActivity's start runs LaunchTasks, which starts the services whose settings are on.
	@Test
	public void mainActivityStartsTheServicesThatAreOn() {
		prefs("app_settings").edit().putBoolean("notification_bar", true).commit();
		// notification_bar and isautosave switch on the scan and power-saving services.
		prefs("autosave").edit().putBoolean("isautosave", true).commit();
		// Automatic cleaning (optimizer_prefs: auto_clean) is on by default: the interval trigger.
		Robolectric.buildActivity(MainActivity.class).setup();
		// The three starts must come in this order, with nothing after them.
		assertEquals(DeviceScanService.class.getName(), nextStarted());
		assertEquals(AutoOptimizeService.class.getName(), nextStarted());
		assertEquals(AutoECOService.class.getName(), nextStarted());
		assertNull(nextStarted());
	}

	// After a reboot BootReciever starts only the services whose settings are on.
	@Test
	public void bootStartsOnlyTheServicesThatAreOn() {
		// With auto_clean off, only the scan service is left to start.
		prefs("optimizer_prefs").edit().putBoolean("auto_clean", false).commit();
		prefs("app_settings").edit().putBoolean("notification_bar", true).commit();
		// The manifest must register a boot receiver, or the broadcast below would reach nothing.
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BOOT_COMPLETED)));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling delivers the broadcast to the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DeviceScanService.class.getName(), nextStarted());
		assertNull(nextStarted());
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private String noticeText(int id) {
		return shadowOf(notifications).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private View statusView() {
		// Inflates the notification's RemoteViews so that its texts can be read.
		return shadowOf(notifications).getNotification(22222).contentView.apply(app, null);
	}

	// DeviceScanService's scan posts the ongoing notification of layout status_notification with CPU
	// and RAM, the battery receiver adds the battery, and it goes when the service stops.
	@Test
	public void scanServiceShowsTheStatusNotification() throws Exception {
		prefs("app_settings").edit().putBoolean("notification_bar", true).commit();
		// startCommand passes flags 0 and start id 1.
		ServiceController<DeviceScanService> controller = Robolectric.buildService(DeviceScanService.class)
				.create().startCommand(0, 1);
		await(() -> shadowOf(notifications).getNotification(22222) != null);
		Notification notification = shadowOf(notifications).getNotification(22222);
		assertEquals(R.layout.status_notification, notification.contentView.getLayoutId());
		assertTrue((notification.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0);
		// CPU reads like CPU 37%, and RAM like RAM 1.5G/3.8G, with one decimal and no leading
		// zero.
		assertTrue(text(statusView(), R.id.status_cpu_text).matches("CPU \\d+%"));
		assertTrue(text(statusView(), R.id.status_ram_text).matches("RAM [1-9]\\d*\\.\\dG/[1-9]\\d*\\.\\dG"));
		// A battery change of 45 out of 100 updates the notification to 45% and sets a battery bar
		// image.
		app.sendBroadcast(battery(45));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("45%", text(statusView(), R.id.status_battery_text));
		assertNotNull(((ImageView) statusView().findViewById(R.id.status_battery_bar)).getDrawable());
		// Destroying the service removes the notification.
		controller.destroy();
		assertNull(shadowOf(notifications).getNotification(22222));
	}

	private static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
		// Every process gets pid 1, so only name and importance tell them apart.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, 1, new String[] { name });
		process.importance = importance;
		return process;
	}

	// AutoOptimizeService's first pass optimizes (the interval has never run): the
	// unprotected background process goes, and the optimize notice tells of it; the phone's own
	// process, though no package is installed under its name here, stays.
	@Test
	public void autoOptimizeKillsAndNotifies() throws Exception {
		prefs("app_settings").edit().putBoolean("optimize_notify", true).commit();
		ContentValues row = new ContentValues();
		row.put("protect", "com.kept");
		// com.kept is protected through table_pretect before the service starts.
		new DatabaseHelper(app, "spOptimizationBoxManager.db").getWritableDatabase().insert("table_pretect", null, row);
		// Of these, com.kept is protected, com.front has importance 100 and com.android.phone is
		// the phone's own process, which leaves com.idle as the only one expected to go.
		shadowOf(activityManager).setProcesses(Arrays.asList(process("com.android.phone", 400), process("com.idle", 400),
				process("com.kept", 400), process("com.front", 100)));
		ServiceController<AutoOptimizeService> controller = Robolectric.buildService(AutoOptimizeService.class)
				.create().startCommand(0, 1);
		await(() -> shadowOf(notifications).getNotification(22224) != null);
		// The notice counts the one kill; the shadow memory does not change, so 0 MB is freed.
		assertEquals("1 apps optimized, 0 MB freed", noticeText(22224));
		assertEquals("com.idle", shadowOf(activityManager).getBackgroundPackage());
		controller.destroy();
	}

	// At the battery threshold AutoECOService starts saving: the flag, ECO_START, notice
	// power_saving_started, the phone's settings recorded and the saving profile applied.
	@Test
	public void lowBatteryStartsPowerSaving() throws Exception {
		prefs("autosave").edit().putBoolean("isautosave", true).putBoolean("isshowautosavenotification", true).commit();
		// Every setting that power saving touches starts on, so both the recorded state and the
		// changes are known.
		wifi.setWifiEnabled(true);
		BluetoothAdapter.getDefaultAdapter().enable();
		ContentResolver.setMasterSyncAutomatically(true);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// The battery level is sent sticky, so the service can read it when it starts.
		app.sendStickyBroadcast(battery(20));
		Robolectric.buildService(AutoECOService.class).create().startCommand(0, 1);
		// Brightness dropping to 30 marks the saving profile as applied, and the checks below wait
		// on it.
		await(() -> Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS) == 30);
		assertTrue(prefs("batterysave").getBoolean("issaving", false));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.mivatra.box.ECO_START".equals(i.getAction())));
		assertEquals("Power saving started", noticeText(22223));
		// wifi, bluetooth, gps, sound, vibration, sync
		assertEquals("111101", prefs("batterysave").getString("ps", null));
		// pbs holds the brightness of 200 set in phoneSettings.
		assertEquals(200, prefs("batterysave").getInt("pbs", 0));
		assertFalse(wifi.isWifiEnabled());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertFalse(ContentResolver.getMasterSyncAutomatically());
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	private long ecoStarts() {
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.mivatra.box.ECO_START".equals(i.getAction())).count();
	}

	// Rule: saving starts at or below autosavepercent, and once only while issaving stays set.
	@Test
	public void savingStartsAtThresholdOnce() throws Exception {
		prefs("autosave").edit().putBoolean("isautosave", true).putInt("autosavepercent", 30).commit();
		// The receiver gets a created service but is called directly, so each level is checked on
		// its own.
		BatterySaveReceiver receiver = new BatterySaveReceiver(Robolectric.buildService(AutoECOService.class).create().get());
		// 31 is above the threshold of 30 and starts nothing, while 30 starts saving, so the bound
		// is inclusive.
		receiver.onReceive(app, battery(31));
		assertFalse(prefs("batterysave").getBoolean("issaving", false));
		receiver.onReceive(app, battery(30));
		assertTrue(prefs("batterysave").getBoolean("issaving", false));
		// A lower level while issaving is set sends no second ECO_START.
		receiver.onReceive(app, battery(10));
		assertEquals(1, ecoStarts());
		await(() -> Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS) == 30);
	}

	// Rule: with saving off PowerSaveThread puts back what was recorded when saving began.
	@Test
	public void savingOffRestoresTheRecordedSettings() throws Exception {
		// 110101 records wifi, bluetooth, sound and sync as on and gps and vibration as off, in
		// the order listed in lowBatteryStartsPowerSaving.
		prefs("batterysave").edit().putString("ps", "110101").putInt("pbs", 200).commit();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 30);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		PowerSaveThread thread = new PowerSaveThread(app);
		// start and join run the thread to its end; idling then runs anything it posted to the
		// main looper.
		thread.start();
		thread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wifi.isWifiEnabled());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(200, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		// Putting the settings back also sets BATTERY_PREF_KEY in pref to false.
		assertFalse(prefs("pref").getBoolean("BATTERY_PREF_KEY", true));
	}

	private AutoOptimizeService optimizeService() {
		// Built without create; mAm is set by hand so that the task reads the shadowed
		// ActivityManager.
		AutoOptimizeService service = Robolectric.buildService(AutoOptimizeService.class).get();
		service.mAm = activityManager;
		return service;
	}

	/** One pass of OptimizeTask, up to its minute's sleep: true when it asked for an optimize. */
	private static boolean optimizePass(AutoOptimizeService service) throws Exception {
		Thread pass = new Thread(new OptimizeTask(service));
		pass.start();
		// Polls until the task reaches its timed sleep, which ends one pass, or until the thread
		// ends.
		while (pass.isAlive() && pass.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(5);
		}
		// Clearing running and interrupting the sleep make the task's loop exit, and running is
		// set back so that the next pass works.
		service.running = false;
		pass.interrupt();
		pass.join();
		service.running = true;
		// The optimize request is message 20000 on the static optimizeHandler; removing it keeps
		// the next pass's answer separate.
		boolean asked = AutoOptimizeService.optimizeHandler.hasMessages(20000);
		AutoOptimizeService.optimizeHandler.removeMessages(20000);
		return asked;
	}

	// Rule: the memory trigger fires only once the used share of memory passes the ratio.
	@Test
	public void memoryTrigger() throws Exception {
		// With auto_clean off, the interval trigger cannot fire.
		prefs("optimizer_prefs").edit().putBoolean("auto_clean", false).commit();
		prefs("app_settings").edit().putFloat("auto_optimize_memory_ratio", 0.8F).commit();
		AutoOptimizeService service = optimizeService();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Free memory is a quarter of the total, so 75% is used, which is under 0.8.
		memory.availMem = ProcessStats.getTotalMemory() * 1024 / 4;
		shadowOf(activityManager).setMemoryInfo(memory);
		assertFalse(optimizePass(service));
		// A tenth free means 90% used, which is past 0.8.
		memory.availMem = ProcessStats.getTotalMemory() * 1024 / 10;
		shadowOf(activityManager).setMemoryInfo(memory);
		assertTrue(optimizePass(service));
	}

	// Rule: the interval trigger fires once clean_frequency (2 hours by default) has passed
	// since the last optimize, and starts the clock again.
	@Test
	public void intervalTrigger() throws Exception {
		AutoOptimizeService service = optimizeService();
		// One hour since the last optimize is under the two-hour default.
		service.mLastTime = System.currentTimeMillis() - 3600000L;
		assertFalse(optimizePass(service));
		// Three hours is past it, and the pass also resets mLastTime to within a minute of now.
		service.mLastTime = System.currentTimeMillis() - 3 * 3600000L;
		assertTrue(optimizePass(service));
		assertTrue(System.currentTimeMillis() - service.mLastTime < 60000L);
	}
}
