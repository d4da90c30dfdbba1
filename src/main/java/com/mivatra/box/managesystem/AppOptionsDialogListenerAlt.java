/*
 * Handles the options dialog that ProcessLongClickListener shows for an app with no row in
 * table_pretect. It acts on the static ProcessManagerFragment.selectedPackage. Item 0 opens the
 * system app-details screen, and item 1 adds the package as a row of table_pretect. Item 2 stops
 * the package's background processes and toasts the memory gained. It works like
 * AppOptionsDialogListener, except that item 1 inserts a row where that class deletes rows.
 */
package com.mivatra.box.managesystem;

import android.content.ContentValues;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.content.DialogInterface;
import android.widget.Toast;

import com.mivatra.box.R;
import com.mivatra.box.db.DatabaseHelper;

import java.lang.reflect.Method;

final class AppOptionsDialogListenerAlt implements DialogInterface.OnClickListener {
    final ProcessManagerFragment owner;

    AppOptionsDialogListenerAlt(ProcessManagerFragment processmanagerfragment) {
        super();
        owner = processmanagerfragment;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // i is the position of the tapped item in R.array.unprotected_app_options; positions other
        // than 0 to 2 have no effect.
        switch (i) {
        case 0:
            // API 9 and later open the public details action for a package: URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            	Uri uri = Uri.parse((new StringBuilder()).append("package:").append(ProcessManagerFragment.selectedPackage).toString());
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                // The explicit component takes precedence over resolving the action; where it is
                // missing, the action's default handler opens the details.
                intent.setClassName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
                try {
                    owner.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    owner.startActivity(intent.setComponent(null));
                }
            } else {
                // Before API 9, InstalledAppDetails receives the package as an extra, keyed "pkg"
                // on API 8 and by the longer key on API 7 and below.
                String s = Build.VERSION.SDK_INT != Build.VERSION_CODES.FROYO ? "com.android.settings.ApplicationPkgName" : "pkg";
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra(s, ProcessManagerFragment.selectedPackage);
                owner.startActivity(intent);
            }
            return;

        case 1:
            // add the package to the protected list
            owner.dbHelper = new DatabaseHelper(owner.getActivity(), "spOptimizationBoxManager.db");
            // Opened only for this insert and closed right after; each opening replaces the
            // owner's earlier fields.
            owner.database = owner.dbHelper.getWritableDatabase();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("protect", ProcessManagerFragment.selectedPackage);
            // A new row is added on every tap; the delete in AppOptionsDialogListener removes all
            // rows for the package at once.
            owner.database.insert("table_pretect", null, contentvalues);
            contentvalues.clear();
            owner.dbHelper.close();
            owner.database.close();
            owner.processAdapter.notifyDataSetChanged();
            return;

        case 2:
        	// Bytes available before the kill, compared with a second reading taken after it.
        	long beforeClean = owner.getAvailMemory();
            // The app's own package is skipped, but the refresh and toast still run and report
            // whatever memory change is measured.
            if (!ProcessManagerFragment.selectedPackage
                    .equals("com.mivatra.box")) {
                // Above API 7, killBackgroundProcesses is reached by reflection and a failure is
                // printed and passed over; API 7 and below call restartPackage.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                    // invoke method use reflect.
                    try {
                        Class<?>[] types = new Class[] {String.class};
                        Class<?> cls = owner.activityManager.getClass();
                        Method method = cls.getMethod("killBackgroundProcesses",
                                types);
                        Object[] params = new Object[] { ProcessManagerFragment.selectedPackage };
                        method.invoke(owner.activityManager, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        System.out.println("i have trouble");
                    }
                } else {
                    owner.activityManager.restartPackage(ProcessManagerFragment.selectedPackage);
                }
            }
            owner.processAdapter.notifyDataSetChanged();

            long afterClean = owner.getAvailMemory();

            double cleanedSize = 0;

            // The gain is in MB and floored at 0: 209715200 bytes before and 220200960 after give
            // 10.0, shown as 10.00MB.
            if ((afterClean - beforeClean) / (1024.0 * 1024.0) > 0.0) {
                cleanedSize = (afterClean - beforeClean) / (1024.0 * 1024.0);
            } else {
                cleanedSize = 0;
            }
            String cleanedStrResource = owner.getResources().getString(
                    R.string.cleaned_app_size);
            // The memory label is refreshed before the toast appears.
            owner.refreshMemoryLabel();
            Toast.makeText(
                    owner.getActivity(),
                    String.format(
                            cleanedStrResource,
                            1 + "",  owner.sizeFormat
                                    .format(cleanedSize) + "MB"),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
