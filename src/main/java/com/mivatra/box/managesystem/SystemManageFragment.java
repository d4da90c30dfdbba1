/*
 * Hosts a two-tab page. Each tab view acts as a button, and choosing one marks only that tab
 * selected and swaps a new child fragment into system_content.
 */
package com.mivatra.box.managesystem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivatra.box.R;

/**
 * The system page: two tabs, Processes (ProcessManagerFragment) and Cache (AppCacheFragment). A
 * first_page argument of 1 opens Cache.
 */
public final class SystemManageFragment extends Fragment implements View.OnClickListener {

	/** Set by the tabs' fragments once their views exist. */
	public static boolean viewCreated;

	private View processTab;
	private View cacheTab;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.system_manage, container, false);
		processTab = view.findViewById(R.id.tab_processes);
		cacheTab = view.findViewById(R.id.tab_cache);
		processTab.setOnClickListener(this);
		cacheTab.setOnClickListener(this);
		// On a restore the child fragment manager brings back the shown fragment itself, so no new
		// one is created here.
		if (savedInstanceState == null) {
			// With no arguments, or any first_page other than 1, the Processes tab opens.
			showTab(getArguments() != null && getArguments().getInt("first_page") == 1 ? cacheTab : processTab);
		}
		return view;
	}

	@Override
	public final void onClick(View v) {
		// Tapping the tab already shown does nothing, so its fragment isn't rebuilt.
		if (!v.isSelected()) showTab(v);
	}

	private void showTab(View tab) {
		processTab.setSelected(tab == processTab);
		cacheTab.setSelected(tab == cacheTab);
		// replace drops the previous child, so only one tab's fragment exists at a time; the
		// change isn't added to the back stack.
		getChildFragmentManager().beginTransaction().replace(R.id.system_content,
				tab == cacheTab ? new AppCacheFragment() : new ProcessManagerFragment()).commit();
	}
}
