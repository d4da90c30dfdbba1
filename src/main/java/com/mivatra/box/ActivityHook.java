/*
 * Registers one callback per activity with the application. The application reports the lifecycle
 * of every activity to every callback, so each handler first checks that the event is for its own
 * activity. When that activity is destroyed, the callback removes itself.
 */
package com.mivatra.box;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tracking.analytics.AnalyticsAgent;

/**
 * Reports the activity's resumes to AnalyticsAgent until it is destroyed.
 */
final class ActivityHook implements Application.ActivityLifecycleCallbacks {

	private final Activity activity;

	private ActivityHook(Activity activity) {
		this.activity = activity;
	}

	static void attach(Activity activity) {
		activity.getApplication().registerActivityLifecycleCallbacks(new ActivityHook(activity));
	}

	@Override
	public void onActivityResumed(Activity a) {
		if (a == activity) AnalyticsAgent.onResume(a);
	}

	@Override
	public void onActivityDestroyed(Activity a) {
		// Without this unregister, the application would keep the callback, and through it the
		// destroyed activity, for as long as the process runs.
		if (a == activity) a.getApplication().unregisterActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityCreated(Activity a, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity a) {
	}

	@Override
	public void onActivityPaused(Activity a) {
	}

	@Override
	public void onActivityStopped(Activity a) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity a, Bundle outState) {
	}
}
