/*
 * Foreground service that keeps a status-bar notification showing CPU, RAM and battery usage.
 * MemoryScanThread samples memory and CPU into this service's fields every three seconds and asks
 * uiHandler to redraw. BatteryLevelReceiver stores the battery level and redraws when it changes,
 * so both paths share these package-private fields. onDestroy clears scanning, unregisters the
 * receiver and removes the foreground notification.
 */
package com.mivatra.box.service;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.content.Intent;

import com.mivatra.box.R;
import com.mivatra.box.managesystem.cleaner.ProcessStats;

import java.text.DecimalFormat;

public class DeviceScanService extends Service {

    ActivityManager activityManager;
    DecimalFormat decimalFormat = new DecimalFormat("0.0");
    NotificationManager notificationManager;
    boolean scanning = true;
    ProcessStats processStats;
    long totalMemory;
    long availableMemory;
    int cpuPercent;
    /**
     * Starts at 0, so the first nonzero battery reading always triggers a redraw.
     */
    int lastBatteryLevel;
    int batteryLevel;
    boolean foregroundStarted = false;
    private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
    /**
     * Fixed when the class loads and used as the notification timestamp, so repeated updates keep
     * the same time.
     */
    final static long startTime = System.currentTimeMillis();
    static Bitmap barBitmap;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Decoded before the scan thread and the receiver start, since both redraw paths crop this
        // image.
        barBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.battery_bar);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        scanThread.start();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanning = false;
        try {
            unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopForeground(true);
    }

    private Thread scanThread = new MemoryScanThread(this);
    Handler uiHandler = new ScanHandler(this);

}
