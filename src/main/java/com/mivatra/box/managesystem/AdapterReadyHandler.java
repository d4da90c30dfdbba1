package com.mivatra.box.managesystem;

import android.os.Handler;
import android.os.Message;

/**
 * Attaches the loaded adapter, sets both selection flags, and closes the loading dialog.
 */
final class AdapterReadyHandler extends Handler {
	private final ProcessManagerActivity activity;

	AdapterReadyHandler(ProcessManagerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Attach the process adapter to the list
		this.activity.listView.setAdapter(ProcessManagerActivity.adapter);
		this.activity.listView.setScrollingCacheEnabled(false);

		// Set the fast scrolling on the app list
		this.activity.listView.setFastScrollEnabled(true);

		// Select the select all items button
		ProcessManagerFragment.selectionChanged = true;
		ProcessManagerActivity.adapter.notifyDataSetChanged();

		// Select the deselect all items button
		ProcessManagerFragment.selectionCleared = true;
		ProcessManagerActivity.adapter.notifyDataSetChanged();

		// Hide the progress dialog if it is showing
		if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
		}
	}
}
