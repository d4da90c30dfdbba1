/*
 * Opens the system's app details screen for the tapped row of the SD card list. The package is
 * read from SdCardAppList.packageNames at the row index, so that array must hold one entry per
 * shown row, in the same order.
 */
package com.mivatra.box.applist;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

final class AppClickListener implements AdapterView.OnItemClickListener {
  final AppListHandler handler;

  AppClickListener(final AppListHandler handler) {
    this.handler = handler;
  }

  public final void onItemClick(final AdapterView adapterView,
                                final View v,
                                final int index,
                                final long id) {
    // Only slot 0 of the fresh array is set and AppScanTask skips null slots, so a later pass
    // without rescanAll rescans just the tapped package.
    SdCardAppList.pendingPackages = new String[SdCardAppList.sdAppCount];
    SdCardAppList.pendingPackages[0] = SdCardAppList.packageNames[index];
    Intent intent = null;
    // Froyo's settings screen takes the package as a plain "pkg" extra. Later releases read it
    // from a package: URI in the intent data, so the two cases build different intents.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
      intent = new Intent("android.intent.action.VIEW");
      intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
      intent.putExtra("pkg", SdCardAppList.packageNames[index]);
      SdCardAppList.context.startActivity(intent);
    } else {
      Uri packageUri = Uri.fromParts("package", SdCardAppList.packageNames[index], null);
      intent = new Intent();
      intent.setData(packageUri);
      intent.setComponent(ComponentName
        .unflattenFromString("com.android.settings/.applications.InstalledAppDetails"));
      try {
        SdCardAppList.context.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        // No such component here: the public details action opens the screen.
        SdCardAppList.context.startActivity(intent.setComponent(null)
          .setAction("android.settings.APPLICATION_DETAILS_SETTINGS"));
      }
    }
  }
}
