/*
 * Builds the list view in code with an AppAdapter over the shared apps list. onResume refills that
 * same list and notifies the adapter. A tap sends ACTION_DELETE for the package at that position.
 */
package com.mivatra.box.uninstall;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivatra.box.AnalyticsFragment;
import com.mivatra.box.applist.AppAdapter;
import com.mivatra.box.applist.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Uninstall page: the installed apps the user can remove (not system apps, not this app) with
 * icon, name and package. A tap asks the system to uninstall the app; the list is read again each
 * time the page comes back.
 */
public final class UninstallFragment extends AnalyticsFragment implements AdapterView.OnItemClickListener {
	ListView appList;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled, never replaced.
	 */
	List apps = new ArrayList();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appList = new ListView(getActivity());
		appList.setAdapter(new AppAdapter(getActivity(), apps));
		appList.setOnItemClickListener(this);
		return appList;
	}

	@Override
	public final void onResume() {
		super.onResume();
		PackageManager pm = getActivity().getPackageManager();
		// Cleared before refilling so apps removed in the meantime leave the list.
		apps.clear();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			// FLAG_SYSTEM marks preinstalled apps, including updated ones, so those are all
			// skipped.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& !info.packageName.equals(getActivity().getPackageName())) {
				AppItem app = new AppItem();
				app.setTitle(info.loadLabel(pm).toString());
				app.setPackageName(info.packageName);
				app.setIcon(info.loadIcon(pm));
				apps.add(app);
			}
		}
		((AppAdapter) appList.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes apps directly, as the list has no header.
		String packageName = ((AppItem) apps.get(position)).getPackageName();
		// The system asks the user to confirm; the list changes on the next onResume.
		startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null)));
	}
}
