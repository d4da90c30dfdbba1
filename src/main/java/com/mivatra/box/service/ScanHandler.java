/*
 * Rebuilds DeviceScanService's status-bar notification on the main thread each time
 * MemoryScanThread posts message 2012, from the CPU, memory and battery values stored on the
 * service. It fills the same layout as BatteryLevelReceiver: a CPU bar and text, a RAM bar in
 * megabytes with gigabyte text, and a battery bar cropped to the level. The first build makes the
 * service foreground under id 22222, and later builds re-post under that id, so one notification
 * updates in place. Other message codes are ignored.
 */
package com.mivatra.box.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.mivatra.box.MainActivity;
import com.mivatra.box.R;

import java.lang.ref.WeakReference;

final class ScanHandler extends Handler {

    final DeviceScanService service;

    ScanHandler(DeviceScanService deviceScanService) {
        super();
        service = deviceScanService;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 2012:
                try {
                    Notification notification = new Notification();
                    Log.e("notification", new StringBuilder(String.valueOf(service.cpuPercent))
                            .append(".....").append(service.totalMemory)
                            .append("....").append(service.availableMemory).toString());
                    RemoteViews remoteViews = new RemoteViews(service.getPackageName(),
                            R.layout.status_notification);
                    // cpuPercent is the whole percentage that MemoryScanThread stored.
                    remoteViews.setInt(R.id.status_cpu_bar, "setProgress", service.cpuPercent);
                    // Both memory fields are divided by 1024 into megabytes. The RAM bar's maximum
                    // is the total and its progress is the used part; for example, 2048 total with
                    // 512 free shows 1536.
                    int totalMemory = (int) (service.totalMemory / 1024);
                    int availableMemory = (int) (service.availableMemory / 1024);
                    remoteViews.setInt(R.id.status_ram_bar, "setMax", totalMemory);
                    remoteViews.setInt(R.id.status_ram_bar, "setProgress", totalMemory - availableMemory);
                    remoteViews.setTextViewText(R.id.status_cpu_text, new StringBuilder("CPU ")
                            .append(service.cpuPercent).append("%").toString());
                    // A second division gives gigabytes with one decimal, so 1536 of 2048 shows
                    // "RAM 1.5G/2.0G".
                    String totalMem = service.decimalFormat.format(totalMemory / 1024F);
                    String usedMem = service.decimalFormat.format((totalMemory - availableMemory) / 1024F);
                    // The crop width is the image width times level/100, rounded; for example, 150
                    // pixels at 50% gives 75. Zero width is skipped because createBitmap rejects
                    // it, which leaves the layout's own battery image.
                    int barWidth = Math.round((float) DeviceScanService.barBitmap.getWidth() *
                            ((float) service.batteryLevel / 100F));
                    Bitmap leftBar = null;
                    if (barWidth > 0) {
                        Bitmap barBitmap = Bitmap.createBitmap(DeviceScanService.barBitmap, 0, 0, barWidth,
                                DeviceScanService.barBitmap.getHeight());
                        leftBar = (new WeakReference<Bitmap>(barBitmap)).get();
                    }
                    if (leftBar != null) {
                        remoteViews.setImageViewBitmap(R.id.status_battery_bar, leftBar);
                    }
                    remoteViews.setTextViewText(R.id.status_battery_text, new StringBuilder(
                            String.valueOf(service.batteryLevel)).append("%").toString());
                    remoteViews.setTextViewText(R.id.status_ram_text, new StringBuilder("RAM ")
                            .append(usedMem).append("G/").append(totalMem).append("G").toString());
                    notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                    notification.contentView = remoteViews;
                    notification.icon = R.drawable.notify_icon;
                    Intent launchIntent = new Intent(service, MainActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notification.contentIntent = PendingIntent.getActivity(service, 100,
                            launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // The same fixed timestamp as the battery path, so updates from either path
                    // keep the shown time unchanged.
                    notification.when = DeviceScanService.startTime;
                    // The receiver and this handler both run on the main thread, so checking and
                    // setting this shared flag cannot interleave between them.
                    if (!service.foregroundStarted) {
                        service.startForeground(22222, notification);
                        service.foregroundStarted = true;
                    }
                    service.notificationManager.notify(22222, notification);
                } catch (Exception exception) {
                    // A failure is printed and this redraw is skipped; the next sample, three
                    // seconds later, tries again.
                    exception.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
