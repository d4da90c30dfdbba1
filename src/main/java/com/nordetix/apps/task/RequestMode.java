/*
 * Modes for AppsRequestTask. AUTO is the only value and the only one execute acts on.
 */
package com.nordetix.apps.task;

public enum RequestMode {
	AUTO
}
