/*
 * Immutable record of one listed app: a numeric id, a display name, the address its row opens and
 * its icon address. Plain getters, no validation.
 */
package com.nordetix.apps.model;

public final class AppInfo {
	private final int id;
	private final String name;
	private final String url;
	private final String iconUrl;

	public AppInfo(int id, String name, String url, String iconUrl) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.iconUrl = iconUrl;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
