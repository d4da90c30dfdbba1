package com.mivatra.box.managesystem;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.util.Calendar;

/**
 * Settings of the process list, stored in optimizer_prefs. CleanTimeListener writes the chosen
 * clean time through calendar, cleanTimePreference and editor.
 */
public class SettingActivity extends PreferenceActivity {
	Calendar calendar;
	Preference cleanTimePreference;
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		calendar = Calendar.getInstance();
		editor = getSharedPreferences("optimizer_prefs", 0).edit();
	}
}
