/*
 * Receives MoreAppsLoader results: the app list with a new-apps flag, or a failure.
 */
package com.nordetix.apps;

import java.util.List;

public interface MoreAppsListener {

	void onLoaded(List apps, boolean hasNewApps);

	void onLoadFailed();
}
