/*
 * Caches one checkableappitem row's icon, flag badge, name, detail text and checkbox for
 * SelectableAppAdapter reuse.
 */
package com.mivatra.box.managesystem.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class SelectableViewHolder {

    public ImageView icon;
    public ImageView badge;
    public TextView name;
    public TextView detail;
    public CheckBox checkBox;

    final SelectableAppAdapter adapter;

    public SelectableViewHolder(SelectableAppAdapter adapter) {
        this.adapter = adapter;
    }
}
