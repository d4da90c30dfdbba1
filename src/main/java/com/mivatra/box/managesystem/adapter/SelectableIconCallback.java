/*
 * Receives an asynchronously loaded process icon and sets it on a SelectableViewHolder's icon view
 * only while that view's tag still equals the loaded path, so recycled rows keep their own icons.
 */
package com.mivatra.box.managesystem.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mivatra.box.image.ImageLoadCallback;

final class SelectableIconCallback implements ImageLoadCallback {

    private final SelectableViewHolder holder;
    final SelectableAppAdapter adapter;

    SelectableIconCallback(SelectableAppAdapter adapter, SelectableViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(Drawable image, String url) {

        // A null image or empty path leaves the placeholder that getView set.
        if (image != null && !TextUtils.isEmpty(url)) {

            if (url.equals(holder.icon.getTag())) {

                holder.icon.setImageDrawable(image);
            }
        }
    }

}
