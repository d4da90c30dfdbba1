/*
 * Handles a click on one SelectableAppAdapter row's checkbox, syncing that row's AppInfo selected
 * flag and the adapter's path sets with the box's new state. Position and path are fixed when
 * getView binds the listener, and position indexes both adapter.items and store.processes, so
 * those lists must share an order.
 */
package com.mivatra.box.managesystem.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.mivatra.box.managesystem.model.AppInfo;
import com.mivatra.box.managesystem.model.FileRecord;

final class CheckClickListener implements View.OnClickListener {

    private final CheckBox checkBox;
    private final int position;
    private final String path;
    final SelectableAppAdapter adapter;

    CheckClickListener(SelectableAppAdapter adapter, CheckBox box, String path, int position) {

        this.adapter = adapter;
        this.checkBox = box;
        this.path = path;
        this.position = position;
    }


    @Override
    public final void onClick(View v) {

        // The add branch runs only when the box is now checked and the path is not protected;
        // otherwise, including a checked box on a protected path, the path is removed and the row
        // deselected.
        if (checkBox.isChecked() && !adapter.store.isProtected(path)) {

            ((AppInfo)adapter.items.get(position)).setSelected(true);
            // After the adapter's constructor or notifyDataSetChanged, selectedPaths and
            // store.protectedPackages are the same set, so this and the next line add one path to
            // one set.
            adapter.selectedPaths.add(((FileRecord)adapter.store.processes.get(position)).getPath());
            adapter.store.protectedPackages.add(((FileRecord)adapter.store.processes.get(position)).getPath());

        } else {

            adapter.selectedPaths.remove(((FileRecord)adapter.store.processes.get(position)).getPath());
            adapter.store.protectedPackages.remove(((FileRecord)adapter.store.processes.get(position)).getPath());

            ((AppInfo)adapter.items.get(position)).setSelected(false);
        }
    }

}
