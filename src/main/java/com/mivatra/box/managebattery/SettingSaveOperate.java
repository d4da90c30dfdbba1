/*
 * Static helpers over the platform settings APIs. Each takes what it needs and applies one value.
 * Nothing here records the previous state; getAutoUpdateState is the only read.
 */
package com.mivatra.box.managebattery;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Applies one device setting each: brightness, Wi-Fi, Bluetooth, automatic sync, ringer and
 * vibration.
 */
public final class SettingSaveOperate {

	/**
	 * brightness is a fraction (0 to 1). An activity's window takes it at once; any other context
	 * writes it to the system level (0 to 255).
	 */
	public static void setBrightness(Context context, float brightness) {
		if (context instanceof Activity) {
			WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
			// screenBrightness is a 0-to-1 override that applies only to this window; the system
			// setting stays as it was.
			params.screenBrightness = brightness;
			((Activity) context).getWindow().setAttributes(params);
		} else {
			// For example, 0.5 × 255 = 127.5, which rounds to 128.
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
					Math.round(brightness * 255F));
		}
	}

	public static void setWifiEnabled(WifiManager wifiManager, boolean enabled) {
		// Hands the request on; the result that setWifiEnabled returns is ignored.
		wifiManager.setWifiEnabled(enabled);
	}

	/**
	 * Does nothing on a device without Bluetooth.
	 */
	public static void setBluetoothEnabled(Context context, boolean enabled) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return;
		}
		if (enabled) {
			// enable and disable return once the change has begun; the adapter finishes switching
			// later.
			adapter.enable();
		} else {
			adapter.disable();
		}
	}

	/**
	 * Automatic update is the device's automatic sync.
	 */
	public static void setAutoUpdate(boolean enabled) {
		ContentResolver.setMasterSyncAutomatically(enabled);
	}

	/**
	 * 1 when automatic sync is on, else 0.
	 */
	public static int getAutoUpdateState() {
		return ContentResolver.getMasterSyncAutomatically() ? 1 : 0;
	}

	/**
	 * Sound gives the normal ringer (vibrating on ring or not), vibration alone the vibrate mode,
	 * neither silence.
	 */
	public static void setSoundAndVibrate(AudioManager audioManager, boolean voice, boolean vibrate) {
		if (voice) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			// The vibrate setting is set only in this branch. Vibrate mode vibrates on ring by
			// itself, and silent mode doesn't ring.
			audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
					vibrate ? AudioManager.VIBRATE_SETTING_ON : AudioManager.VIBRATE_SETTING_OFF);
		} else if (vibrate) {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}
}
