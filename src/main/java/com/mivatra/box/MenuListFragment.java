/*
 * Side menu list that maps each row position to a content fragment. onCreate fills the parallel
 * icon and title arrays that MenuAdapter reads. A click on a row other than the selected one
 * builds that row's fragment and logs an analytics event. MainActivity then swaps the fragment in,
 * and the top bar takes the row's title. Finally the new selection is stored and the list is
 * refreshed so the highlight moves.
 */
package com.mivatra.box;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivatra.box.brightness.BrightnessFragment;
import com.mivatra.box.managebattery.BatteryManageFragment;
import com.mivatra.box.managesystem.SystemManageFragment;
import com.mivatra.box.uninstall.UninstallFragment;
import com.tracking.analytics.AnalyticsAgent;

public final class MenuListFragment extends ListFragment {
		
		// start indexes
		private final int batteryIndex = 1;
		/**
		 * Each index must equal its row's position in menuIcons and menuTitles. For example,
		 * batteryIndex 1 matches section_title_battery at menuTitles[1], so reordering the arrays
		 * means changing these values too.
		 */
		public final int systemIndex = 0;
		private final int uninstallIndex = 2;
		private final int clearHistoryIndex = 3;
		private int appToSdIndex = 4;
		private int volumeIndex = 5;
		private int brightnessIndex = 6;
		private int settingIndex = 7;

		/**
		 * Starts at 0, the system row, which matches the SystemManageFragment that MainActivity
		 * shows first.
		 */
		int selectedPosition;
		int[] menuIcons;
		int[] menuTitles;
		
		@Override
		public final void onCreate(final Bundle savedInstanceState) {
			// The MenuAdapter constructor reads only colours, so the arrays can be filled after
			// this line.
			this.setListAdapter(new MenuAdapter(this));
			
			// Must stay in the same row order as menuTitles.
			menuIcons = new int[] {
					
					R.drawable.refersh_memory_icon_bk,
					R.drawable.batterymanagement,
					R.drawable.set6,
					R.drawable.set4,
					R.drawable.set5,
					R.drawable.set7,
					R.drawable.set,
					R.drawable.set3,
					
			};
			
			menuTitles = new int[] {
					
					R.string.section_title_system,
                     R.string.section_title_battery,
					R.string.section_title_uninstall,
					R.string.section_title_clearhistory,
					R.string.section_title_apptosd,
					R.string.section_title_volumesetting,
					R.string.section_title_brightness,
					 R.string.section_title_settings
                      
			};
			
			super.onCreate(savedInstanceState);
		}
		
		@Override
        public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			
			return super.onCreateView(inflater, container, savedInstanceState);
			
		}
		
		@Override
        public final void onListItemClick(final ListView l, final View v, final int position, final long id) {
				
				Fragment newFragment = null;
				
				// Clicking the row that is already selected only refreshes the list.
				if (position != selectedPosition) {
					
					if (position == this.batteryIndex) {
						
						newFragment = new BatteryManageFragment();
						
						AnalyticsAgent.onEvent(this.getActivity(), "so_batterymanage");
						
						
					}else if (position == this.brightnessIndex) {
						
						newFragment = new BrightnessFragment();
						
						AnalyticsAgent.onEvent(this.getActivity(), "so_screenbrightness");						
						
					}else if (position == this.systemIndex) {
						
						newFragment = new SystemManageFragment();
						
						AnalyticsAgent.onEvent(this.getActivity(), "so_systemmanage");						
						
					}else if (position == this.uninstallIndex) {
						
							newFragment = new UninstallFragment();
							
							AnalyticsAgent.onEvent(this.getActivity(), "so_uninstall");
						
						
					}else if (position == this.clearHistoryIndex){
						
							newFragment = new com.mivatra.box.clearhistory.ClearHistoryFragment();
							
							AnalyticsAgent.onEvent(this.getActivity(), "so_clearhistory");
						
					}else if (position == this.appToSdIndex) {
						
							newFragment = new com.mivatra.box.applist.SdCardAppList();
							
							AnalyticsAgent.onEvent(this.getActivity(), "so_apptosd");
						
						
				
					}else if (position == this.volumeIndex){
						
								newFragment = new com.mivatra.box.volume.VolumeSettingFragment();
								
								AnalyticsAgent.onEvent(this.getActivity(), "so_volumesetting");
						
					}else if (position == this.settingIndex) {
						
								newFragment = new com.mivatra.box.setting.SettingFragment();
								
								AnalyticsAgent.onEvent(this.getActivity(), "so_setting");
						
					}  
					
					// newFragment stays null only for a position that matches no index, and then
					// nothing switches.
					if (newFragment != null) {
						
						
						// The host activity must be MainActivity, or this cast fails.
						final MainActivity ma = (MainActivity) this.getActivity();
						ma.switchFragment(newFragment);
						
						// The top bar shows the same title string as the clicked row.
						ma.setTitle(this.menuTitles[position]);
						
						selectedPosition = position;
						
						
					}
					
				}
				
				((BaseAdapter) this.getListAdapter()).notifyDataSetChanged();
				
			super.onListItemClick(l, v, position, id);
		}
		
		@Override
	    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
			
			// The cache colour hint is set to the background colour so scrolling does not flash a
			// different colour.
			this.getListView().setBackgroundColor(this
					.getResources().getColor(R.color.warm_grey_darker));
			this.getListView().setDivider(this.getResources().getDrawable(R.drawable.menu_divider));
			this.getListView().setCacheColorHint(this
					.getResources().getColor(R.color.warm_grey_darker));

			super.onViewCreated(view, savedInstanceState);

			
		}
		
		
	}
