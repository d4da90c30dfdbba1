/*
 * Counts app starts in the commentattention preferences and shows the rate dialog when the stored
 * count is exactly 5, which is the sixth call. RateDialogListener handles the dialog's buttons.
 */
package com.nordetix.rate;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetix.apps.R;
import com.nordetix.moreapp.util.RCAppUtils;

public final class RateAppPrompt {

	public static void showRatePrompt(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("commentattention", 0);
		int appStartTimes = preferences.getInt("appstarttime", 0);
		if( appStartTimes == 5 ) {
			RateDialogListener listener = new RateDialogListener(context);
			RCAppUtils.getAlertDialogBuilder(context)
					.setPositiveButton(R.string.rate_now, listener)
					.setTitle(R.string.comment_title)//评分提示窗口
					.setNeutralButton(R.string.comment_later, listener)//稍后点击按钮监听器
					.setNegativeButton(R.string.cancel, listener)
					.setMessage(R.string.comment_message_default).create()
					.show();
		}
		// The count keeps rising past 5, so the prompt appears only once. The exception is the
		// later button, which clears the preferences so counting starts again from 0.
		context.getSharedPreferences("commentattention", 0).edit().putInt("appstarttime", ++appStartTimes).commit();
	}
}
