package com.mivatra.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts but does nothing with them, because onReceive has an empty body.
 */
public class BootReciever extends BroadcastReceiver {
	

	@Override
	public void onReceive(Context context, Intent intent) {
	}
	
	}
