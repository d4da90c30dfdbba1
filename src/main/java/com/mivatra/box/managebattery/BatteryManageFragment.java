/*
 * The view setup puts the saved auto-save values into the widgets before setting their listeners,
 * so loading them writes nothing back. One receiver, registered in onResume and removed in
 * onPause, gets both the battery broadcasts and ECO_START while the page is resumed. Each change
 * is committed to its preferences at once. The saving box starts PowerSaveThread, and the
 * auto-save box starts or stops AutoECOService.
 */
package com.mivatra.box.managebattery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivatra.box.AnalyticsFragment;
import com.mivatra.box.R;
import com.mivatra.box.service.AutoECOService;
import com.mivatra.box.service.PowerSaveThread;

/**
 * Battery page: the battery level, the power-saving switch (batterysave: issaving) and automatic
 * power saving (autosave: isautosave, autosavepercent, isshowautosavenotification).
 */
public final class BatteryManageFragment extends AnalyticsFragment implements
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	TextView levelText;
	CheckBox savingBox;
	CheckBox autoSaveBox;
	TextView percentText;
	SeekBar percentBar;
	CheckBox noticeBox;
	SharedPreferences savePrefs;
	SharedPreferences autoPrefs;

	/**
	 * Shows the level of every battery-changed broadcast, the sticky one first, and ticks the
	 * saving box when AutoECOService starts saving (ECO_START).
	 */
	private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ECO_START carries no level extras, so the method returns before any level is worked
			// out.
			if ("com.mivatra.box.ECO_START".equals(intent.getAction())) {
				showSaving();
				return;
			}
			// Multiplying before dividing keeps the integer result: level 45 of scale 50 gives
			// 4500 / 50 = 90, whereas 45 / 50 first would give 0. A missing scale counts as 100.
			int level = 100 * intent.getIntExtra("level", 0) / intent.getIntExtra("scale", 100);
			levelText.setText(getString(R.string.battery_level, level));
		}
	};

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.battery_manage, container, false);
		savePrefs = getActivity().getSharedPreferences("batterysave", Context.MODE_PRIVATE);
		autoPrefs = getActivity().getSharedPreferences("autosave", Context.MODE_PRIVATE);
		levelText = (TextView) view.findViewById(R.id.battery_level);
		savingBox = (CheckBox) view.findViewById(R.id.battery_saving);
		autoSaveBox = (CheckBox) view.findViewById(R.id.battery_auto_save);
		autoSaveBox.setChecked(autoPrefs.getBoolean("isautosave", false));
		percentText = (TextView) view.findViewById(R.id.battery_auto_percent_text);
		percentBar = (SeekBar) view.findViewById(R.id.battery_auto_percent);
		// Defaults to 20 when nothing is saved. The text takes the bar's own progress, so it shows
		// the value the bar actually kept.
		percentBar.setProgress(autoPrefs.getInt("autosavepercent", 20));
		percentText.setText(getString(R.string.battery_auto_percent, percentBar.getProgress()));
		noticeBox = (CheckBox) view.findViewById(R.id.battery_auto_notice);
		noticeBox.setChecked(autoPrefs.getBoolean("isshowautosavenotification", false));
		autoSaveBox.setOnCheckedChangeListener(this);
		percentBar.setOnSeekBarChangeListener(this);
		noticeBox.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Runs before the receiver is registered, so the box is already correct for any ECO_START
		// sent while the page was paused.
		showSaving();
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("com.mivatra.box.ECO_START");
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once, and
		// the text is filled without waiting for a change.
		getActivity().registerReceiver(batteryReceiver, filter);
	}

	/**
	 * Saving may have been started by AutoECOService meanwhile; the listener is set after the
	 * state so showing it changes nothing.
	 */
	void showSaving() {
		savingBox.setOnCheckedChangeListener(null);
		savingBox.setChecked(savePrefs.getBoolean("issaving", false));
		savingBox.setOnCheckedChangeListener(this);
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Matches the registration in onResume, so the receiver is registered exactly once while
		// the page is resumed.
		getActivity().unregisterReceiver(batteryReceiver);
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (button == savingBox) {
			// Committed before the thread starts, which reads issaving to choose between applying
			// the saving profile and restoring what was recorded.
			savePrefs.edit().putBoolean("issaving", isChecked).commit();
			// Passing the application context, not the activity, means the thread doesn't hold on
			// to this page's activity.
			new PowerSaveThread(getActivity().getApplicationContext()).start();
		} else if (button == autoSaveBox) {
			// LaunchTasks reads this same key, so AutoECOService is started again at the app's
			// start and after a reboot.
			autoPrefs.edit().putBoolean("isautosave", isChecked).commit();
			Intent service = new Intent(getActivity(), AutoECOService.class);
			if (isChecked) {
				getActivity().startService(service);
			} else {
				getActivity().stopService(service);
			}
		} else {
			autoPrefs.edit().putBoolean("isshowautosavenotification", isChecked).commit();
		}
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Committed on every step of a drag, not only when the touch ends, so the empty tracking
		// callbacks have nothing to do.
		autoPrefs.edit().putInt("autosavepercent", progress).commit();
		percentText.setText(getString(R.string.battery_auto_percent, progress));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
