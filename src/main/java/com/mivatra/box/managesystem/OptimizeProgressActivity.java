/*
 * onCreate finds the views, sets AppState.refresh and starts AppLoadTask on a thread of its own.
 * The timer task and both handlers are field initializers built with this activity, so they exist
 * before that thread runs. The remaining fields are state that the task and the handlers write and
 * then read back for display. started and memoryInfo are static, so they outlive any single
 * screen.
 */
package com.mivatra.box.managesystem;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivatra.box.managesystem.adapter.SelectableAppAdapter;
import com.mivatra.box.managesystem.cleaner.StorageCleaner;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One-tap optimize (action com.mivatra.box.OPTIMIZE): AppLoadTask loads the processes and cache
 * figures, TimerStartHandler starts ProgressUpdateTask, and OptimizeResultHandler shows each step
 * and the summary.
 */
public final class OptimizeProgressActivity extends Activity {
	/** True once a screen has started its optimize. */
	static boolean started;
	/**
	 * Static, so it is kept across screens until resetMemoryInfo clears it.
	 */
	static ActivityManager.MemoryInfo memoryInfo;

	SelectableAppAdapter adapter;
	ActivityManager activityManager;
	PackageManager packageManager;
	StorageCleaner storageCleaner;
	List<ApplicationInfo> installedApps;
	ApplicationInfo currentApp;
	/** Labels of the apps with a cache; one is taken off per cache step. */
	Set<String> cacheAppLabels;
	long totalCacheSize;
	long memoryBefore;
	long memoryAfter;
	int remainingCacheApps;
	int killedCount;
	String currentProcess;
	String currentCacheApp;
	Timer timer;
	TextView statusText;
	TextView detailText;
	ProgressBar progressBar;
	Button finishButton;
	/**
	 * Always shows two decimals; for example, 1.5 is shown as "1.50".
	 */
	final DecimalFormat decimalFormat = new DecimalFormat("0.00");
	final TimerTask progressTask = new ProgressUpdateTask(this);
	final Handler loadHandler = new TimerStartHandler(this);
	final Handler progressHandler = new OptimizeResultHandler(this);

	static void resetMemoryInfo() {
		memoryInfo = null;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optimize_progress);
		statusText = (TextView) findViewById(R.id.optimize_status);
		detailText = (TextView) findViewById(R.id.optimize_detail);
		progressBar = (ProgressBar) findViewById(R.id.optimize_progress);
		finishButton = (Button) findViewById(R.id.optimize_finish);
		finishButton.setOnClickListener(new FinishClickListener(this));
		// A new launch optimizes again; the same screen made again (a rotation) does not.
		AppState.refresh = savedInstanceState == null;
		// Started after refresh is set, so AppLoadTask sees this launch's value.
		new Thread(new AppLoadTask(this)).start();
		// Set as soon as the load thread has started, not when the optimize ends.
		started = true;
	}
}
