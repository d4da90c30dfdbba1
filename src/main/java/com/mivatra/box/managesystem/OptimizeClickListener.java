package com.mivatra.box.managesystem;

import android.view.View;
import android.widget.Toast;

import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;

import java.util.Iterator;

/**
 * Kills the selected processes, resets the selection flags, and shows the change in available
 * memory in a toast. The list is refreshed even when nothing is selected.
 */
final class OptimizeClickListener implements View.OnClickListener {
	private final ProcessManagerActivity activity;

	OptimizeClickListener(ProcessManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// See if the selectedPaths has any packages in it
		if (SelectableAppAdapter.selectedPaths.size() != 0) {
			// Start with the amount of available memory
			final long previousMemoryAmount =
					ProcessManagerActivity.getAvailableMemory();

			// This equals the number of entries in selectedPaths, because the loop below removes
			// nothing.
			int killsPerformed = 0;

			// Kill each selected application
			for (final Iterator<String> iterator =
					SelectableAppAdapter.selectedPaths.iterator(); iterator
					.hasNext();) {
				ProcessManagerFragment.killProcess(iterator.next(), ProcessManagerActivity.activityManager);

				// Increment the counts
				killsPerformed++;
			}
			// Refresh the list
			ProcessManagerActivity.adapter.notifyDataSetChanged();

			// First deselect any selected selectable items
			if (this.activity.selectAllBox.isChecked()) {
				// The select-all box is only unchecked when it is checked.
				this.activity.selectAllBox.setChecked(false);
			}
			// Select the select all items button
			ProcessManagerFragment.selectionChanged = true;
			ProcessManagerActivity.adapter.notifyDataSetChanged();

			// Select the deselect all items button
			ProcessManagerFragment.selectionCleared = true;
			ProcessManagerActivity.adapter.notifyDataSetChanged();

			// Check for the amount of saved memory and show the statistics
			final long newMemoryAmount =
					ProcessManagerActivity.getAvailableMemory();

			// Make sure we calculated something useful
			double appSize = 0;
			// The long difference is converted to MB. For example, 10,485,760 more available bytes
			// gives 10.0, and any drop is shown as 0.
			final double sizeDifference =
					(newMemoryAmount - previousMemoryAmount) / (1024.0 * 1024.0);

			// Only swap out the value if the change is
			// positive
			if (sizeDifference > 0) {
				appSize = sizeDifference;
			}

			// Set the format of the appSize for the appropriate locale
			final String appSizeString = this.activity.decimalFormat.format(appSize);

			// Store the text for displaying the freed memory
			final String freedMemory =
					new StringBuilder().append(appSizeString).append("MB")
							.toString();

			// Store the applications cleaned string
			final String appsCleaned = String.valueOf(killsPerformed);

			// MemoryCleaned takes the count first and the freed amount second.
			final String resultString =
					String.format(this.activity.getResources().getString(
							R.string.MemoryCleaned), appsCleaned, freedMemory);

			// Show what operation was performed
			Toast.makeText(this.activity, resultString, Toast.LENGTH_SHORT).show();
		}
		// Update the running processes list
		this.activity.refreshList();
	}
}
