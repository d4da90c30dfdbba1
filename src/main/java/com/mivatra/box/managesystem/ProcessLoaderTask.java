/*
 * Runs on the thread that each ProcessManagerFragment.onResume starts. It builds a new
 * SelectableAppAdapter off the main thread, then sends an empty message so that ProcessLoadHandler
 * attaches the adapter on its own thread.
 */
package com.mivatra.box.managesystem;

import android.os.Message;

import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;

final class ProcessLoaderTask implements Runnable {
	final ProcessManagerFragment owner;

	ProcessLoaderTask(ProcessManagerFragment processmanagerfragment) {
		super();
		owner = processmanagerfragment;
	}

	public final void run() {

        owner.processAdapter = new SelectableAppAdapter(owner.getActivity());
		Message msg = new Message();
		owner.loadHandler.sendMessage(msg);
	}
}
