/*
 * Holds the three values one list row shows, an icon, a title and a package text, which the list
 * builder sets and AppAdapter reads back.
 */
package com.mivatra.box.applist;

import android.graphics.drawable.Drawable;

public final class AppItem {
	private Drawable icon;
	private String title;
	private String packageName;

	public final String getTitle() {
		return title;
	}

	public final void setIcon(final Drawable appIcon) {
		icon = appIcon;
	}

	public final void setTitle(final String appName) {
		title = appName;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(final String appPackageName) {
		packageName = appPackageName;
	}

	public final Drawable getIcon() {
		return icon;
	}
}
