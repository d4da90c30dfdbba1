/*
 * Runs when the kill button is tapped and stops the background processes of every path in
 * SelectableAppAdapter.selectedPaths. It then resets the selection state and shows a toast with
 * how many paths were handled and how much memory was freed. With nothing selected, it only
 * refreshes the memory label.
 */
package com.mivatra.box.managesystem;

import android.view.View;
import android.widget.Toast;

import com.mivatra.box.R;
import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;
import com.tracking.analytics.AnalyticsAgent;

import java.util.HashSet;
import java.util.Iterator;

final class KillAllClickListener implements View.OnClickListener {
	final ProcessManagerFragment owner;

	KillAllClickListener(ProcessManagerFragment processmanagerfragment) {
		super();
		owner = processmanagerfragment;
	}

	public final void onClick(View view) {
		AnalyticsAgent.onEvent(owner.getActivity(), "so_systemmanage_process_terminateapps");
		if (SelectableAppAdapter.selectedPaths.size() != 0) {
            long beforeClean = owner.getAvailMemory();
            // Iterates over a copy of the selected set; the count includes every path, even one
            // that killProcess skips.
            Iterator<String> iterator = new HashSet<String>(
                    SelectableAppAdapter.selectedPaths).iterator();
            int cleanedProcessCount = 0;
            while (iterator.hasNext()) {
                ProcessManagerFragment.killProcess((String) iterator.next(),
                        owner.activityManager);
                cleanedProcessCount++;
            }
            owner.processAdapter.notifyDataSetChanged();
            // Unchecking select-all fires ProcessCheckChangeListener, which raises
            // selectionCleared.
            if (owner.selectAllBox.isChecked()) {
                owner.selectAllBox.setChecked(false);
            }
            // Both static flags are raised in turn, each followed by a refresh of the list.
            ProcessManagerFragment.selectionChanged = true;
            owner.processAdapter.notifyDataSetChanged();
            ProcessManagerFragment.selectionCleared = true;
            owner.processAdapter.notifyDataSetChanged();

            long afterClean = owner.getAvailMemory();

            double cleanedSize = 0;

            // Freed memory in MB, floored at 0; for example, 3 paths and a gain of 52428800 bytes
            // give "3" and "50.00MB".
            if ((afterClean - beforeClean) / (1024.0 * 1024.0) > 0.0) {
                cleanedSize = (afterClean - beforeClean) / (1024.0 * 1024.0);
            } else {
                cleanedSize = 0;
            }
            String cleanedStrResource = owner.getResources().getString(
                    R.string.cleaned_app_size);
            Toast.makeText(
                    owner.getActivity(),
                    String.format(
                            cleanedStrResource,
                            cleanedProcessCount + "",
                            owner.sizeFormat.format(cleanedSize) + "MB"),
                    Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not anything was selected.
        owner.refreshMemoryLabel();
	}
}
