/*
 * Handles the options dialog that ProcessLongClickListener shows for an app found in
 * table_pretect. It acts on the static ProcessManagerFragment.selectedPackage, which that long
 * press set. Item 0 opens the system app-details screen, and item 1 deletes the package's rows
 * from table_pretect. Item 2 stops the package's background processes and reports the memory
 * gained in a toast. Items 1 and 2 then refresh the owner's processAdapter; item 2 also uses the
 * owner's activityManager, memory helpers and sizeFormat.
 */
package com.mivatra.box.managesystem;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mivatra.box.db.DatabaseHelper;

import java.lang.reflect.Method;

final class AppOptionsDialogListener implements DialogInterface.OnClickListener {
    final ProcessManagerFragment owner;

    AppOptionsDialogListener(ProcessManagerFragment processmanagerfragment) {
        super();
        owner = processmanagerfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // i is the position of the tapped item in R.array.protected_app_options; any other
        // position does nothing.
        switch (i) {
            case 0:
                // API 9 and later use the public details action with a package: URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    Uri uri = Uri.parse((new StringBuilder()).append("package:").append(ProcessManagerFragment.selectedPackage).toString());
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                    // The explicit class name makes the intent go to this component rather than
                    // the action's default handler, which takes it where that component is missing.
                    intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                    try {
                        owner.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        owner.startActivity(intent.setComponent(null));
                    }
                } else {
                    // Before API 9 the package is passed as an extra to InstalledAppDetails, keyed
                    // "pkg" on API 8 and by the longer key on API 7 and below.
                    String s = Build.VERSION.SDK_INT != Build.VERSION_CODES.FROYO ? "com.android.settings.ApplicationPkgName" : "pkg";
                    Intent intent1 = new Intent("android.intent.action.VIEW");
                    intent1.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent1.putExtra(s, ProcessManagerFragment.selectedPackage);
                    owner.startActivity(intent1);
                }
                return;
            case 1:
                // remove the package from the protected list
                owner.dbHelper = new DatabaseHelper(owner.getActivity(), "spOptimizationBoxManager.db");
                owner.database = owner.dbHelper.getWritableDatabase();
                // Deletes every row whose protect value equals the package, so duplicate rows are
                // all removed.
                owner.database.delete("table_pretect", "protect=?", new String[]{
                        ProcessManagerFragment.selectedPackage
                });
                owner.dbHelper.close();
                owner.database.close();
                owner.processAdapter.notifyDataSetChanged();
                return;
            case 2:
                // Available memory in bytes is read before and after the kill to measure what it
                // freed.
                long beforeClean = owner.getAvailMemory();
                // The app's own package is never killed; this if has no braces and covers only the
                // kill, so the refresh and toast below still run.
                if (!ProcessManagerFragment.selectedPackage.equals("com.mivatra.box"))
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                        try {
                            Class<?>[] types = new Class[1];
                            types[0] = String.class;
                            Method method = owner.activityManager.getClass().getMethod("killBackgroundProcesses", types);
                            Object params[] = new Object[1];
                            params[0] = ProcessManagerFragment.selectedPackage;
                            method.invoke(owner.activityManager, params);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            System.out.println("i have trouble");
                        }
                    } else {
                        owner.activityManager.restartPackage(ProcessManagerFragment.selectedPackage);
                    }
                owner.processAdapter.notifyDataSetChanged();
                long afterClean = owner.getAvailMemory();

                double cleanedSize;

                // The gain is converted to MB, and zero or negative gains show as 0; for example,
                // 314572800 bytes before and 335544320 after give 20.0, shown as 20.00MB.
                if ((afterClean - beforeClean) / (1024.0 * 1024.0) > 0.0) {
                    cleanedSize = (afterClean - beforeClean) / (1024.0 * 1024.0);
                } else {
                    cleanedSize = 0;
                }
                String cleanedStrResource = owner.getResources().getString(R.string.cleaned_app_size);
                owner.refreshMemoryLabel();
                // The format string receives a process count of "1" and the size with an MB
                // suffix.
                Toast.makeText(owner.getActivity(), String.format(cleanedStrResource, "1", (new StringBuilder()).append(owner.sizeFormat.format(cleanedSize)).append("MB").toString()), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
