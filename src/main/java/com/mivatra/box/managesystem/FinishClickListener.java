/*
 * Ends the held optimize progress activity whenever the view this listener is attached to is
 * clicked.
 */
package com.mivatra.box.managesystem;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	private final OptimizeProgressActivity activity;

	FinishClickListener(OptimizeProgressActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
