/*
 * Decides whether an app may live on external storage by reading its installLocation through
 * reflection, first from ApplicationInfo and otherwise from PackageInfo.
 */
package com.mivatra.box.appscan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.lang.reflect.Field;

public final class InstallLocationChecker {
	private boolean locationKnown = false;
	private int installLocation   = PackageInfo.INSTALL_LOCATION_UNSPECIFIED;
	private PackageInfo packageInfo;
  
	public final boolean isMovable(ApplicationInfo appInfo, PackageManager packageManager) {
  		// try to get install location from ApplicationInfo
  		try {
  			// Each call sets locationKnown and installLocation anew, so a value from an earlier
  			// app is never reused.
  			final Field installLocationField = ApplicationInfo.class.getField("installLocation");
  			installLocation = installLocationField.getInt(appInfo);
  			locationKnown = true;
  		} catch (Exception e) {
  			locationKnown = false;
  		}
  
  		// try to get install location from PackageInfo
  		if (!locationKnown) {
  			try {
  				packageInfo = packageManager.getPackageInfo(appInfo.packageName,
  					PackageManager.GET_SIGNATURES | PackageManager.GET_DISABLED_COMPONENTS
  					| PackageManager.GET_UNINSTALLED_PACKAGES);
  			} catch (NameNotFoundException e) {
  				// Without package info the location cannot be read, so the app is reported as not
  				// movable.
  				return false;
  			}
  			try {
  				final Field installLocationField = PackageInfo.class.getField("installLocation");
  				installLocation = installLocationField.getInt(packageInfo);
  			} catch (Exception e) {
  				return false;
  			}
  		}
  
  		// Return whether app is movable or not.
  		return ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) // on external storage
  		  || (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
  		    && ((appInfo.flags & 0x20000000) == 0)
  		    && (installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL || installLocation == PackageInfo.INSTALL_LOCATION_AUTO));                // not system, location auto or preferExternal
	}
  
}
