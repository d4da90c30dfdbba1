/*
 * Turns the select-all checkbox into a signal for the process list. Checking it raises
 * ProcessManagerFragment.selectionChanged, unchecking raises selectionCleared, and either way the
 * adapter is refreshed. The flags are static, so every fragment instance shares them.
 */
package com.mivatra.box.managesystem;

import android.widget.CompoundButton;

final class ProcessCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ProcessManagerFragment owner;

    ProcessCheckChangeListener(ProcessManagerFragment processmanagerfragment) {
        super();
        owner = processmanagerfragment;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            owner.selectionChanged = true;
            owner.processAdapter.notifyDataSetChanged();
        } else {
            owner.selectionCleared = true;
            owner.processAdapter.notifyDataSetChanged();
        }
    }
}
