/*
 * Finishes a process-list load on the handler's thread once ProcessLoaderTask has built the
 * adapter. It attaches processAdapter to the list, raises both selection flags with a refresh
 * after each, and closes the loading dialog. The content of the message is ignored.
 */
package com.mivatra.box.managesystem;

import android.os.Handler;
import android.os.Message;

final class ProcessLoadHandler extends Handler {
	final ProcessManagerFragment owner;

	ProcessLoadHandler(ProcessManagerFragment processmanagerfragment) {
		super();
		owner = processmanagerfragment;
	}

	public final void handleMessage(Message m) {
		owner.processList.setAdapter(owner.processAdapter);
		owner.processList.setScrollingCacheEnabled(false);
	    owner.processList.setFastScrollEnabled(true);
        owner.selectionChanged = true;
        owner.processAdapter.notifyDataSetChanged();
        owner.selectionCleared = true;
        owner.processAdapter.notifyDataSetChanged();
	    // Dismisses the dialog of the latest onResume.
	    owner.loadingDialog.dismiss();
	}
}
