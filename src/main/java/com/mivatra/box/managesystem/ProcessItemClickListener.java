/*
 * Toggles a process row's selection when it is tapped. It keeps four things in step: the row's
 * checkbox, the AppInfo at that position in SelectableAppAdapter.items, the static selectedPaths
 * set, and the store's protectedPackages set. A package found in table_pretect can only be
 * deselected, never selected. The tapped package is also stored in
 * ProcessManagerFragment.selectedPackage.
 */
package com.mivatra.box.managesystem;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.mivatra.box.R;
import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;
import com.mivatra.box.managesystem.model.AppInfo;
import com.mivatra.box.managesystem.model.FileRecord;
import com.mivatra.box.db.DatabaseHelper;
import android.database.Cursor;

final class ProcessItemClickListener implements AdapterView.OnItemClickListener {
    final ProcessManagerFragment owner;

    ProcessItemClickListener(ProcessManagerFragment processmanagerfragment) {
        super();
        owner = processmanagerfragment;
    }

    /**
     * Assumes position i names the same app in SelectableAppAdapter.items and
     * processAdapter.store.processes.
     */
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.app_check);
        ProcessManagerFragment.selectedPackage = ((AppInfo)SelectableAppAdapter.items.get(i)).getPath();
        // flag marks a package found in the protected table; the database is only queried when the
        // row is currently unchecked.
        boolean flag = false;
        if (!checkBox.isChecked()) {

            owner.dbHelper = new DatabaseHelper(owner.getActivity(), "spOptimizationBoxManager.db");
            owner.database = owner.dbHelper.getWritableDatabase();
            Cursor cursor = owner.database.rawQuery("select * from table_pretect where protect=?",
            		new String[]{ProcessManagerFragment.selectedPackage});
            // Any matching row counts, so duplicate rows give the same result as one.
            if (cursor.getCount() > 0) {
                flag = true;
            }
            cursor.close();

            owner.dbHelper.close();
            owner.database.close();
        }
        // A checked row, or an unchecked but protected one, ends up unchecked and removed from
        // both sets; for example, tapping an unchecked protected row leaves it unchecked.
        if (checkBox.isChecked() || flag) {
            checkBox.setChecked(false);
            SelectableAppAdapter.selectedPaths.remove(((FileRecord)owner.processAdapter.store.processes.get(i)).getPath());
            owner.processAdapter.store.protectedPackages.remove(((FileRecord)owner.processAdapter.store.processes.get(i)).getPath());
            ((AppInfo)SelectableAppAdapter.items.get(i)).setSelected(false);
        } else {
            // Otherwise the row becomes selected and its path is added to both sets.
            checkBox.setChecked(true);
            ((AppInfo)SelectableAppAdapter.items.get(i)).setSelected(true);
            SelectableAppAdapter.selectedPaths.add(((FileRecord)owner.processAdapter.store.processes.get(i)).getPath());
            owner.processAdapter.store.protectedPackages.add(((FileRecord)owner.processAdapter.store.processes.get(i)).getPath());
        }
    }
}
