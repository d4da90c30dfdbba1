/*
 * At process start, before any activity, service or receiver is created, calls
 * ReceiverRegistry.loadReceivers once.
 */
package com.mivatra.box;

import android.app.Application;

import com.mivatra.box.managesystem.cleaner.ReceiverRegistry;

public class SuperOptimizeApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		ReceiverRegistry.loadReceivers(this);
	}

}
