/*
 * Base fragment that reports its host activity's pause and resume to the analytics agent, so a
 * subclass gets session tracking just by extending it. Its other lifecycle overrides call through
 * to the superclass, and one also logs when the view is destroyed.
 */
package com.mivatra.box;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.tracking.analytics.AnalyticsAgent;

public class AnalyticsFragment extends Fragment {
	
	private final String analyticsKey = "YOUR_ANALYTICS_KEY";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setHasOptionsMenu(false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("FRAGMENT", "destroy view");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(getActivity());

	}
	
	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(getActivity());
	}
	@Override
	public void onStart() {
		super.onStart();
		getActivity();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		getActivity();
	}

}
