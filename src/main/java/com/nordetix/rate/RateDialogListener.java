/*
 * Handles the rate dialog's buttons. Later resets the start count, rate now opens a Google Play
 * search for this package, and cancel or any other button does nothing.
 */
package com.nordetix.rate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.nordetix.moreapp.util.RCAppUtils;

final class RateDialogListener implements DialogInterface.OnClickListener {
    private final Context context;

    RateDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                //点击稍后，清除计数，重新计算启动次数
                SharedPreferences prefs = context.getSharedPreferences("commentattention", 0);
                // Clearing removes appstarttime, so RateAppPrompt reads 0 again. It then shows the
                // dialog once more when its count reaches 5, after six further starts.
                prefs.edit().clear().commit();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                //点击评分
               RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                break;
            default:
                //点击取消，不作操作
                break;
        }
    }
}
