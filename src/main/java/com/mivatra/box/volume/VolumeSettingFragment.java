/*
 * Builds three seek bars from parallel arrays plus a ringer-mode radio group. Each bar starts at
 * its stream's current level and range, and moving it sets that stream's volume immediately.
 * Checking a mode sets the ringer mode and commits the matching name.
 */
package com.mivatra.box.volume;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.mivatra.box.AnalyticsFragment;
import com.mivatra.box.R;

/**
 * Volume page: a bar for each of the ring, media and alarm streams, and the ringer mode, which is
 * also kept under SOUND_PREF_KEY ("pref") as mediaNormal, mediaVibrate or mediaSilent, the values
 * MainActivity stores at the first start.
 */
public final class VolumeSettingFragment extends AnalyticsFragment implements
		SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Parallel to barIds: index i pairs a stream with its bar.
	 */
	private static final int[] streams = { AudioManager.STREAM_RING, AudioManager.STREAM_MUSIC,
			AudioManager.STREAM_ALARM };
	private static final int[] barIds = { R.id.volume_ring, R.id.volume_media, R.id.volume_alarm };
	AudioManager audioManager;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.volume_setting, container, false);
		audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		for (int i = 0; i < streams.length; i++) {
			SeekBar bar = (SeekBar) view.findViewById(barIds[i]);
			// The range runs from 0 to the stream's maximum, so progress equals the volume index.
			bar.setMax(audioManager.getStreamMaxVolume(streams[i]));
			bar.setProgress(audioManager.getStreamVolume(streams[i]));
			// The tag tells onProgressChanged which stream the bar sets.
			bar.setTag(Integer.valueOf(streams[i]));
			bar.setOnSeekBarChangeListener(this);
		}
		RadioGroup modeGroup = (RadioGroup) view.findViewById(R.id.volume_mode);
		int mode = audioManager.getRingerMode();
		// Any ringer mode other than normal or silent shows as vibrate.
		modeGroup.check(mode == AudioManager.RINGER_MODE_NORMAL ? R.id.volume_normal
				: mode == AudioManager.RINGER_MODE_SILENT ? R.id.volume_silent : R.id.volume_vibrate);
		// Attached after check, so showing the current mode doesn't set it again or write the
		// preference.
		modeGroup.setOnCheckedChangeListener(this);
		return view;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		int mode;
		String option;
		if (checkedId == R.id.volume_normal) {
			mode = AudioManager.RINGER_MODE_NORMAL;
			option = "mediaNormal";
		} else if (checkedId == R.id.volume_silent) {
			mode = AudioManager.RINGER_MODE_SILENT;
			option = "mediaSilent";
		} else {
			// Any other id, including the vibrate button, falls through to vibrate.
			mode = AudioManager.RINGER_MODE_VIBRATE;
			option = "mediaVibrate";
		}
		audioManager.setRingerMode(mode);
		getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
				.putString("SOUND_PREF_KEY", option).commit();
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Flags 0 shows no system volume UI; this runs for every progress change, whether or not
		// the user made it.
		audioManager.setStreamVolume(((Integer) seekBar.getTag()).intValue(), progress, 0);
	}

	/**
	 * Nothing to do, since the volume is already set during the drag.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
