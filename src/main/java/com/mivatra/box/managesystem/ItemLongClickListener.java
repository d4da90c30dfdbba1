package com.mivatra.box.managesystem;

import android.view.View;
import android.widget.AdapterView;

import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;
import com.mivatra.box.managesystem.model.AppInfo;

/**
 * Routes a long press to the protected or process handling, based on the item's path.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private final ProcessManagerActivity activity;

	ItemLongClickListener(ProcessManagerActivity activity) {
		this.activity = activity;
	}

	/**
	 * pos indexes SelectableAppAdapter.items, so that list has to match the displayed order.
	 * Returning true marks the press as handled, so no item click follows it.
	 */
	@Override
	public final boolean onItemLongClick(
			AdapterView<?> adapterView, View v, int pos, long id) {
		// Cast the long clicked item to an app info object
		final AppInfo appLongClicked =
				(AppInfo) SelectableAppAdapter.items.get(pos);

		// Set the stored path of the app in question
		ProcessManagerActivity.selectedPackage =
				appLongClicked.getPath();

		if (activity.isProtected(ProcessManagerActivity.selectedPackage)) {
			activity.handleProtectedLongClick();
		} else {
			activity.handleProcessLongClick();
		}
		// Consume the long click
		return true;
	}
}
