/*
 * Base for a unit of work that is given an Activity through execute.
 */
package com.nordetix.apps;

import android.app.Activity;

public abstract class StartupTask {
	public abstract void execute(Activity activity);
}
