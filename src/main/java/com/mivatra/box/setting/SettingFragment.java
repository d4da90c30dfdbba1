/*
 * Binds four check boxes to stored switches. Each box starts from its saved value, and
 * onCheckedChanged commits the new value at once. For the notification bar and automatic
 * optimization it also starts or stops the matching service. The last row opens SettingActivity.
 */
package com.mivatra.box.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.mivatra.box.AnalyticsFragment;
import com.mivatra.box.R;
import com.mivatra.box.config.AppSettings;
import com.mivatra.box.managesystem.SettingActivity;
import com.mivatra.box.service.AutoOptimizeService;
import com.mivatra.box.service.DeviceScanService;

/**
 * Settings page: the app's own switches (AppSettings' keys and pref_inapp's new-app notice), each
 * taking effect at once, and a row that opens SettingActivity.
 */
public final class SettingFragment extends AnalyticsFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/** The used share of memory at which the memory trigger optimizes. */
	private static final float autoOptimizeRatio = 0.8F;
	CheckBox notificationBarBox;
	CheckBox optimizeNoticeBox;
	CheckBox autoOptimizeBox;
	CheckBox newAppNoticeBox;
	SharedPreferences prefs;
	SharedPreferences inAppPrefs;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting, container, false);
		Context context = getActivity();
		// Holds the keys notification_bar, optimize_notify and auto_optimize_memory_ratio, written
		// directly below.
		prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
		inAppPrefs = context.getSharedPreferences("pref_inapp", Context.MODE_PRIVATE);
		notificationBarBox = (CheckBox) view.findViewById(R.id.setting_notification_bar);
		notificationBarBox.setChecked(AppSettings.isNotificationBarEnabled(context));
		optimizeNoticeBox = (CheckBox) view.findViewById(R.id.setting_optimize_notice);
		optimizeNoticeBox.setChecked(AppSettings.isOptimizeNotifyEnabled(context));
		autoOptimizeBox = (CheckBox) view.findViewById(R.id.setting_auto_optimize);
		// Any ratio AppSettings reports, non-null, counts as on.
		autoOptimizeBox.setChecked(AppSettings.getAutoOptimizeMemoryRatio(context) != null);
		newAppNoticeBox = (CheckBox) view.findViewById(R.id.setting_new_app_notice);
		newAppNoticeBox.setChecked(inAppPrefs.getBoolean("IN_APP_PREF_KEY_NOTICE_NEWAPP_TYPE", false));
		// Listeners are attached only after every setChecked, so restoring the saved states writes
		// nothing and starts no service.
		notificationBarBox.setOnCheckedChangeListener(this);
		optimizeNoticeBox.setOnCheckedChangeListener(this);
		autoOptimizeBox.setOnCheckedChangeListener(this);
		newAppNoticeBox.setOnCheckedChangeListener(this);
		view.findViewById(R.id.setting_more).setOnClickListener(this);
		return view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		Context context = getActivity();
		if (button == notificationBarBox) {
			prefs.edit().putBoolean("notification_bar", isChecked).commit();
			Intent service = new Intent(context, DeviceScanService.class);
			// DeviceScanService runs exactly while this box is on.
			if (isChecked) {
				context.startService(service);
			} else {
				context.stopService(service);
			}
		} else if (button == optimizeNoticeBox) {
			prefs.edit().putBoolean("optimize_notify", isChecked).commit();
		} else if (button == autoOptimizeBox) {
			// Off stores 0 rather than removing the key; on stores 0.8, i.e. optimize once 80% of
			// memory is in use.
			prefs.edit().putFloat("auto_optimize_memory_ratio",
					isChecked ? autoOptimizeRatio : 0F).commit();
			Intent service = new Intent(context, AutoOptimizeService.class);
			// The service also serves the interval trigger, so it stops only when that is off too.
			if (isChecked) {
				context.startService(service);
			} else if (AppSettings.getAutoOptimizeInterval(context) == null) {
				context.stopService(service);
			}
		} else {
			// Any other box is newAppNoticeBox.
			inAppPrefs.edit().putBoolean("IN_APP_PREF_KEY_NOTICE_NEWAPP_TYPE", isChecked).commit();
		}
	}

	@Override
	public final void onClick(View v) {
		// Opens the process-list settings screen.
		startActivity(new Intent(getActivity(), SettingActivity.class));
	}
}
