package com.mivatra.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivatra.box.launch.LaunchTasks;

/**
 * After a reboot, starts again the background services whose settings are on.
 */
public class BootReciever extends BroadcastReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {
		LaunchTasks.run(context);
	}
	
	}
