/*
 * ImageLoader calls this on the main thread, so an implementation may update views directly.
 */
package com.mivatra.box.image;

import android.graphics.drawable.Drawable;

/**
 * Receives an icon that ImageLoader loaded, with the package name it was asked for.
 */
public interface ImageLoadCallback {

	void onImageLoaded(Drawable image, String url);
}
