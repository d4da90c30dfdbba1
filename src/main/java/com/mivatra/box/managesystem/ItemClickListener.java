package com.mivatra.box.managesystem;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;
import com.mivatra.box.managesystem.model.AppInfo;
import com.mivatra.box.managesystem.model.FileRecord;

/**
 * Toggles an item and keeps four places in step: the checkbox, the AppInfo flag, selectedPaths,
 * and store.protectedPackages.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	private final ProcessManagerActivity activity;

	ItemClickListener(ProcessManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(
			AdapterView<?> adapterView, View v, int pos, long id) {
		// Get the check box of the clicked item
		final CheckBox itemCheckBox =
				(CheckBox) v
						.findViewById(R.id.app_check);

		// Cast the short click stored clicked to an app info object
		final AppInfo appShortClicked =
				(AppInfo) SelectableAppAdapter.items.get(pos);

		// Set the stored path of the app in question
		ProcessManagerActivity.selectedPackage =
				appShortClicked.getPath();

		// Select an unchecked, unprotected item, otherwise clear it
		if (!itemCheckBox.isChecked()
				&& !activity.isProtected(ProcessManagerActivity.selectedPackage)) {
			// A protected item always falls to the else branch, so clicking it can only clear it.
			itemCheckBox.setChecked(true);

			// Add the clicked item to the list to prepare for clearing
			((AppInfo) SelectableAppAdapter.items.get(pos))
					.setSelected(true);
			// The path comes from store.processes at the same position, not from the AppInfo, so
			// processes and items must be in the same order.
			SelectableAppAdapter.selectedPaths
					.add(((FileRecord) ProcessManagerActivity.adapter.store.processes.get(pos))
							.getPath());
			ProcessManagerActivity.adapter.store.protectedPackages
					.add(((FileRecord) ProcessManagerActivity.adapter.store.processes.get(pos))
							.getPath());
		} else {
			// The item at this index was unselected, therefore set it to the
			// unselected state
			itemCheckBox.setChecked(false);

			// Remove the clicked item from the list to clear
			SelectableAppAdapter.selectedPaths
					.remove(((FileRecord) ProcessManagerActivity.adapter.store.processes.get(pos))
							.getPath());
			ProcessManagerActivity.adapter.store.protectedPackages
					.remove(((FileRecord) ProcessManagerActivity.adapter.store.processes.get(pos))
							.getPath());
			((AppInfo) SelectableAppAdapter.items.get(pos))
					.setSelected(false);
		}
	}
}
