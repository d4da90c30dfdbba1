/*
 * Forwards a click to ProcessManagerActivity.openSettings for the owning activity.
 */
package com.mivatra.box.managesystem;

import android.view.View;

final class ProcessMenuClickListener implements View.OnClickListener {
	final ProcessManagerActivity owner;

	ProcessMenuClickListener(ProcessManagerActivity processmanageractivity) {
		super();
		owner = processmanageractivity;
	}

	public final void onClick(View view) {
		ProcessManagerActivity.openSettings(owner);
	}
}
