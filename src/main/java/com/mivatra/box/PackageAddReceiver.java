/*
 * Handles a broadcast whose data string carries a package name after "package:". If the in-app
 * preference for new-app notices is on, it checks whether the app sits on internal storage, can
 * move to external storage and has a launch intent. Such an app gets a notification that names it.
 * Separately, the package is then written to the app database with its label, version name and
 * code, install-file date and a location class. An existing record is updated and a new one is
 * inserted, and the app's size is fetched along with either step.
 */
package com.mivatra.box;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.mivatra.box.appscan.AppSizeFetcher;
import com.mivatra.box.appscan.InstallLocationChecker;
import com.mivatra.box.data.AppDatabase;

import java.io.File;
import java.util.Calendar;

public class PackageAddReceiver extends BroadcastReceiver {
	private AppDatabase appDatabase;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final SharedPreferences pref1 = context.getSharedPreferences("pref_inapp", Context.MODE_PRIVATE);
		// Defaults to false, so notices stay off until the preference is set.
		boolean enableNewAppNotification = pref1.getBoolean("IN_APP_PREF_KEY_NOTICE_NEWAPP_TYPE", false);
		
		String result=intent.getDataString();  
        // For example, "package:com.example.app" splits into "" and "com.example.app", so index 1
        // holds the package name.
        String partsString[] = result.split("package:", 0);
        
        final PackageManager pm = context.getPackageManager();
        if (enableNewAppNotification && partsString.length > 0 && partsString[1] != null)
        {
        	try {
        		final ApplicationInfo info = pm.getApplicationInfo(partsString[1], 0);
        		final String appName = info.loadLabel(pm).toString();
        		
        		InstallLocationChecker locationChecker = new InstallLocationChecker();
        		
        		// If this lookup fails, packageInfo stays null; that suppresses the notice but the
        		// record is still kept.
        		PackageInfo packageInfo = null;
	   		  	try {
					packageInfo = pm.getPackageInfo(info.packageName, 
					  		PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS | 
							PackageManager.GET_SIGNATURES);
				} catch (NameNotFoundException e1) {}
	   		  	
			  // An app not already on external storage that can move there gets a notice that names
			  // it and opens it.
			  final Intent launchIntent = pm.getLaunchIntentForPackage(info.packageName);
			  // FLAG_EXTERNAL_STORAGE is set when the app already lives on external storage, so
			  // only apps still on internal storage qualify.
			  if (packageInfo != null && (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0
					  && locationChecker.isMovable(info, pm) && launchIntent != null) {
				  Notification notification = new Notification();
				  notification.icon = R.drawable.notify_icon;
				  // Auto-cancel removes the notification once it is tapped.
				  notification.flags = Notification.FLAG_AUTO_CANCEL;
				  // With request code 100 and FLAG_UPDATE_CURRENT, an existing pending intent is
				  // updated to this launch intent. The fixed notify id 22225 makes a newer notice
				  // replace the older one instead of stacking.
				  notification.setLatestEventInfo(context, context.getString(R.string.app_name),
						  context.getString(R.string.new_app_movable, appName),
						  PendingIntent.getActivity(context, 100, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				  ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
						  .notify(22225, notification);
			  }
        	}
        	catch (NameNotFoundException e) {}
    	
        }

		// A new database helper is made on each broadcast, replacing the one from the last call.
		appDatabase = new AppDatabase(context);
		
		// Runs whatever the notice setting is, and repeats its own lookups. Any exception from the
		// lookups, the size fetch or the database calls is caught and printed.
		if(partsString.length>0 && partsString[1]!=null) {
	  		  try{  
			  InstallLocationChecker locationChecker = new InstallLocationChecker();
			  AppSizeFetcher sizeFetcher = new AppSizeFetcher(context);
	          final ApplicationInfo info = pm.getApplicationInfo(partsString[1], 0);
	          
	  		  PackageInfo packageInfo = pm.getPackageInfo(info.packageName, 
					  PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS | 
					  PackageManager.GET_SIGNATURES);
	  		  
	  		  final String appName = info.loadLabel(pm).toString();
	          final String version = packageInfo.versionName;
	          final String versionCode = String.valueOf(packageInfo.versionCode);
	          
	          // The three possible values are the same names that MainActivity queries to detect a
	          // first run.
	          String from = "";
	  		  
	  		  // apps that cannot be moved are recorded as device-only
	  		  if (packageInfo == null) from = "DeviceOnly";
			  else if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) from = "onSdCard";
			  else if (locationChecker.isMovable(info, pm)) from = "onDevice";
			  else from = "DeviceOnly";
	          
	          final String source = info.publicSourceDir;
	  		  final File file = new File(source);
	  		  // The date is the last-modified time of the app's public source file.
	  		  final Long lastModifiedT = file.lastModified();
	          
	  		  final Calendar cal = Calendar.getInstance();
	  	      cal.setTimeInMillis(lastModifiedT);
	  	      final int y = cal.get(Calendar.YEAR);
	  	      // Calendar.MONTH counts from zero, hence the +1. Parts are not zero-padded, so the
	  	      // fifth day of the third month becomes "<year>-3-5".
	  	      final int m = cal.get(Calendar.MONTH) + 1;
	  	      final int d = cal.get(Calendar.DAY_OF_MONTH);
	  	      final String s = "" + y + "-" + m + "-" + d;
	  	      
	  	      // A non-empty findApp result means the package is already recorded, so it takes the
	  	      // update path, with "Update" passed to the size fetch; otherwise it is inserted,
	  	      // with "NewInsert".
	  	      if(appDatabase.findApp(partsString[1]).length != 0){
			  sizeFetcher.fetchSize(0, info.packageName, pm, from, "Update");
			  appDatabase.updateApp(info.packageName, appName,version, versionCode, s, from);
	  	      }else{
			  sizeFetcher.fetchSize(0, info.packageName, pm, from, "NewInsert");
			  appDatabase.insertApp(info.packageName, appName, version, versionCode, s, from);
		  	      
	  	      }
	  	   
	  		  }catch(Exception e){
	  			  
	  			e.printStackTrace();
	  		  }
		
		}
		
		     
	   }
	            
 }
