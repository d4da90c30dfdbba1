package com.mivatra.box;

import android.view.View;
import android.view.View.OnClickListener;

import com.slidingmenu.lib.SlidingMenu;

/**
 * Top bar menu button handler. It shows the content when the menu is showing, and the menu otherwise.
 */
final class MenuToggleListener implements OnClickListener {
	
	/**
	 * Holds the activity for as long as the button keeps this listener.
	 */
	final MainActivity activity;
	
	MenuToggleListener(final MainActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public final void onClick(final View v) {
		
		final SlidingMenu menu = activity.getSlidingMenu();
		
		if (menu.isMenuShowing()) menu.showContent();
		else menu.showMenu();
		
	}
	
}
