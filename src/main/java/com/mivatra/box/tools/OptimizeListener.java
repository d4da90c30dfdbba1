/*
 * A callback with one method, called with a context, the number of packages killed and the bytes
 * freed.
 */
package com.mivatra.box.tools;

import android.content.Context;

/**
 * Told the outcome of a MemoryOptimizer run: processes killed and bytes of memory freed.
 */
public interface OptimizeListener {
	void onReport(Context context, int count, long bytes);
}
