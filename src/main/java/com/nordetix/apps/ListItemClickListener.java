/*
 * On a tap in the more-apps list, takes the AppInfo at that position from the activity's adapter.
 * It opens the app's page through openAppPage and then reports the click through sendClickLog,
 * passing along the activity's logDetail.
 */
package com.nordetix.apps;

import android.view.View;
import android.widget.AdapterView;

import com.nordetix.apps.model.AppInfo;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final MoreApplicationsActivity activity;

    ListItemClickListener(MoreApplicationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AppInfo app = (AppInfo) this.activity.adapter.getItem(position);
        MoreApplicationsActivity.openAppPage(this.activity, app.getUrl());
        MoreApplicationsActivity.sendClickLog(this.activity, app.getId(), this.activity.logDetail);
    }
}
