/*
 * Immutable pair handed to MoreAppHtmlDownloader. Read from preferences, the page value may be
 * null and the length 0.
 */
package com.nordetix.apps.model;

/**
 * The more-apps page: its address and its length in bytes.
 */
public final class HtmlInfo {
	private final String html;
	private final long fileLength;

	public HtmlInfo(String html, long fileLength) {
		this.html = html;
		this.fileLength = fileLength;
	}

	public String getHtml() {
		return html;
	}

	public long getFileLength() {
		return fileLength;
	}
}
