/*
 * Turns on power saving once when the battery falls to a user-set threshold. On each battery
 * broadcast it checks the "autosave" preferences held by AutoECOService. If auto-save is on,
 * saving is not already active and the level is at or below the threshold, it sets "issaving" in
 * "batterysave", starts PowerSaveThread, broadcasts ECO_START and can post a notice. This class
 * only sets the flag to true, and that flag keeps it from firing again on later broadcasts.
 */
package com.mivatra.box.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mivatra.box.MainActivity;
import com.mivatra.box.R;

final class BatterySaveReceiver extends BroadcastReceiver {

    final AutoECOService service;

    BatterySaveReceiver(AutoECOService autoSaveService) {
        super();
        service = autoSaveService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Level out of scale as a percentage, clamped to 0–100 below.
        int batteryLevel = 100 * intent.getIntExtra("level", 0) / intent
                .getIntExtra("scale", 100);
        if (batteryLevel > 100) {
            batteryLevel = 100;
        }
        if (batteryLevel < 0) {
            batteryLevel = 0;
        }
        SharedPreferences isSavingShare = service.getSharedPreferences("batterysave",
                Context.MODE_PRIVATE);
        boolean isSaving = isSavingShare.getBoolean("issaving", false);
        if (service.prefs.getBoolean("isautosave", false)) {
            if (!isSaving
                    && batteryLevel <= service.prefs.getInt("autosavepercent", 20)) {
                SharedPreferences.Editor editor = isSavingShare.edit();
                editor.putBoolean("issaving", true);
                // The flag is committed synchronously before the thread starts, because
                // PowerSaveThread reads "issaving" from these same preferences to choose between
                // applying power saving and restoring the recorded settings.
                editor.commit();
                PowerSaveThread powerSaveThread = new PowerSaveThread(
                        service.getApplicationContext());
                powerSaveThread.start();
                service.sendBroadcast(new Intent(
                        "com.mivatra.box.ECO_START"));
                if (service.prefs
                        .getBoolean("isshowautosavenotification", false)) {
                    Notification notification = new Notification();
                    notification.icon = R.drawable.notify_icon;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    Intent saveIntent = new Intent(service,
                            MainActivity.class);
                    saveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent
                            .getActivity(service, 100, saveIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.setLatestEventInfo(
                            service.getApplicationContext(), service
                            .getString(R.string.app_name), service
                            .getString(R.string.power_saving_started),
                            pendingIntent);
                    // Id 22223 differs from the status notification's 22222, so this notice does
                    // not replace it. FLAG_AUTO_CANCEL removes it once it is tapped.
                    service.notificationManager.notify(22223,
                            notification);
                }
            }
        }
    }
}
