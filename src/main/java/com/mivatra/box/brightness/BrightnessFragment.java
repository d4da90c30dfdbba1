/*
 * The bar holds the level minus minLevel. Each change writes the system setting and also sets the
 * brightness of this activity's window, so the screen follows the bar at once.
 */
package com.mivatra.box.brightness;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.mivatra.box.AnalyticsFragment;
import com.mivatra.box.R;
import com.mivatra.box.managebattery.SettingSaveOperate;

/**
 * Brightness page: the system brightness level (10 to 255). Each change is written to the system
 * settings and shown on this window at once.
 */
public final class BrightnessFragment extends AnalyticsFragment implements
		SeekBar.OnSeekBarChangeListener {
	/** The bar starts here, so the screen is never set quite dark. */
	private static final int minLevel = 10;
	SeekBar levelBar;
	ContentResolver resolver;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brightness, container, false);
		resolver = getActivity().getContentResolver();
		levelBar = (SeekBar) view.findViewById(R.id.brightness_level);
		// A missing setting reads as 180, so the bar starts at 170. A stored level of 10 starts
		// the bar at 0.
		levelBar.setProgress(Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 180) - minLevel);
		// The listener is set after setProgress, so the starting value isn't written back to the
		// settings.
		levelBar.setOnSeekBarChangeListener(this);
		return view;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// For example, progress 90 gives level 100. That is stored as 100 and passed to the window
		// as 100 / 255, about 0.39.
		int level = progress + minLevel;
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, level);
		// getActivity() is an Activity, so setBrightness sets this window's override rather than
		// writing the system setting a second time.
		SettingSaveOperate.setBrightness(getActivity(), level / 255F);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
