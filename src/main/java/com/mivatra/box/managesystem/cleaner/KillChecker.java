package com.mivatra.box.managesystem.cleaner;

import android.content.Context;
import android.content.pm.PackageManager;

public final class KillChecker {
	private static PackageManager packageManager;
	
	/**
	 * Returns false when the package holds either permission, is important to
	 * ImportantProcessFilter, or appears among widget process names; a name that is no installed
	 * package, such as a secondary process, holds no permission. Returns true otherwise, including
	 * when a check throws, such as before loadReceivers has run.
	 */
	public static boolean isKillable(String packageName, Context context) {
        boolean flag = true;
        packageManager = context.getApplicationContext().getPackageManager();
        
        try {
            if((packageManager.checkPermission("android.permission.BIND_DEVICE_ADMIN", packageName) == PackageManager.PERMISSION_GRANTED) || 
                (packageManager.checkPermission("android.permission.BIND_APPWIDGET", packageName) == PackageManager.PERMISSION_GRANTED) || ImportantProcessFilter.isImportant(packageName) || ReceiverRegistry.widgetProcessNames.contains(packageName)){
                flag = false;
            }
        }
        catch(Exception e){
            System.out.println("i have trouble when judgekill");
            e.printStackTrace();
        }
        return flag;
    }
}
