/*
 * Holds a name and description for one RankListAdapter row; both stay null until set.
 */
package com.mivatra.box.managesystem.model;

public final class NamedItem {

	private String name;
	private String description;

	public final String getName() { return this.name; }
	public final void setName(String name) { this.name = name; }


	public final String getDescription() { return this.description; }
	public final void setDescription(String _description) { this.description = _description; }

}
