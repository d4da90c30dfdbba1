/*
 * Binds a list of AppEntry objects to appitem rows showing icon, name and formatted size. getView
 * reuses each row's AppViewHolder through the view tag, tags the icon view with the app path,
 * shows a placeholder, then asks ImageLoader for the icon with an AppIconCallback that applies a
 * later result only while the tag still matches.
 */
package com.mivatra.box.managesystem.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatra.box.R;
import com.mivatra.box.image.ImageLoader;
import com.mivatra.box.managesystem.model.AppEntry;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list whose elements must be AppEntry, since getAppAt and getView cast them.
	 */
	private List items;

    private ImageLoader iconLoader;
    private Context context;


	public final AppEntry getAppAt(int index) { return (AppEntry)items.get(index); }

    public AppListAdapter(Context context, List items) {

    	this.context = context;
    	this.iconLoader = new ImageLoader(context);

		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}


	@Override
	public final int getCount() { return items.size(); }

	@Override
	public final Object getItem(int position) {
		return getAppAt(position);
	}

	@Override
	public final long getItemId(int position) { return 0; }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		AppViewHolder holder;

		// A null convertView means a new row: inflate it and cache its views in a holder stored as
		// the view tag; a recycled row reuses that holder.
		if (convertView == null) {

			holder = new AppViewHolder(this);

			convertView = inflater.inflate(R.layout.appitem, null);

			holder.icon = (ImageView)convertView.findViewById(R.id.app_icon);
			holder.title = (TextView)convertView.findViewById(R.id.app_title);
			holder.size = (TextView)convertView.findViewById(R.id.app_size);

			convertView.setTag(holder);

		} else {

			holder = (AppViewHolder)convertView.getTag();
		}

		try {

			AppEntry entry = (AppEntry)items.get(position);

			String appPath = entry.getPath();

			// the tag lets the load callback check that the row still shows this app
			holder.icon.setTag(appPath);
            // The placeholder is set before loading so a recycled row does not keep the previous
            // app's icon while the new one loads.
            holder.icon.setImageResource(R.drawable.unknown);

            // A non-null return is shown at once; otherwise the callback applies the icon when it
            // arrives, guarded by the tag set above.
            Drawable cachedIcon = iconLoader.load(appPath, new AppIconCallback(this, holder));

            if (cachedIcon != null)
                holder.icon.setImageDrawable(cachedIcon);


            holder.title.setText(entry.getName());

            String total = context.getResources().getString(R.string.fmt_app_size);

            String storageSize = Formatter.formatFileSize(context, entry.getSize());

            // fmt_app_size receives the human-readable size from Formatter.formatFileSize, which
            // reads getSize as a byte count, so 1048576 gives about "1.0 MB".
            holder.size.setText(String.format(total, storageSize));

		} catch (IllegalStateException ise) {

		} catch (ArrayIndexOutOfBoundsException arex) {

		}

		return convertView;
	}

}
