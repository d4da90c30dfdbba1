/*
 * Keeps a battery-change listener registered for as long as this service runs, so automatic power
 * saving can start when the charge drops. onCreate sets the notification manager and the
 * "autosave" preferences before it registers the receiver, because the receiver reads both fields
 * on every broadcast. onDestroy unregisters it.
 */
package com.mivatra.box.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

public class AutoECOService extends Service {

    NotificationManager notificationManager;
    SharedPreferences prefs;
    /**
     * Built with this service so it can read prefs and notificationManager and send broadcasts
     * from it.
     */
    private BroadcastReceiver batteryReceiver = new BatterySaveReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        prefs = getSharedPreferences("autosave", MODE_PRIVATE);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
