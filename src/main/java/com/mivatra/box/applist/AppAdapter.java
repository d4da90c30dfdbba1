/*
 * Adapts a list of AppItem objects to list rows: each row comes from the app_item layout and is
 * filled with the item's title, package text and icon. The rows are reused when the list hands one
 * back.
 */
package com.mivatra.box.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatra.box.R;

import java.util.List;

public final class AppAdapter extends ArrayAdapter {
	private LayoutInflater inflater;

	public AppAdapter(final Context context, final List apps) {
		super(context, 0, apps);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		AppItem entry = (AppItem) getItem(position);
		View app = null;
		// Reusing convertView skips inflation for rows scrolled back into view. Every row uses one
		// layout, so the same three child views can be found and refilled without any type check.
		if (convertView == null) {
			app = inflater.inflate(R.layout.app_item, null);
		} else {
			app = convertView;
		}
		TextView appName = (TextView) app.findViewById(R.id.app_name);
		TextView appPkg = (TextView) app.findViewById(R.id.app_package);
		ImageView appIcon = (ImageView) app.findViewById(R.id.app_icon);
		appName.setText(entry.getTitle());
		appPkg.setText(entry.getPackageName());
		appIcon.setImageDrawable(entry.getIcon());
		return app;
	}
}
