/*
 * The icon cache is static, shared by every loader and never emptied, and it is guarded by
 * synchronizing on the map itself. Each cache miss starts a thread of its own. So two calls for
 * the same package, made before the first load finishes, both load the icon and both get a
 * callback.
 */
package com.mivatra.box.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads app icons by package name off the main thread and keeps them for the next call.
 */
public final class ImageLoader {

	private static final Map<String, Drawable> cache = new HashMap<String, Drawable>();

	private final PackageManager packageManager;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		packageManager = context.getPackageManager();
	}

	/**
	 * Returns the cached icon, or null and then hands the icon to the callback on the main thread
	 * once it is loaded. An app that can't be found gets no callback.
	 */
	public Drawable load(final String packageName, final ImageLoadCallback callback) {
		synchronized (cache) {
			// A hit is decided by containsKey, not by a null check on the value.
			if (cache.containsKey(packageName)) return cache.get(packageName);
		}
		// Called for every miss. Nothing marks a package as already loading.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final Drawable icon = packageManager.getApplicationIcon(packageName);
					synchronized (cache) {
						cache.put(packageName, icon);
					}
					// Posted to the main looper, so the callback runs where views may be touched.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onImageLoaded(icon, packageName);
						}
					});
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		}).start();
		return null;
	}
}
