/*
 * Holds a fixed set of process names and answers whether a given name is in it.
 */
package com.mivatra.box.managesystem.cleaner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The processes that the phone needs to keep running: the system itself, the phone, the system
 * UI, the launcher, the keyboard and this app.
 */
public final class ImportantProcessFilter {

	private static final Set<String> important = new HashSet<String>(Arrays.asList(
			"system", "android", "com.android.phone", "com.android.systemui",
			"android.process.acore", "android.process.media", "com.android.launcher",
			"com.android.launcher3", "com.android.inputmethod.latin", "com.google.process.gapps",
			"com.mivatra.box"));

	public static boolean isImportant(String processName) {
		// Exact, case-sensitive HashSet lookup: null returns false, and a name with a suffix such
		// as ":remote" doesn't match.
		return important.contains(processName);
	}
}
