/*
 * Reads three settings and starts each service on its own. Starting a service that is already
 * running just sends it another start. Nothing here stops a service whose setting is off.
 */
package com.mivatra.box.launch;

import android.content.Context;
import android.content.Intent;

import com.mivatra.box.config.AppSettings;
import com.mivatra.box.service.AutoECOService;
import com.mivatra.box.service.AutoOptimizeService;
import com.mivatra.box.service.DeviceScanService;

/**
 * Starts the background services whose settings are on; run at the app's start and after a reboot.
 */
public final class LaunchTasks {

	public static void run(Context context) {
		if (AppSettings.isNotificationBarEnabled(context)) {
			context.startService(new Intent(context, DeviceScanService.class));
		}
		// Either trigger is enough: a memory ratio above 0, or automatic cleaning turned on with a
		// whole-number frequency.
		if (AppSettings.getAutoOptimizeMemoryRatio(context) != null
				|| AppSettings.getAutoOptimizeInterval(context) != null) {
			context.startService(new Intent(context, AutoOptimizeService.class));
		}
		if (context.getSharedPreferences("autosave", Context.MODE_PRIVATE).getBoolean("isautosave", false)) {
			context.startService(new Intent(context, AutoECOService.class));
		}
	}
}
