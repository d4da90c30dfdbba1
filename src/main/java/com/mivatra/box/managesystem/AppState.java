package com.mivatra.box.managesystem;

/**
 * Tells AppLoadTask whether an optimize screen that has already started should load again.
 */
final class AppState {
	/** Set by OptimizeProgressActivity on each new launch of the screen. */
	static boolean refresh;
}
