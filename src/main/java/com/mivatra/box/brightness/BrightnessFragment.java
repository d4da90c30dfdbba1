package com.mivatra.box.brightness;

import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.mivatra.box.AnalyticsFragment;
import com.mivatra.box.R;
import com.mivatra.box.managebattery.SettingSaveOperate;

/**
 * Brightness page: the system brightness level (10 to 255) and automatic brightness. Each change
 * is written to the system settings and shown on this window at once.
 */
public final class BrightnessFragment extends AnalyticsFragment implements
		CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	/** The bar starts here, so the screen is never set quite dark. */
	private static final int MIN_LEVEL = 10;
	SeekBar levelBar;
	CheckBox autoBox;
	ContentResolver resolver;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brightness, container, false);
		resolver = getActivity().getContentResolver();
		levelBar = (SeekBar) view.findViewById(R.id.brightness_level);
		levelBar.setProgress(Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 180) - MIN_LEVEL);
		autoBox = (CheckBox) view.findViewById(R.id.brightness_auto);
		autoBox.setChecked(Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == 1);
		levelBar.setEnabled(!autoBox.isChecked());
		levelBar.setOnSeekBarChangeListener(this);
		autoBox.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, isChecked ? 1 : 0);
		levelBar.setEnabled(!isChecked);
		// -1 lets the window follow the system again; manual mode shows the bar's level.
		SettingSaveOperate.setBrightness(getActivity(),
				isChecked ? -1F : (levelBar.getProgress() + MIN_LEVEL) / 255F);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int level = progress + MIN_LEVEL;
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, level);
		SettingSaveOperate.setBrightness(getActivity(), level / 255F);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
