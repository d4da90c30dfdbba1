/*
 * Click handler that finishes MoreApplicationsActivity from whatever view it is attached to.
 */
package com.nordetix.apps;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final MoreApplicationsActivity activity;

    CloseClickListener(MoreApplicationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
