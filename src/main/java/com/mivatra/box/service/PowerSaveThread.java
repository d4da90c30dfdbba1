/*
 * Switches the device into power-saving settings or back again, depending on the "issaving" flag
 * in the "batterysave" preferences when it runs. When saving, it first records WiFi, Bluetooth,
 * GPS, ringer, vibrate and auto-update as a six-character 0/1 string under "ps" and brightness
 * under "pbs", then applies the user's power-saving choices. When not saving, it reads those
 * records back and restores them. In both cases it sets BATTERY_PREF_KEY, applies the states
 * through SettingSaveOperate, writes brightness to system settings, and posts message 0 so
 * PowerSaveHandler applies the brightness as well.
 */
package com.mivatra.box.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.mivatra.box.managebattery.SettingSaveOperate;

public final class PowerSaveThread extends java.lang.Thread {
	public PowerSaveThread(Context context) {
		// The handler is created here rather than in run, so it is bound to the caller's looper
		// and not to this thread.
		handler = new PowerSaveHandler(this);
		this.context = context;
	}

	/**
	 * Reads one position of the saved state string, where "1" means on and anything else off. A
	 * string that is too short throws; every read happens before any setting changes, so the catch
	 * in run leaves all settings as they were.
	 */
	private static boolean readFlag(String str, int index) {
		return str.substring(index, index + 1).equals("1");
	}

	@Override
	public final void run() {
		super.run();
		try {
			Looper.prepare();
			boolean onWifi;
			boolean onBluetooth;
			@SuppressWarnings("unused")
			boolean onGps;
			boolean onVoice;
			boolean onVibrate;
			boolean onAutoUpdate;
			int lv;
			SharedPreferences prefs = context.getSharedPreferences("batterysave",
					0);
			// 获取wifi状态
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// 取得管理音频的系统服务对象
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (prefs.getBoolean("issaving", false)) {
				// 获取wifi状态
				boolean wifi = wifiManager.isWifiEnabled();
				// 获取蓝牙状态（Secure为系统键值对数据来源）
				boolean bluetooth = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.System.BLUETOOTH_ON).contains("1");

				boolean gps = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.LOCATION_PROVIDERS_ALLOWED).contains(
						LocationManager.GPS_PROVIDER);
				boolean voice = false;
				boolean vibrate = false;
				// 若为声音模式，记录用户设置静音或震动与否，if语句块只记录不改变
				if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
					voice = true;
					vibrate = audioManager
							.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON;
				} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
					voice = false;
					vibrate = false;
				} else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
					voice = false;
					vibrate = true;
				} else {
					vibrate = true;
					voice = true;
				}
				boolean bAutoUpdate = SettingSaveOperate.getAutoUpdateState() == 1;
				// Automatic brightness mode is recorded as -1; otherwise the manual level is
				// recorded, defaulting to 180.
				int bright = Settings.System
						.getInt(context.getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? -1
						: Settings.System.getInt(context.getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, 180);
				// The array order fixes the string positions: wifi, bluetooth, gps, voice,
				// vibrate, auto-update. For example, only WiFi and sound on gives "100100", which
				// the readFlag indices below decode in the same order.
				boolean states[] = { wifi, bluetooth, gps, voice, vibrate,
						bAutoUpdate };
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < states.length; i++) {
					sb.append(states[i] ? 1 : 0);
				}

				// 记录系统原始值
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("ps", sb.toString());
				editor.putInt("pbs", bright);
				// The original values must be stored before the changes below; otherwise a later
				// restore would read the power-saving values back.
				editor.commit();

				onWifi = prefs.getBoolean("wifi", false);
				onBluetooth = prefs.getBoolean("bluetooth", false);
				onGps = prefs.getBoolean("gps", false);
				onVoice = prefs.getBoolean("voice", false);
				onVibrate = prefs.getBoolean("vibration", false);
				onAutoUpdate = prefs.getBoolean("autoupdate", false);
				// Power-saving brightness defaults to 30 when the user has set none.
				lv = prefs.getInt("lv", 30);
				SharedPreferences preferences = context.getSharedPreferences(
						"pref", 0);
				SharedPreferences.Editor preferenceEditor = preferences.edit();
				preferenceEditor.putBoolean(
						"BATTERY_PREF_KEY", true);
				preferenceEditor.commit();

			} else {
				// With nothing recorded, the restore turns every state off and sets manual
				// brightness to 180.
				String savedStates = prefs.getString("ps", "000000");
				onWifi = readFlag(savedStates, 0);
				onBluetooth = readFlag(savedStates, 1);
				onGps = readFlag(savedStates, 2);
				onVoice = readFlag(savedStates, 3);
				onVibrate = readFlag(savedStates, 4);
				onAutoUpdate = readFlag(savedStates, 5);
				lv = prefs.getInt("pbs", 180);

				SharedPreferences preferences = context.getSharedPreferences(
						"pref", 0);
				SharedPreferences.Editor preferenceEditor = preferences.edit();
				preferenceEditor.putBoolean(
						"BATTERY_PREF_KEY", false);
				preferenceEditor.commit();
			}

			// 设置wifi状态
			SettingSaveOperate.setWifiEnabled(wifiManager, onWifi);
			// 设置蓝牙状态
			SettingSaveOperate.setBluetoothEnabled(context, onBluetooth);
			// 设置自动更新
			SettingSaveOperate.setAutoUpdate(onAutoUpdate);
			// 设置声音震动
			SettingSaveOperate.setSoundAndVibrate(audioManager, onVoice, onVibrate);
			// 若自动与原始值来源于系统，则恢复系统自动亮度；否则设置亮度为原始值
			if (lv == -1) {
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				// 否则，恢复原始值
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE,
						Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS, lv);
				// System brightness runs from 0 to 255, so dividing gives a fraction; for example,
				// 180 becomes about 0.71.
				this.brightness = lv / 255f;
				// 获取亮度设置通道handler，发送消息
				handler.sendEmptyMessage(0);
			}

		} catch (Exception exception) {
			// A failure, such as being refused permission to write system settings, stops the
			// remaining steps and is printed. Settings already applied stay as they are.
			exception.printStackTrace();
		}
	}

	Handler handler;
	// 传入的应用程序Context对象，用于初始化系统服务
	Context context;
	// 待设置屏幕亮度值
	float brightness;
}
