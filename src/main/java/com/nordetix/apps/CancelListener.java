/*
 * Closes MoreApplicationsActivity whenever the dialog this listener is attached to is cancelled,
 * for example by the back key.
 */
package com.nordetix.apps;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    final MoreApplicationsActivity activity;

    CancelListener(MoreApplicationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.finish();
    }
}
