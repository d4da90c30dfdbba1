/*
 * Holds one app shown by AppListAdapter: a name, a path that keys its icon load and tags the row,
 * and a size read as bytes.
 */
package com.mivatra.box.managesystem.model;

public final class AppEntry {

	private long size;
	private String name;
	private String path;

	public final long getSize() { return size; }
	public final void setSize(long size) { this.size = size; }

	public final void setName(String name) { this.name = name; }
	public final String getName() { return this.name; }

	public final void setPath(String filePath) { this.path = filePath; }
	public final String getPath() { return this.path; }

}
