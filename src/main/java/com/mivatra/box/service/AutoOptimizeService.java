/*
 * Runs a background loop, OptimizeTask, that decides when memory should be optimized. The loop
 * reads mAm, running and mLastTime from this service and posts its requests to the shared static
 * optimizeHandler. onDestroy clears running, and the loop stops after its current sleep.
 */
package com.mivatra.box.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class AutoOptimizeService extends Service {

    ActivityManager mAm;
    /**
     * Marked volatile so the loop thread sees the false written by onDestroy on the main thread.
     */
    volatile boolean running = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mAm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        new Thread(optimizeTask).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }


    private Runnable optimizeTask = new OptimizeTask(this);

    /**
     * Time of the last optimization request in milliseconds. At 0, the interval check passes on
     * the first loop whenever an interval is set.
     */
    long mLastTime = 0;

    static Handler optimizeHandler = new OptimizeHandler();
}
