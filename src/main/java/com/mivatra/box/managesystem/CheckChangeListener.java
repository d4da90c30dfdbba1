package com.mivatra.box.managesystem;

import android.widget.CompoundButton;

/**
 * Maps the box state onto the adapter's selection flags.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final ProcessManagerActivity activity;

	CheckChangeListener(ProcessManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Checking sets selectionChanged and unchecking sets selectionCleared. Neither flag is cleared here.
		if (isChecked) {
			// Select the select all items button
			ProcessManagerFragment.selectionChanged = true;
			ProcessManagerActivity.adapter.notifyDataSetChanged();
		} else {
			// Select the deselect all items button
			ProcessManagerFragment.selectionCleared = true;
			ProcessManagerActivity.adapter.notifyDataSetChanged();

		}
	}
}
