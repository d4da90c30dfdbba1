/*
 * Backs the more-apps list. MoreApplicationsActivity hands it batches of AppInfo through addApps,
 * and the ListView asks for rows through getCount, getItem and getView. Each row shows the app
 * name and an icon that ImageLoader fetches. Nothing removes entries, so the list only grows.
 */
package com.nordetix.apps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.apps.image.ImageLoader;
import com.nordetix.apps.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

final class AppListAdapter extends BaseAdapter {
    final MoreApplicationsActivity activity;
    private ImageLoader imageLoader;
    /**
     * This is a raw list of AppInfo. getItemId and getView cast each element, so any other type
     * added here fails with a ClassCastException when the row is shown.
     */
    private List apps;

    public AppListAdapter(MoreApplicationsActivity activity) {
        this.apps = new ArrayList();
        this.activity = activity;
        this.imageLoader = new ImageLoader(this.activity.getApplicationContext());
    }

    /**
     * Appends instead of replacing, so passing the same apps twice shows them twice.
     * notifyDataSetChanged makes the ListView ask again for the count and the rows.
     */
    public final void addApps(List apps) {
        this.apps.addAll(apps);
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return ((AppInfo) this.apps.get(position)).getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppInfo app = (AppInfo) this.apps.get(position);
        View result = convertView;
        // A recycled row from the ListView is reused, and a new row is inflated only when none is
        // offered.
        if (convertView == null) {
            result = this.activity.getLayoutInflater().inflate(R.layout.com_nordetix_sdk_app_item, null);
        }

        ((TextView) result.findViewById(R.id.tv_app_name)).setText(app.getName());
        ImageView imageView = (ImageView) result.findViewById(R.id.iv_app_icon);
        this.imageLoader.displayImage(app.getIconUrl(), imageView);
        return result;
    }
}
