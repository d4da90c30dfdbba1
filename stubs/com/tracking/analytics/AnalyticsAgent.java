/*
 * Stand-in for the analytics service: it sends nothing and writes each report to the log
 * (tag AnalyticsAgent).
 */
package com.tracking.analytics;

import android.content.Context;
import android.util.Log;

public final class AnalyticsAgent {

	private static final String TAG = "AnalyticsAgent";

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "event " + event);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}
}
