/*
 * Redraws the process list and the available-memory label on a tap, without reloading processes;
 * processAdapter must already have been built by ProcessLoaderTask.
 */
package com.mivatra.box.managesystem;

import android.view.View;

final class ProcessRefreshListener implements View.OnClickListener {
    final ProcessManagerFragment owner;

    ProcessRefreshListener(ProcessManagerFragment processmanagerfragment) {
        super();
        owner = processmanagerfragment;
    }

    public final void onClick(View view) {
        owner.processAdapter.notifyDataSetChanged();
        owner.refreshMemoryLabel();
    }
}
