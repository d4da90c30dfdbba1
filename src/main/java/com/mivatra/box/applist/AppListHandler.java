/*
 * Rebuilds the SD card list on the thread this handler is bound to whenever any message arrives.
 * It wraps SdCardAppList.appItems in a new AppAdapter, shows sdAppCount, and shows a tip only when
 * storedPackages is empty.
 */
package com.mivatra.box.applist;

import android.os.Handler;
import android.os.Message;

import com.mivatra.box.R;

final class AppListHandler extends Handler {

  public final void handleMessage(final Message msg) {
    AppAdapter adapter = new AppAdapter(SdCardAppList.context, SdCardAppList.appItems);
    SdCardAppList.appListView.setAdapter(adapter);
    SdCardAppList.appListView.setScrollingCacheEnabled(false);
    SdCardAppList.appListView.setFastScrollEnabled(true);
    adapter.notifyDataSetChanged();
    SdCardAppList.countText.setText(String.valueOf(SdCardAppList.sdAppCount));
    if (SdCardAppList.storedPackages.length == 0) {
      SdCardAppList.tipText.setText(R.string.app_no_tip);
    } else {
      SdCardAppList.tipText.setText("");
    }
    SdCardAppList.appListView.setOnItemClickListener(new AppClickListener(this));
  }
}
