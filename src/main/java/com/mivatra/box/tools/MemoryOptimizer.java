/*
 * Runs the cleanup as an AsyncTask. The worker reads available memory, kills qualifying packages,
 * reads memory again and returns the gain. onPostExecute then hands the count and the gain to the
 * listener on the main thread. setListener must be called before execute, because onPostExecute
 * always calls the listener.
 */
package com.mivatra.box.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.mivatra.box.managesystem.ProcessManagerFragment;
import com.mivatra.box.managesystem.cleaner.KillChecker;
import com.mivatra.box.managesystem.cleaner.ProcessListManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Kills the running background processes that KillChecker allows and the user has not protected,
 * then reports how many were killed and how much memory came free.
 */
public class MemoryOptimizer extends AsyncTask<Void, Void, Long> {
	private Context context;
	private OptimizeListener listener;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that order.
	 */
	private int killedCount;

	public MemoryOptimizer(Context context) {
		this.context = context;
	}

	public void setListener(OptimizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected Long doInBackground(Void... params) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		long before = memoryInfo.availMem;
		ProcessListManager protectedList = new ProcessListManager(context);
		// A package shared by several processes is killed only once.
		Set<String> killed = new HashSet<String>();
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Background (400) and empty (500) processes only; the user sees nothing of them.
			if (process.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
				continue;
			}
			for (String packageName : process.pkgList) {
				// Skips this app, packages KillChecker rejects, and packages in the protected
				// list.
				if (!packageName.equals(context.getPackageName()) && !killed.contains(packageName)
						&& KillChecker.isKillable(packageName, context)
						&& !protectedList.isProtected(packageName)) {
					ProcessManagerFragment.killProcess(packageName, activityManager);
					killed.add(packageName);
				}
			}
		}
		killedCount = killed.size();
		activityManager.getMemoryInfo(memoryInfo);
		// Never negative: if other apps took memory meanwhile, 0 is reported.
		return Long.valueOf(Math.max(0L, memoryInfo.availMem - before));
	}

	@Override
	protected void onPostExecute(Long freedBytes) {
		listener.onReport(context, killedCount, freedBytes.longValue());
	}
}
