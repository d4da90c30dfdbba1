/*
 * Holds a menu row's icon and title views; stored as the row's tag.
 */
package com.mivatra.box;

import android.widget.ImageView;
import android.widget.TextView;

final class MenuItemViewHolder {
	
	public TextView title;
	public ImageView icon;
	
}
