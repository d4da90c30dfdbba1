/*
 * Maps the three items of a dialog in ProcessManagerActivity to that activity's static helpers,
 * for ProcessManagerActivity.selectedPackage. Item 0 opens details, 1 protects the package and 2
 * kills it; other indexes are ignored. It differs from ProcessForceDialogListener only in item 1.
 */
package com.mivatra.box.managesystem;

import android.content.DialogInterface;

final class ProcessKillDialogListener implements DialogInterface.OnClickListener {
	final ProcessManagerActivity owner;

	ProcessKillDialogListener(ProcessManagerActivity processmanageractivity) {
		super();
		owner = processmanageractivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		switch (i) {
		case 0:
			ProcessManagerActivity.openDetails(owner, ProcessManagerActivity.selectedPackage);
			break;

		case 1:
			ProcessManagerActivity.protect(owner, ProcessManagerActivity.selectedPackage);
			break;

		case 2:
			ProcessManagerActivity.kill(owner, ProcessManagerActivity.selectedPackage);
			break;
		}
	}
}
