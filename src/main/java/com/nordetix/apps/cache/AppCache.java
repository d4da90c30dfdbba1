/*
 * Writes and reads the app list as a count followed by each app's id, name, address and icon
 * address in DataOutputStream format. Both sides lock on the class, so instances within this
 * process never read a half-written file.
 */
package com.nordetix.apps.cache;

import android.content.Context;

import com.nordetix.apps.model.AppInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The last app list from the more-apps server, kept in a file so it can be shown without asking again.
 */
public final class AppCache {
	private final File file;

	private AppCache(Context context) {
		this.file = new File(context.getFilesDir(), "more_apps.cache");
	}

	public static AppCache getInstance(Context context) {
		// Returns a new instance per call; all instances share the same file and the class lock.
		return new AppCache(context);
	}

	public void saveApps(List apps) {
		synchronized (AppCache.class) {
			try {
				DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
				try {
					// The record order must match getApps: an int id, then three UTF strings.
					out.writeInt(apps.size());
					for (Object next : apps) {
						AppInfo app = (AppInfo) next;
						out.writeInt(app.getId());
						// writeUTF throws on null, so every field must be non-null.
						out.writeUTF(app.getName());
						out.writeUTF(app.getUrl());
						out.writeUTF(app.getIconUrl());
					}
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public List getApps() {
		List apps = new ArrayList();
		synchronized (AppCache.class) {
			// With no file yet, the result is an empty list.
			if (!file.exists()) {
				return apps;
			}
			try {
				DataInputStream in = new DataInputStream(new FileInputStream(file));
				try {
					// A truncated file ends in an EOFException, which is caught, and the apps read
					// so far are kept.
					for (int count = in.readInt(); count > 0; count--) {
						apps.add(new AppInfo(in.readInt(), in.readUTF(), in.readUTF(), in.readUTF()));
					}
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return apps;
	}
}
