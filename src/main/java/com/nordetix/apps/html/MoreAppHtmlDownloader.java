/*
 * One shared instance maps each page address to a file named from its hash. startDownload either
 * reports a complete file right away or queues a download on the pool. downloading holds the
 * addresses in progress so each is fetched once at a time. download writes to a .part file and
 * renames it, so the final name appears only after a full transfer.
 */
package com.nordetix.apps.html;

import android.os.Environment;

import com.nordetix.apps.model.HtmlInfo;
import com.nordetix.moreapp.util.RCThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads the more-apps page to the SD card, one file per page address; a file is complete when
 * its length is the page's file length.
 */
public final class MoreAppHtmlDownloader {

	public interface Listener {
		void onDownloaded(File file);
	}

	private static MoreAppHtmlDownloader instance;
	private final Set downloading = new HashSet();

	public static synchronized MoreAppHtmlDownloader getInstance() {
		if (instance == null) {
			instance = new MoreAppHtmlDownloader();
		}
		return instance;
	}

	public File getFile(HtmlInfo info) {
		// The name is the address's String hashCode in hex, e.g. a hash of 255 gives ff.html; two
		// addresses with the same hash share a file.
		return new File(Environment.getExternalStorageDirectory(),
				"nordetix/moreapps/" + Integer.toHexString(info.getHtml().hashCode()) + ".html");
	}

	public boolean isDownloaded(HtmlInfo info) {
		File file = getFile(info);
		// Only the length is checked, so a file of the expected length counts as complete.
		return file.exists() && file.length() == info.getFileLength();
	}

	public synchronized void startDownload(final HtmlInfo info, final Listener listener) {
		if (isDownloaded(info)) {
			if (listener != null) {
				listener.onDownloaded(getFile(info));
			}
			return;
		}
		// add returns false while the address is already being fetched; this caller's listener is
		// then never called.
		if (!downloading.add(info.getHtml())) {
			return;
		}
		RCThreadPool.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					download(info.getHtml(), getFile(info));
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Removed under the instance lock because startDownload adds under the same lock.
				synchronized (MoreAppHtmlDownloader.this) {
					downloading.remove(info.getHtml());
				}
				// The listener runs on the pool thread, and only if the file is now complete.
				if (listener != null && isDownloaded(info)) {
					listener.onDownloaded(getFile(info));
				}
			}
		});
	}

	/** Saves what the address serves into the file, which appears only when complete. */
	public static void download(String url, File file) throws IOException {
		// Creates the directory under external storage if it is missing.
		file.getParentFile().mkdirs();
		File part = new File(file.getPath() + ".part");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			// Copies in 4 KB chunks until the end of the stream.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} finally {
			connection.disconnect();
		}
		// A failed rename is reported as an IOException and leaves the .part file in place.
		if (!part.renameTo(file)) {
			throw new IOException("can't write " + file);
		}
	}
}
