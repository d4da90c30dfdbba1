/*
 * Caches one appitem row's icon, title and size views so AppListAdapter.getView avoids repeated
 * findViewById lookups.
 */
package com.mivatra.box.managesystem.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class AppViewHolder {

	ImageView icon;
	TextView title;
	TextView size;

	final AppListAdapter adapter;

	public AppViewHolder(AppListAdapter adapter) {
		this.adapter = adapter;
	}
}
