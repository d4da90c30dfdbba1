package com.mivatra.box.managesystem;

import android.os.Message;

import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;

/**
 * Builds the shared adapter and signals loadHandler when it is ready.
 */
final class AdapterLoadTask implements Runnable {
	private final ProcessManagerActivity activity;

	AdapterLoadTask(ProcessManagerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Run the application loading operation.
	 */
	@Override
	public final void run() {
		// The adapter is static, so every ProcessManagerActivity instance shares it.
		ProcessManagerActivity.adapter = new SelectableAppAdapter(this.activity);

		// After all of the selectable apps have been loaded, notify
		// the handler that the load is complete
		final Message message = new Message();
		// The message is empty because AdapterReadyHandler only needs it to arrive.
		this.activity.loadHandler.sendMessage(message);
	}
}
