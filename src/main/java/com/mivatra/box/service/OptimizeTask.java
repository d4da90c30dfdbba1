/*
 * Once a minute, decides whether memory should be optimized and, if so, posts message 20000 to the
 * static optimizeHandler of AutoOptimizeService. A request is made when used memory exceeds the
 * ratio set in AppSettings, or otherwise when the set interval has passed since the last request.
 * Either setting may be null, and its check is then skipped. mLastTime is updated on every
 * request, so both triggers restart the interval.
 */
package com.mivatra.box.service;

import android.app.ActivityManager;
import android.os.Message;

import com.mivatra.box.config.AppSettings;
import com.mivatra.box.managesystem.cleaner.ProcessStats;

final class OptimizeTask implements Runnable {

    final AutoOptimizeService service;

    OptimizeTask(AutoOptimizeService optimizeService) {
        service = optimizeService;
    }

    @Override
    public final void run() {
        while (service.running) {
            int optimizeMethod = 0;
            Float memoryPercent = AppSettings.getAutoOptimizeMemoryRatio(service.getApplicationContext());
            if (memoryPercent != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                service.mAm.getMemoryInfo(memoryInfo);
                long totalMemory = ProcessStats.getTotalMemory();
                // availMem is shifted from bytes to kilobytes to match totalMemory. For example,
                // 524288 KB free of 2097152 KB gives 1 - 0.25 = 0.75 used.
                float usedPercent = 1.0F - (float) (memoryInfo.availMem >> 10) / (float) totalMemory;
                // The setting is compared directly with this 0–1 fraction.
                if (usedPercent > memoryPercent) {
                    optimizeMethod = 1;
                }
            }
            if (optimizeMethod == 0) {
                Long interval = AppSettings.getAutoOptimizeInterval(service.getApplicationContext());
                if (interval != null) {
                    long timeDelta = System.currentTimeMillis() - service.mLastTime;
                    // With mLastTime at its starting 0, the first loop requests an optimization
                    // whenever an interval is set.
                    if (timeDelta > interval) {
                        optimizeMethod = 1;
                    }
                }
            }
            if (optimizeMethod == 1) {
                service.mLastTime = System.currentTimeMillis();
                Message message = service.optimizeHandler.obtainMessage();
                message.what = 20000;
                // The application context is sent rather than the service, so MemoryOptimizer is
                // not given the service itself.
                message.obj = service.getApplicationContext();
                service.optimizeHandler.sendMessage(message);
            }
            try {
                Thread.sleep(60000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
