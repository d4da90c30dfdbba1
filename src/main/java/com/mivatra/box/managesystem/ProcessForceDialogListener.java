/*
 * Maps the three items of a dialog in ProcessManagerActivity to that activity's static helpers,
 * for the package in ProcessManagerActivity.selectedPackage. Item 0 opens details, 1 unprotects
 * the package and 2 kills it; any other index does nothing.
 */
package com.mivatra.box.managesystem;

import android.content.DialogInterface;

final class ProcessForceDialogListener implements DialogInterface.OnClickListener {
	final ProcessManagerActivity owner;

	ProcessForceDialogListener(ProcessManagerActivity processmanageractivity) {
		super();
		owner = processmanageractivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		switch (i) {
		case 0:
			ProcessManagerActivity.openDetails(owner, ProcessManagerActivity.selectedPackage);
			break;

		case 1:
			ProcessManagerActivity.unprotect(owner, ProcessManagerActivity.selectedPackage);
			break;

		case 2:
			ProcessManagerActivity.kill(owner, ProcessManagerActivity.selectedPackage);
			break;
		}
	}
}
