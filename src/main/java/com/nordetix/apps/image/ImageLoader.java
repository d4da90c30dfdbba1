/*
 * Loads icons off the main thread and sets them on it. A miss in the class-wide cache becomes a
 * task on the shared RCThreadPool, which reads or downloads the file and caches the bitmap. The
 * task then posts back to the main looper through handler. Because memory is static, every
 * ImageLoader instance shares it. It is bounded at 40 entries, since sizes are counted per bitmap.
 */
package com.nordetix.apps.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.nordetix.apps.html.MoreAppHtmlDownloader;
import com.nordetix.moreapp.util.RCThreadPool;

import java.io.File;
import java.io.IOException;

/**
 * Shows an image from an address in an ImageView: from memory, else from the cache directory,
 * else downloaded there first. A view reused for another address meanwhile keeps the newer image.
 */
public final class ImageLoader {
	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(40);
	private final File dir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		this.dir = new File(context.getCacheDir(), "more_apps_icons");
	}

	public void displayImage(final String url, final ImageView imageView) {
		// The tag is set before any return or post so that the main-thread check compares against
		// this newest request.
		imageView.setTag(url);
		Bitmap bitmap = memory.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clearing stops a recycled view from showing the previous row's image while this one
		// loads.
		imageView.setImageDrawable(null);
		RCThreadPool.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				// A failed download or decode is not cached, so the next display of the address
				// tries again.
				if (loaded == null) {
					return;
				}
				memory.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		// The file name is the hex form of String.hashCode. For example, a hash of 255 gives the
		// name ff, and the same address always maps to the same file, so later loads skip the
		// download.
		File file = new File(dir, Integer.toHexString(url.hashCode()));
		try {
			if (!file.exists()) {
				MoreAppHtmlDownloader.download(url, file);
			}
		} catch (IOException e) {
			// another view's download of the same address may have written the file meanwhile
			e.printStackTrace();
		}
		// decodeFile returns null when the file is absent or unreadable as an image; run() treats
		// that as no image.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
