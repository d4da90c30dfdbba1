package com.mivatra.box.managesystem;

import android.app.ActivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;

/**
 * Turns ProgressUpdateTask codes into UI changes. Code 1 names the process being killed. Code 2
 * shows memory freed and cache progress. Code 3 shows the summary, cancels the timer so no further
 * ticks arrive, and shows the finish button.
 */
final class OptimizeResultHandler extends Handler {
	private final OptimizeProgressActivity activity;

	OptimizeResultHandler(OptimizeProgressActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The handler code for the message object sent from the running process
	 * 
	 * @param msg
	 *            The object which holds the message content
	 */
	@Override
	public final void handleMessage(Message msg) {
		// Allow the superclass to handle the message since
		// the overridden instance knows nothing about it
		super.handleMessage(msg);

		// Freed memory in MB, stays 0 if nothing was freed
		double shownFreed = 0;

		// Any exception while updating the views is printed and dropped inside the handler.
		try {
			// Depending on the what, update the UI accordingly
			switch (msg.what) {
			// Started Processing
			case 1: {
				// Setup the string which will be used for showing the task
				final StringBuilder sb1 =
						new StringBuilder(this.activity.getResources()
								.getString(R.string.ProcessingPackages));
				sb1.append(": ");
				// currentProcess was set by the timer task just before it sent this message.
				sb1.append(this.activity.currentProcess);

				// Convert the string to a string
				final String remainingTaskString = sb1.toString();

				// Initially setup the task
				this.activity.statusText.setText(remainingTaskString);
				break;
			}
			// Scan Results
			case 2: {
				// Read the currently available memory
				OptimizeProgressActivity.memoryInfo = new ActivityManager.MemoryInfo();
				this.activity.activityManager.getMemoryInfo(OptimizeProgressActivity.memoryInfo);
				// The byte difference is divided by 1048576. For example, 52,428,800 more
				// available bytes shows as 50 MB.
				this.activity.memoryAfter = OptimizeProgressActivity.memoryInfo.availMem;

				// Calculate the amount of memory freed
				final double memFreed =
						(double) (this.activity.memoryAfter - this.activity.memoryBefore)
								/ (1024.0 * 1024.0);

				// Only swap out the value if the change is positive
				if (memFreed > 0) {
					// A drop in available memory is shown as 0 rather than as a negative value.
					shownFreed = memFreed;
				}

				// Number of processes killed
				final String appsCleaned = String.valueOf(this.activity.killedCount);

				// Store the text for displaying the freed memory
				final String freedMemory =
						new StringBuilder().append(this.activity.decimalFormat.format(shownFreed))
								.append("MB").toString();

				// MemoryCleaned takes the kill count first and the freed amount second.
				final String finalString1 =
						String.format(this.activity.getResources().getString(
								R.string.MemoryCleaned), appsCleaned,
								freedMemory);

				// Update the progress title frame so the user knows what's
				// going on
				this.activity.statusText.setText(finalString1);

				// Retain the progress bar visibility to show some progress
				this.activity.progressBar.setVisibility(View.VISIBLE);

				// Allow for the display of the application name
				this.activity.detailText.setVisibility(View.VISIBLE);

				// Setup the string which will be used for showing the task
				final StringBuilder sb2 =
						new StringBuilder(this.activity.getResources()
								.getString(R.string.CleaningPackages));
				// The label is appended with no separator after the CleaningPackages text.
				sb2.append(this.activity.currentCacheApp);

				// Convert the string to a string
				final String packagesString = sb2.toString();

				// Show the apps being cleaned
				this.activity.detailText.setText(packagesString);

				// Set the status bar increment of the progress bar
				final int increment =
						100 / (this.activity.remainingCacheApps + 1);

				// Update the progress bar
				this.activity.progressBar.setProgress(increment);
				break;
			}
			// Finished
			case 3: {
				// Read the currently available memory
				OptimizeProgressActivity.memoryInfo = new ActivityManager.MemoryInfo();
				this.activity.activityManager.getMemoryInfo(OptimizeProgressActivity.memoryInfo);
				this.activity.memoryAfter = OptimizeProgressActivity.memoryInfo.availMem;

				// Calculate the amount of memory freed
				final double memFreed =
						(double) (this.activity.memoryAfter - this.activity.memoryBefore)
								/ (1024.0 * 1024.0);

				// Only swap out the value if the change is positive
				if (memFreed > 0) {
					// A drop in available memory is shown as 0 rather than as a negative value.
					shownFreed = memFreed;
				}

				// Number of processes killed
				final String appsCleaned = String.valueOf(this.activity.killedCount);

				// Store the text for displaying the freed memory
				final String freedMemory =
						new StringBuilder().append(this.activity.decimalFormat.format(shownFreed))
								.append("MB").toString();

				final String finalString2 =
						String.format(this.activity.getResources().getString(
								R.string.MemoryCleaned), appsCleaned,
								freedMemory);

				// Update the progress title frame so the user knows what's
				// going on
				this.activity.statusText.setText(finalString2);

				String cacheSummaryString = "";

				// A total of zero or less shows the no-reduction text. Otherwise formatFileSize
				// renders the byte count in readable units.
				if (this.activity.totalCacheSize > 0) {
					cacheSummaryString =
							String.format(this.activity.getResources()
									.getString(R.string.ReducedCacheSize),
									Formatter.formatFileSize(
											this.activity,
											this.activity.totalCacheSize));
				} else {
					cacheSummaryString =
							this.activity.getResources().getString(
									R.string.NoReducedCacheSize);
				}

				// Allow for the display of the cache summary
				this.activity.detailText.setVisibility(View.VISIBLE);

				this.activity.detailText.setText(cacheSummaryString);

				// Hide the progress bar so that the final display
				// statement can be done
				this.activity.progressBar.setVisibility(View.GONE);

				// Cancel the timer
				this.activity.timer.cancel();

				// Now show the finish button
				this.activity.finishButton.setVisibility(View.VISIBLE);
				break;
			}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
