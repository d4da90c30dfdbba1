/*
 * Robolectric tests that drive side-menu pages through their widgets and check the side effects:
 * preferences, system settings, window brightness, audio state and service starts and stops. open
 * builds MainActivity, clicks a menu row, drains the main looper and clears services started
 * during setup. That way getNextStartedService sees only what the test's own clicks cause. Work on
 * background threads is awaited with waitFor from SystemPageTest.
 */
package com.mivatra.box;

import static com.mivatra.box.managesystem.SystemPageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivatra.box.config.AppSettings;
import com.mivatra.box.managesystem.SettingActivity;
import com.mivatra.box.managesystem.cleaner.SettingsStore;
import com.mivatra.box.service.AutoECOService;
import com.mivatra.box.service.AutoOptimizeService;
import com.mivatra.box.service.DeviceScanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The battery, brightness, volume and settings pages of the side menu, and SettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuSettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open; title and the started-activity checks read the activity opened last.
	 */
	private MainActivity main;

	/** Starts the app and clicks a side-menu row; returns the page's view. */
	private View open(int row) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
		// Row 1 is battery, 5 volume, 6 brightness and 7 settings.
		menu.performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		// Cleared after the page opens, so started-service checks see only services its controls
		// start.
		shadowOf(app).clearStartedServices();
		return main.findViewById(R.id.content_frame);
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.top_menu_tv_title)).getText().toString();
	}

	@Test
	public void batteryPageSavesPowerAndSetsAutomaticSaving() throws Exception {
		// A sticky broadcast of level 45 out of 100, which the page shows as 45%; being sticky, it
		// still reaches a receiver registered later.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		Settings.Secure.putString(app.getContentResolver(), Settings.System.BLUETOOTH_ON, "0");
		// Settings every device has and PowerSaveThread reads.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		View page = open(1);
		assertEquals("Battery", title());
		assertEquals("Battery: 45%", ((TextView) page.findViewById(R.id.battery_level)).getText().toString());
		((CheckBox) page.findViewById(R.id.battery_saving)).performClick();
		// The saving box writes batterysave/issaving at once, before any background thread runs.
		assertTrue(prefs("batterysave").getBoolean("issaving", false));
		// PowerSaveThread took the saving branch: it marks saving in "pref".
		waitFor(() -> prefs("pref").getBoolean("BATTERY_PREF_KEY", false));
		((CheckBox) page.findViewById(R.id.battery_auto_save)).performClick();
		assertTrue(prefs("autosave").getBoolean("isautosave", false));
		// Turning automatic saving on starts AutoECOService.
		assertEquals(AutoECOService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		((SeekBar) page.findViewById(R.id.battery_auto_percent)).setProgress(35);
		// setProgress fires the listener synchronously, storing 35 and updating the label to
		// match.
		assertEquals(35, prefs("autosave").getInt("autosavepercent", 0));
		assertEquals("Start power saving at 35%", ((TextView) page.findViewById(R.id.battery_auto_percent_text)).getText().toString());
		((CheckBox) page.findViewById(R.id.battery_auto_notice)).performClick();
		// The notice box stores its own flag in the same autosave preferences.
		assertTrue(prefs("autosave").getBoolean("isshowautosavenotification", false));
	}

	@Test
	public void brightnessPageWritesTheLevelAndAppliesItToTheWindow() {
		View page = open(6);
		assertEquals("Brightness", title());
		((SeekBar) page.findViewById(R.id.brightness_level)).setProgress(90);
		// Progress 90 is stored as 100 in the system setting. The window brightness is that value
		// over 255, about 0.392.
		assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		assertEquals(100 / 255F, main.getWindow().getAttributes().screenBrightness, 0.001F);
	}

	@Test
	public void volumePageSetsTheStreamsAndTheRingerMode() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Silent before opening, so the mode group must start on volume_silent.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		View page = open(5);
		assertEquals("Volume", title());
		RadioGroup mode = (RadioGroup) page.findViewById(R.id.volume_mode);
		assertEquals(R.id.volume_silent, mode.getCheckedRadioButtonId());
		((SeekBar) page.findViewById(R.id.volume_media)).setProgress(3);
		// Media bar position 3 becomes STREAM_MUSIC volume 3.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		mode.check(R.id.volume_vibrate);
		// Checking vibrate sets the ringer and records mediaVibrate under the key where
		// MainActivityTest finds mediaSilent.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals("mediaVibrate", prefs("pref").getString("SOUND_PREF_KEY", null));
	}

	@Test
	public void settingsPageSwitchesTakeEffectAtOnce() {
		// Each switch on this page writes its setting before performClick returns.
		View page = open(7);
		assertEquals("Settings", title());
		((CheckBox) page.findViewById(R.id.setting_notification_bar)).performClick();
		assertTrue(AppSettings.isNotificationBarEnabled(app));
		// The notification bar switch starts DeviceScanService.
		assertEquals(DeviceScanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		((CheckBox) page.findViewById(R.id.setting_optimize_notice)).performClick();
		assertTrue(AppSettings.isOptimizeNotifyEnabled(app));
		((CheckBox) page.findViewById(R.id.setting_auto_optimize)).performClick();
		// Auto optimize stores a memory ratio of exactly 0.8 (delta 0) and starts
		// AutoOptimizeService.
		assertEquals(0.8F, AppSettings.getAutoOptimizeMemoryRatio(app), 0F);
		assertEquals(AutoOptimizeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		((CheckBox) page.findViewById(R.id.setting_new_app_notice)).performClick();
		assertTrue(prefs("pref_inapp").getBoolean("IN_APP_PREF_KEY_NOTICE_NEWAPP_TYPE", false));
		page.findViewById(R.id.setting_more).performClick();
		// Robolectric records the intent for SettingActivity rather than launching it.
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens SettingActivity as the settings page's row starts it. */
	private SettingActivity openSettingActivity() {
		open(7).findViewById(R.id.setting_more).performClick();
		// Builds SettingActivity from the recorded intent, so it gets whatever extras the page
		// sent.
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void click(ListView list, int position) {
		// Drains the looper so the preference's click handling and any dialog it opens finish
		// before assertions.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingActivityStoresTheCleanTimeFromItsPicker() {
		SettingActivity settings = openSettingActivity();
		// Position 4 is clean_time, which opens a TimePickerDialog.
		click(settings.getListView(), 4);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(9, 5);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		// Hour 9 and minute 5 are stored as 9:05: the minute padded to two digits, the hour not.
		assertEquals("9:05", prefs("optimizer_prefs").getString("clean_time", null));
		assertEquals("9:05", settings.findPreference("clean_time").getSummary());
		// Opened again, the row shows the stored time.
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("9:05", settings.findPreference("clean_time").getSummary());
	}

	@Test
	public void batteryPageShowsSavingThatStartsWhileOpenAndTurnsItOff() throws Exception {
		ContentResolver resolver = app.getContentResolver();
		// Starting state that saving must change and later restore: Bluetooth off, manual
		// brightness at 200 and Wi-Fi on.
		Settings.Secure.putString(resolver, Settings.System.BLUETOOTH_ON, "0");
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 200);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		// Automatic saving is preset at 30 percent, so the page opens with only that box ticked.
		prefs("autosave").edit().putBoolean("isautosave", true).putInt("autosavepercent", 30).commit();
		View page = open(1);
		CheckBox saving = (CheckBox) page.findViewById(R.id.battery_saving);
		CheckBox autoSave = (CheckBox) page.findViewById(R.id.battery_auto_save);
		assertTrue(!saving.isChecked() && autoSave.isChecked());
		// Creating the service by hand lets it react to the battery drop below.
		Robolectric.buildService(AutoECOService.class).create();
		// Level 25 is below the 30 percent threshold, so saving starts.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 25).putExtra("scale", 100));
		shadowOf(Looper.getMainLooper()).idle();
		// ECO_START ticked the box at once.
		assertTrue(saving.isChecked());
		// Saving sets brightness to 30 and turns Wi-Fi off on a background thread.
		waitFor(() -> Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0) == 30 && !wifi.isWifiEnabled());
		saving.performClick();
		// Unticking writes issaving false immediately; the restore comes later from the thread.
		assertFalse(prefs("batterysave").getBoolean("issaving", true));
		// PowerSaveThread restored what the phone had.
		waitFor(() -> Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0) == 200 && wifi.isWifiEnabled());
		autoSave.performClick();
		assertFalse(prefs("autosave").getBoolean("isautosave", true));
		// Turning automatic saving off stops AutoECOService.
		assertEquals(AutoECOService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void settingsPageStopsServicesOnlyWhenNothingElseNeedsThem() {
		// Both services start out needed: the notification bar is on and the ratio is 0.8.
		prefs("app_settings").edit().putBoolean("notification_bar", true)
				.putFloat("auto_optimize_memory_ratio", 0.8F).commit();
		View page = open(7);
		((CheckBox) page.findViewById(R.id.setting_notification_bar)).performClick();
		// Turning the notification bar off stops DeviceScanService.
		assertEquals(DeviceScanService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Automatic cleaning (on by default) still needs AutoOptimizeService.
		CheckBox autoOptimize = (CheckBox) page.findViewById(R.id.setting_auto_optimize);
		autoOptimize.performClick();
		// Auto optimize off clears the ratio to null, yet no service stops.
		assertEquals(null, AppSettings.getAutoOptimizeMemoryRatio(app));
		assertEquals(null, shadowOf(app).getNextStoppedService());
		// With auto_clean false nothing else needs the service, so switching it on and off again
		// stops it.
		prefs("optimizer_prefs").edit().putBoolean("auto_clean", false).commit();
		autoOptimize.performClick();
		autoOptimize.performClick();
		assertEquals(AutoOptimizeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void settingActivityWritesWhatSettingsStoreAndAppSettingsRead() {
		SettingActivity settings = openSettingActivity();
		SettingsStore store = new SettingsStore(app);
		// Position 0 flips the show-system-processes flag, which then reads false.
		click(settings.getListView(), 0);
		assertFalse(store.isShowSystemProcess());
		click(settings.getListView(), 1);
		// Position 1 opens a list dialog; its item 1 stores the happy mode.
		click(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
		assertEquals("happy", store.getChoiceModel());
		click(settings.getListView(), 3);
		click(ShadowAlertDialog.getLatestAlertDialog().getListView(), 2);
		// Position 3 is the clean frequency; item 2 stores 6 hours, which is 21,600,000 ms.
		assertEquals(Long.valueOf(6 * 3600000L), AppSettings.getAutoOptimizeInterval(app));
		click(settings.getListView(), 2);
		// Position 2 turns automatic cleaning off: the interval reads null, the frequency row is
		// disabled and AutoOptimizeService stops.
		assertEquals(null, AppSettings.getAutoOptimizeInterval(app));
		assertFalse(settings.findPreference("clean_frequency").isEnabled());
		assertEquals(AutoOptimizeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		click(settings.getListView(), 2);
		// Turning it back on starts AutoOptimizeService again.
		assertEquals(AutoOptimizeService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
