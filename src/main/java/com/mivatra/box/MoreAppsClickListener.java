/*
 * Top bar listener that passes each click to MainActivity.openMoreApps.
 */
package com.mivatra.box;

import android.view.View;
import android.view.View.OnClickListener;

final class MoreAppsClickListener implements OnClickListener {
	
	final MainActivity activity;
	
	MoreAppsClickListener(final MainActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public final void onClick(final View v) {
		
		activity.openMoreApps();
		
	}
	
}
