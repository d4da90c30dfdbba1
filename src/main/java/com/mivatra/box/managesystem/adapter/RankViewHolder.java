/*
 * Caches one rankitem row's rank and detail text views for RankListAdapter reuse.
 */
package com.mivatra.box.managesystem.adapter;

import android.widget.TextView;

public final class RankViewHolder {

	TextView rank;
	TextView label;

	final RankListAdapter adapter;

	public RankViewHolder(RankListAdapter adapter) {
		this.adapter = adapter;
	}
}
