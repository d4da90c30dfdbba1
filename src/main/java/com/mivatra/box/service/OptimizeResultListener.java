/*
 * Reports the result of one optimization pass as a status-bar notice when optimize notifications
 * are enabled in AppSettings; otherwise it shows nothing. It turns the freed bytes into whole
 * megabytes and posts an auto-cancelling notice that opens MainActivity. The notice uses id 22224,
 * so it does not replace the other notifications.
 */
package com.mivatra.box.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.mivatra.box.MainActivity;
import com.mivatra.box.R;
import com.mivatra.box.config.AppSettings;
import com.mivatra.box.tools.OptimizeListener;

final class OptimizeResultListener implements OptimizeListener {

    final OptimizeHandler handler;

    OptimizeResultListener(OptimizeHandler optimizeHandler) {
        handler = optimizeHandler;
    }

    @Override
    public final void onReport(Context context, int optimizeCount, long memoryOptimized) {
        // Stays 0 unless at least one megabyte was freed; for example, 5242880 bytes gives 5,
        // while 900000 bytes reports 0.
        int optimizedMB = 0;
        if (AppSettings.isOptimizeNotifyEnabled(context)) {
            if (memoryOptimized / 1048576 > 0) {
                optimizedMB = (int) (memoryOptimized / 1048576);
            }
            Notification notification = new Notification();
            notification.icon = R.drawable.notify_icon;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            Intent optimizeIntent = new Intent();
            optimizeIntent.setClass(context, MainActivity.class);
            optimizeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 1000 differs from the 100 used by the other notices, so this
            // PendingIntent is kept apart from theirs.
            PendingIntent optimizePendingIntent = PendingIntent.getActivity(context, 1000,
                    optimizeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // optimize_notice is formatted with the process count first and the megabytes second.
            notification.setLatestEventInfo(
                    context,
                    context.getString(R.string.app_name),
                    context.getString(
                            R.string.optimize_notice,
                            optimizeCount, optimizedMB),
                    optimizePendingIntent);
            ((NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(22224, notification);
        }
    }
}
