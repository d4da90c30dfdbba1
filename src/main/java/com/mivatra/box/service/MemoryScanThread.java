/*
 * Sampling loop for DeviceScanService. Every three seconds it refreshes total and available
 * memory, records each running process's pid in a new ProcessStats, and stores CPU usage as a
 * whole percentage. After each sample it posts message 2012 to the service's uiHandler, which
 * rebuilds the notification on the main thread. The loop ends once the service clears scanning or
 * the notification bar setting is off.
 */
package com.mivatra.box.service;

import com.mivatra.box.config.AppSettings;
import com.mivatra.box.tools.MemoryUsage;
import com.mivatra.box.managesystem.cleaner.ProcessStats;

final class MemoryScanThread extends Thread {

    final DeviceScanService service;

    MemoryScanThread(DeviceScanService deviceScanService) {
        super();
        service = deviceScanService;
    }

    @Override
    public final void run() {
        while (service.scanning && AppSettings.isNotificationBarEnabled(service.getApplicationContext())) {
            try {
                service.processStats = new ProcessStats();
                service.totalMemory = ProcessStats.getTotalMemory();
                android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
                service.activityManager.getMemoryInfo(memoryInfo);
                service.availableMemory = memoryInfo.availMem;
                // availMem is in bytes; shifting right by 10 stores kilobytes, so 1073741824
                // becomes 1048576.
                service.availableMemory = service.availableMemory >> 10;
                java.util.List<android.app.ActivityManager.RunningAppProcessInfo> runningProcesses =
                        service.activityManager.getRunningAppProcesses();
                for (int i = 0; i < runningProcesses.size(); i++) {
                    service.processStats.addProcess(runningProcesses.get(i).pid);
                }
                // The usage is treated as a 0–1 fraction and truncated to a whole percentage; for
                // example, 0.237 gives 23.
                service.cpuPercent = (int) (MemoryUsage.getCpuUsage() * 100F);

                // The setting is checked again so no redraw is posted if it was turned off during
                // sampling.
                if (AppSettings.isNotificationBarEnabled(service.getApplicationContext())) {
                    service.uiHandler.sendEmptyMessage(2012);
                }
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
