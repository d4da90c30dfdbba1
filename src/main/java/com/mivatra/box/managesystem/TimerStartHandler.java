package com.mivatra.box.managesystem;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

/**
 * Starts the progress ticks after the load message arrives.
 */
final class TimerStartHandler extends Handler {
	private final OptimizeProgressActivity activity;

	TimerStartHandler(OptimizeProgressActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Starts the progress timer once loading is done.
	 * 
	 * @param msg
	 *            The object which holds the message content
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Start the progress bar timer
		this.activity.timer = new Timer();
		// Runs progressTask at once, then every 100 ms until the finish case cancels the timer.
		this.activity.timer.schedule(this.activity.progressTask, 0, 100);
	}
}
