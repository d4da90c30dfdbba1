/*
 * Sends the install report once per install. Until the hasuserinfoupdate flag is set, it reads the
 * MAC address and queues an InstallLogRunnable on RCThreadPool. The flag is written before the
 * upload runs, so a failed upload is not retried. A null MAC address leaves the flag unset, so the
 * next call tries again.
 */
package com.nordetix.apps;

import android.app.Activity;
import android.content.SharedPreferences;

import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.moreapp.util.RCThreadPool;

public final class UserInfoStartupTask extends StartupTask {

	@Override
	public final void execute(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("applicationstart", 0);
		if (!prefs.getBoolean("hasuserinfoupdate", false)) {
			String macAddress = RCAppUtils.getMACAddress(activity);
			//存下安装信息
			if (macAddress != null) {
				activity.getSharedPreferences("applicationstart", 0).edit().putBoolean("hasuserinfoupdate", true).commit();
				RCThreadPool.getInstance().addTask(new InstallLogRunnable(this, activity, macAddress));
			}
		}
		activity.getSharedPreferences("applicationstart", 0).edit().putBoolean("hascreateshortcut", true).commit();
	}
}
