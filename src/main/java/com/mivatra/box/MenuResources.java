/*
 * Static lookup tables for menus and shortcuts: icon arrays, integer arrays ordered by position,
 * shortcut action strings, and menu labels that are resolved from string resources at call time.
 */
package com.mivatra.box;

import android.content.Context;

public final class MenuResources {
	
	/**
	 * Seven drawables: the first seven of MenuListFragment's menu icons, with the first two
	 * swapped.
	 */
	public static final int[] toggleIcons = new int[]{
		
		R.drawable.batterymanagement,
		R.drawable.refersh_memory_icon_bk,
		R.drawable.set6,
		R.drawable.set4,
		R.drawable.set5,
		R.drawable.set7,
		R.drawable.set
		
	};
	
	/**
	 * Twelve drawables.
	 */
	public static final int[] bigIcons = new int[] {
		
		R.drawable.s_battery_manage,
		R.drawable.s_all_quick_control,
		R.drawable.s_screen_bright,
		R.drawable.s_sound_mgt,
		R.drawable.s_grid_manage,
		R.drawable.s_mobile_data,
		R.drawable.s_gps_grip,
		R.drawable.s_wifi_manage,
		R.drawable.s_gravity_sensor,
		R.drawable.s_bluetooth_trans,
		R.drawable.s_batt_lock_mode,
		R.drawable.s_batt_usage_graph
		
	};
	
	/**
	 * Eleven entries, like menuIconSetAlt, menuIconSetExtra and shortcutActions.
	 */
	public static final int[] menuIconSet = new int[] {
		
		2130837693,
		2130837708,
		2130837684,
		2130837677,
		2130837670,
		2130837690,
		R.drawable.batterymanagement,
		2130837681,
		2130837696,
		2130837705,
		2130837687
		
	};
	
	public static final int[] menuIconSetAlt = new int[] {
		
		2130837695,
		2130837710,
		2130837686,
		2130837679,
		2130837672,
		2130837692,
		2130837676,
		2130837683,
		2130837698,
		2130837707,
		2130837689
		
	};

	public static final int[] menuIconSetExtra = new int[] {
		
		2130837694,
		2130837709,
		2130837685,
		2130837678,
		2130837671,
		2130837691,
		2130837675,
		2130837682,
		2130837697,
		2130837706,
		2130837688
		
	};
	
	/**
	 * Action strings in the app's own package namespace.
	 */
	public static final String[] shortcutActions = new String[] {
		 "com.mivatra.box.SHORTCUT",	       
	     "com.mivatra.box.WIFI",
	     "com.mivatra.box.GPS", 	     
	     "com.mivatra.box.BLUETOOTH",
	     "com.mivatra.box.AIRPLANEMODE",
	     "com.mivatra.box.SCREENROTATION",
	     "com.mivatra.box.BATTERY",
	     "com.mivatra.box.BRIGHTNESS",       
	     "com.mivatra.box.SOUND",
	     "com.mivatra.box.VOLUME",
	     "com.mivatra.box.OPTIMIZE"
	};
	
	
	/**
	 * Eight entries, like sectionLayouts, sectionIcons and itemTitles.
	 */
	public static final int[] sectionTitles = new int[] {
		
		2131099881,
		2131099886,
		2131099891,
		2131099896,
		2131099901,
		2131099906,
		2131099911,
		2131099916
		
	};
	
	public static final int[] sectionLayouts = new int [] {
		
		2130903107,
		2130903108,
		2130903109,
		2130903110,
		2130903111,
		2130903112,
		2130903113,
		2130903114
		
	};
	
	public static final int[] sectionIcons = new int [] {
		
		2131099882,
		2131099887,
		2131099892,
		2131099897,
		2131099902,
		2131099907,
		2131099912,
		2131099917
		
	};
	
	public static final int[] itemIcons = new int[] {
		
		2131099884,
		2131099889,
		2131099894,
		2131099899,
		2131099904,
		2131099909,
		2131099914
		
	};
	
	public static final int[] itemTitles = new int[] {
		
		2131099883,
		2131099888,
		2131099893,
		2131099898,
		2131099903,
		2131099908,
		2131099913,
		2131099918
		
	};
	
	/**
	 * Builds a new array on each call and resolves twelve strings against the given context, so
	 * they follow that context's current locale.
	 */
	public static final String[] getMenuLabels(final Context context) {
		
		return new String[] {
				
				context.getString(R.string.menu_label_difficulty),
				context.getString(R.string.menu_label_how_it_works),
				context.getString(R.string.menu_label_more_apps),
				context.getString(R.string.menu_label_rate_the_app),
				context.getString(R.string.menu_label_share),
				context.getString(R.string.menu_label_sound_setting),
				context.getString(R.string.unit_setting_caption),
				context.getString(R.string.menu_label_refresh),
				context.getString(R.string.menu_label_beta_tester),            
				context.getString(R.string.menu_label_in_app_notification),
				context.getString(R.string.menu_label_tutorials),
				context.getString(R.string.list_view_setting)
				
		};
		
	}
	
}
