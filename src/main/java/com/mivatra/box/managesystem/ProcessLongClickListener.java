/*
 * Opens an options dialog for the long-pressed process, choosing the dialog by whether its package
 * has a row in table_pretect. Protected packages get R.array.protected_app_options, handled by
 * AppOptionsDialogListener. Other packages get R.array.unprotected_app_options, handled by
 * AppOptionsDialogListenerAlt. The package is passed through the static
 * ProcessManagerFragment.selectedPackage, which those listeners read.
 */
package com.mivatra.box.managesystem;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;
import com.mivatra.box.managesystem.model.AppInfo;
import com.mivatra.box.db.DatabaseHelper;

final class ProcessLongClickListener implements AdapterView.OnItemLongClickListener {
    final ProcessManagerFragment owner;

    ProcessLongClickListener(ProcessManagerFragment processmanagerfragment) {
        super();
        owner = processmanagerfragment;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        // Set before the dialog is built, because the dialog listeners read it when an item is
        // tapped.
        ProcessManagerFragment.selectedPackage = ((AppInfo)SelectableAppAdapter.items.get(i)).getPath();
        boolean flag = false;

        // protected packages are stored in the local database
        owner.dbHelper = new DatabaseHelper(owner.getActivity(), "spOptimizationBoxManager.db");
        owner.database = owner.dbHelper.getWritableDatabase();
        Cursor cursor = owner.database.rawQuery("select * from table_pretect where protect=?",
        		new String[]{ProcessManagerFragment.selectedPackage});
        // Any matching row marks the package as protected.
        if (cursor.getCount() > 0) {
            flag = true;
        }
        cursor.close();

        owner.dbHelper.close();
        owner.database.close();

        if(flag) {
            AppOptionsDialogListener optionsListener = new AppOptionsDialogListener(owner);
            // The icon and label come from the package manager; for a package that is not
            // installed, getApplicationIcon or getApplicationInfo throws NameNotFoundException and
            // a toast is shown instead of the dialog.
            try {
                (new AlertDialog.Builder(owner.getActivity())).setIcon(owner.packageManager
                        .getApplicationIcon(ProcessManagerFragment.selectedPackage)).setTitle(owner.packageManager
                        .getApplicationLabel(owner.packageManager.getApplicationInfo(ProcessManagerFragment.selectedPackage, PackageManager.GET_SHARED_LIBRARY_FILES))).setItems(
                        R.array.protected_app_options, optionsListener).create().show();
            } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                Toast.makeText(owner.getActivity(), R.string.app_not_found, Toast.LENGTH_SHORT).show();
                namenotfoundexception.printStackTrace();
            }

            // Returning true consumes the long press, so the item click listener does not also
            // toggle the row.
            return true;
        }

        // Packages with no row in the table get the unprotected options.
        AppOptionsDialogListenerAlt altOptionsListener = new AppOptionsDialogListenerAlt(owner);
        try {
            (new AlertDialog.Builder(owner.getActivity())).setIcon(owner.packageManager
                    .getApplicationIcon(ProcessManagerFragment.selectedPackage)).setTitle(owner.packageManager
                    .getApplicationLabel(owner.packageManager.getApplicationInfo(ProcessManagerFragment.selectedPackage, PackageManager.GET_SHARED_LIBRARY_FILES))).setItems(
                    R.array.unprotected_app_options, altOptionsListener).create().show();
        } catch (PackageManager.NameNotFoundException namenotfoundexception) {
            Toast.makeText(owner.getActivity(), R.string.app_not_found, Toast.LENGTH_SHORT).show();
            namenotfoundexception.printStackTrace();
        }
        return true;
    }
}
