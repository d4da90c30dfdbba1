/*
 * Receives the time picked in SettingActivity's time dialog and writes the hour and minute into
 * the owner's calendar. It then shows the time as the preference summary and stores the same text
 * under "clean_time".
 */
package com.mivatra.box.managesystem;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

final class CleanTimeListener implements TimePickerDialog.OnTimeSetListener {
	final SettingActivity owner;

	CleanTimeListener(SettingActivity settingactivity) {
		super();
		owner = settingactivity;
	}

	public final void onTimeSet(TimePicker timepicker, int hourOfDay, int minute) {
		owner.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		owner.calendar.set(Calendar.MINUTE, minute);
		String time = null;
		// Minutes below 10 get a leading zero but hours never do: 7:05 becomes "7:05" and 14:30
		// stays "14:30".
		if (owner.calendar.get(Calendar.MINUTE) < 10) {
			time = (new StringBuilder())
					.append(Integer.toString(owner.calendar.get(Calendar.HOUR_OF_DAY))).append(":0")
					.append(Integer.toString(owner.calendar.get(Calendar.MINUTE))).toString();
		} else {
			time = (new StringBuilder())
					.append(Integer.toString(owner.calendar.get(Calendar.HOUR_OF_DAY))).append(":")
					.append(Integer.toString(owner.calendar.get(Calendar.MINUTE))).toString();
		}

		owner.cleanTimePreference.setSummary(time);
		owner.editor.putString("clean_time", time);
		// commit writes the preference synchronously, before this method returns.
		owner.editor.commit();
	}
}
