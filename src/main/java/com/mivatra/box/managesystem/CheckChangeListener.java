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
		// Checking sets selectAll and unchecking sets deselectAll. Neither flag is cleared here.
		if (isChecked) {
			// Select the select all items button
			ProcessManagerActivity.selectAll = true;
			ProcessManagerActivity.adapter.notifyDataSetChanged();
		} else {
			// Select the deselect all items button
			ProcessManagerActivity.deselectAll = true;
			ProcessManagerActivity.adapter.notifyDataSetChanged();

		}
	}
}
