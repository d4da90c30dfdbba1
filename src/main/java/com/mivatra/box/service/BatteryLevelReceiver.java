/*
 * Rebuilds the service's status-bar notification whenever the battery level changes, using the CPU
 * and memory figures that MemoryScanThread last stored on DeviceScanService. It turns the
 * broadcast into a percentage and stores it; only when that differs from the previous value does
 * it build a RemoteViews with CPU, RAM and battery bars and texts. The first build makes the
 * service foreground under id 22222, and later builds re-post under the same id, so one
 * notification is updated in place. ScanHandler builds the same layout from the same fields on its
 * timer.
 */
package com.mivatra.box.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import com.mivatra.box.MainActivity;
import com.mivatra.box.R;

import java.lang.ref.WeakReference;

final class BatteryLevelReceiver extends BroadcastReceiver {

    final DeviceScanService service;

    BatteryLevelReceiver(DeviceScanService deviceScanService) {
        super();
        service = deviceScanService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored rather than read with the default values.
        if (intent != null && intent.getExtras() != null) {
            // The level is scaled to 0–100 with the broadcast's own scale; for example, level 45
            // of scale 50 gives 90. The clamps below keep unusual readings in range.
            int batteryLevel = (100 * intent.getIntExtra("level", 0))
                    / intent.getIntExtra("scale", 100);
            if (batteryLevel > 100) {
                batteryLevel = 100;
            }
            if (batteryLevel < 0) {
                batteryLevel = 0;
            }
            service.batteryLevel = batteryLevel;
            // Only a change of level causes a rebuild, so battery broadcasts that repeat the same
            // level do no work.
            if (service.lastBatteryLevel != service.batteryLevel) {
                service.lastBatteryLevel = service.batteryLevel;
                try {
                    Notification notification = new Notification();
                    Log.e("notification", new StringBuilder(String.valueOf(service.cpuPercent))
                            .append(".....").append(service.totalMemory)
                            .append("....").append(service.availableMemory).toString());
                    RemoteViews remoteViews = new RemoteViews(service.getPackageName(),
                            R.layout.status_notification);
                    remoteViews.setInt(R.id.status_cpu_bar, "setProgress", service.cpuPercent);
                    // availableMemory is stored in kilobytes by MemoryScanThread, and totalMemory
                    // is divided the same way, so both bars use megabytes; for example, 2097152
                    // becomes 2048.
                    int totalMemory = (int) (service.totalMemory / 1024);
                    int availableMemory = (int) (service.availableMemory / 1024);
                    remoteViews.setInt(R.id.status_ram_bar, "setMax", totalMemory);
                    remoteViews.setInt(R.id.status_ram_bar, "setProgress", totalMemory - availableMemory);
                    remoteViews.setTextViewText(R.id.status_cpu_text,
                            (new StringBuilder("CPU ")).append(service.cpuPercent).append("%")
                            .toString());
                    // Dividing the megabytes by 1024 again gives gigabytes with one decimal; for
                    // example, 2048 formats as "2.0".
                    String totalMem = service.decimalFormat.format(totalMemory / 1024F);
                    String usedMem = service.decimalFormat.format((totalMemory - availableMemory) / 1024F);
                    // The battery bar is a left crop of the full image, proportional to the level;
                    // for example, a 200-pixel-wide image at 37% gives 74 pixels. At 0% the width
                    // is 0, which createBitmap rejects, so no image is set.
                    int barWidth = Math.round((float) DeviceScanService.barBitmap.getWidth()
                            * ((float) service.batteryLevel / 100F));
                    Bitmap leftBar = null;
                    if (barWidth > 0) {
                        Bitmap barBitmap = Bitmap.createBitmap(
                                DeviceScanService.barBitmap, 0, 0, barWidth,
                                DeviceScanService.barBitmap.getHeight());
                        leftBar = (new WeakReference<Bitmap>(barBitmap))
                                .get();
                    }
                    if (leftBar != null) {
                        remoteViews.setImageViewBitmap(R.id.status_battery_bar, leftBar);
                    }
                    remoteViews.setTextViewText(R.id.status_battery_text,
                            (new StringBuilder(String
                                    .valueOf(service.batteryLevel))).append("%").toString());
                    remoteViews.setTextViewText(
                            R.id.status_ram_text,
                            (new StringBuilder("RAM ")).append(usedMem)
                                    .append("G/").append(totalMem).append("G")
                                    .toString());
                    notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                    notification.contentView = remoteViews;
                    notification.icon = R.drawable.notify_icon;
                    Intent launchIntent = new Intent(service,
                            MainActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notification.contentIntent = PendingIntent
                            .getActivity(service, 100, launchIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    // A fixed time, taken when DeviceScanService is loaded, keeps the
                    // notification's timestamp the same across repeated updates.
                    notification.when = DeviceScanService.startTime;
                    // This flag is shared with ScanHandler, so whichever path builds first is the
                    // one that calls startForeground.
                    if (!service.foregroundStarted) {
                        service.startForeground(22222, notification);
                        service.foregroundStarted = true;
                    }
                    service.notificationManager.notify(22222, notification);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }
}
