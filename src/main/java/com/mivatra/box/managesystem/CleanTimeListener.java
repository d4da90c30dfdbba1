package com.mivatra.box.managesystem;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * Stores the chosen daily clean time as "H:MM" and shows it as the preference summary.
 */
final class CleanTimeListener implements TimePickerDialog.OnTimeSetListener {
	final SettingActivity owner;

	CleanTimeListener(SettingActivity settingactivity) {
		super();
		owner = settingactivity;
	}

	/**
	 * i is the hour (0–23) and j the minute (0–59) chosen in the picker.
	 */
	public final void onTimeSet(TimePicker timepicker, int i, int j) {
		// Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE.
		owner.calendar.set(11, i);
		owner.calendar.set(12, j);
		String s = null;
		// Only the minute is zero-padded: 9:05 gives "9:05", 21:30 gives "21:30". The hour is
		// never padded.
		if (owner.calendar.get(12) < 10) {
			s = (new StringBuilder())
					.append(Integer.toString(owner.calendar.get(11))).append(":0")
					.append(Integer.toString(owner.calendar.get(12))).toString();
		} else {
			s = (new StringBuilder())
					.append(Integer.toString(owner.calendar.get(11))).append(":")
					.append(Integer.toString(owner.calendar.get(12))).toString();
		}

		// The summary and the stored value are the same string.
		owner.cleanTimePreference.setSummary(s);
		owner.editor.putString("clean_time", s);
		// commit writes synchronously. Its boolean result is ignored.
		owner.editor.commit();
	}
}
