/*
 * Lets the user edit the process-list and automatic-cleaning preferences. The preference framework
 * stores each row in optimizer_prefs. The clean_time row shows the stored time as its summary and
 * opens a 24-hour picker. Toggling auto_clean starts or stops AutoOptimizeService at once.
 */
package com.mivatra.box.managesystem;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.mivatra.box.R;
import com.mivatra.box.config.AppSettings;
import com.mivatra.box.service.AutoOptimizeService;

import java.util.Calendar;

/**
 * Settings of the process list and of automatic cleaning, stored in optimizer_prefs (SettingsStore
 * reads them). The clean-time row opens a time picker; CleanTimeListener writes the chosen time
 * through calendar, cleanTimePreference and editor.
 */
public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
	Calendar calendar;
	Preference cleanTimePreference;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede addPreferencesFromResource so the rows read and write optimizer_prefs
		// instead of the default file.
		getPreferenceManager().setSharedPreferencesName("optimizer_prefs");
		addPreferencesFromResource(R.xml.optimizer_settings);
		// The picker opens at the time this screen was created, not at the stored time.
		calendar = Calendar.getInstance();
		editor = getSharedPreferences("optimizer_prefs", 0).edit();
		cleanTimePreference = findPreference("clean_time");
		// The summary stays empty until a time has been stored.
		cleanTimePreference.setSummary(getSharedPreferences("optimizer_prefs", 0).getString("clean_time", null));
		cleanTimePreference.setOnPreferenceClickListener(this);
		findPreference("auto_clean").setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		new TimePickerDialog(this, new CleanTimeListener(this), calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true).show();
		// Reports the click as handled; the chosen time is saved later by CleanTimeListener.
		return true;
	}

	/** Automatic cleaning takes effect at once: AutoOptimizeService runs it and the memory trigger. */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Intent service = new Intent(this, AutoOptimizeService.class);
		// newValue is the switch's new state, so the cast assumes auto_clean is a two-state
		// preference.
		if (((Boolean) newValue).booleanValue()) {
			startService(service);
		} else if (AppSettings.getAutoOptimizeMemoryRatio(this) == null) {
			stopService(service);
		}
		// Returning true lets the framework store the new value.
		return true;
	}
}
