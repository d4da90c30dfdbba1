/*
 * Main screen that hosts a sliding side menu next to a content area holding one fragment at a
 * time. onCreate starts the background startup and app-list requests. On a first run it saves the
 * ringer mode and scans the installed apps. It then puts the menu list into the menu frame and the
 * system-management fragment into the content frame, and wires the top bar. Later the menu list
 * swaps content through switchFragment, which needs currentFragment to always name the fragment on
 * screen. setTitle writes into the top bar, so it works only after onCreate has looked up
 * titleView.
 */
package com.mivatra.box;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatra.box.appscan.AppScanner;
import com.mivatra.box.data.AppDatabase;
import com.mivatra.box.launch.LaunchTasks;
import com.mivatra.box.managesystem.SystemManageFragment;
import com.nordetix.ad.AdManager;
import com.nordetix.apps.StartupTask;
import com.nordetix.apps.UserInfoStartupTask;
import com.nordetix.apps.html.MoreApplicationsHtmlActivity;
import com.nordetix.apps.task.AppsRequestTask;
import com.nordetix.apps.task.RequestMode;
import com.nordetix.rate.RateAppPrompt;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.tracking.analytics.AnalyticsAgent;

public class MainActivity extends SlidingFragmentActivity {
	
	private AudioManager audioManager;
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		
	}
	
	
	/**
	 * Called by the top bar's more-apps button listener; it logs an analytics event before it
	 * opens the screen.
	 */
	final void openMoreApps() {
		AnalyticsAgent.onEvent(getApplicationContext(), "so_moreapps");
		startActivity(new Intent(this, MoreApplicationsHtmlActivity.class));
	}
	
	
	/**
	 * Sends the title to the custom top bar text view rather than the window title, because
	 * onCreate removes the window title bar.
	 */
	@Override
	public void setTitle(int resId) {
		
		titleView.setText(resId);
	}
	private AdManager adManager;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		this.getString(R.string.more_apps_url_);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Removes the tracked fragment and adds the new one in a single transaction, then closes the
	 * side menu so the new content shows. With commitAllowingStateLoss the swap still goes through
	 * after state has been saved, but it may be lost if the activity is later restored.
	 */
	public final void switchFragment(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		
		FragmentTransaction ft = fm.beginTransaction();
		ft.remove(currentFragment);
		ft.add(R.id.content_frame, fragment).commitAllowingStateLoss();
		
		// The next call removes the old fragment by this reference, so it must match what sits in
		// content_frame.
		currentFragment = fragment;
		getSlidingMenu().showContent();
	}
	
	private final int pageMain = 0;
	private final int pageSecond = 1;
	private final int pageThird = 2;
	private final int pageFourth = 3;
	
	private Fragment currentFragment;
	private TextView titleView;
	
	
	/**
	 * A child activity can close this one by returning "AppFINISH" under the "AppFinishKey" extra.
	 * The key of the same name is then removed from the "pref" preferences before finishing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (data != null && "AppFINISH".equals(data.getStringExtra("AppFinishKey")))
	    {
	    	SharedPreferences prefer = getSharedPreferences("pref", Context.MODE_PRIVATE);
	    	Editor et = prefer.edit();
					                 
	    	et.remove("AppFinishKey");
		   	
		   	et.commit();
	        finish();
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHook.attach(MainActivity.this);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menumain);
		
		StartupTask task = new UserInfoStartupTask();
		task.execute(this);
		AppsRequestTask appsRequest = new AppsRequestTask(this, RequestMode.AUTO);
		appsRequest.execute();
		
		RateAppPrompt.showRatePrompt(this);
		
		// A missing extra gives 0, which opens the system page without arguments.
		final int firstPage = this.getIntent().getIntExtra("first_page", 0);
		
		appDatabase = new AppDatabase(this);
		appScanner = new AppScanner();

		// nothing has been recorded yet for any install location
		final boolean newInstall = appDatabase.queryStrings("onDevice", "appPackageName", null).length == 0
				&& appDatabase.queryStrings("onSdCard", "appPackageName", null).length == 0
				&& appDatabase.queryStrings("DeviceOnly", "appPackageName", null).length == 0;
		
		String currentToggleMediaOption;
		
		// The sound preference is seeded from the current ringer mode. Normal gives "mediaNormal",
		// silent gives "mediaSilent", and any other mode, such as vibrate, falls through to
		// "mediaVibrate". Apps are then scanned.
		if (newInstall) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);	            
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
				currentToggleMediaOption = "mediaNormal";
			else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
				currentToggleMediaOption = "mediaSilent";
			else
				currentToggleMediaOption = "mediaVibrate";
			
			final SharedPreferences prefs = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
			final Editor editor = prefs.edit();
			editor.putString("SOUND_PREF_KEY", currentToggleMediaOption);
			editor.commit();
			
			appScanner.scan(this);
		}

		final LayoutInflater layoutInflater = this.getLayoutInflater();
		final View topMenu = layoutInflater.inflate(R.layout.top_menu, null);
		final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The inflated top_menu layout becomes the view behind the content; the menu list fragment
		// is then placed into menu_frame.
		this.setBehindContentView(topMenu);
		
		final FragmentManager fragmentManager = getSupportFragmentManager();
		final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		final Fragment fragmentMenu= new MenuListFragment();
		
		fragmentTransaction.replace(R.id.menu_frame, fragmentMenu).commit();
		
		// customize the SlidingMenu
		final SlidingMenu menu = this.getSlidingMenu();
		
		menu.e();
		menu.setShadowDrawable(R.drawable.shadow);
		menu.d();
		menu.a(0.35f);
		menu.a(2);
		
		// currentFragment is set before the first commit so that the first switchFragment call has
		// a fragment to remove.
		currentFragment = new SystemManageFragment();
		
		// Only a non-zero page is passed on as an argument; page 0 leaves the fragment with no
		// arguments.
		if (firstPage != 0) {
			final Bundle args = new Bundle();
			args.putInt("first_page", firstPage);
			currentFragment.setArguments(args);
		}
		
		// show the default fragment
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, currentFragment).commit();
		
		this.findViewById(R.id.top_menu_btn_menu).setOnClickListener(new MenuToggleListener(this));
		
		final ImageView moreAppsView = (ImageView) this.findViewById(R.id.top_menu_btn_more_apps);
		moreAppsView.setOnClickListener(new MoreAppsClickListener(this));
		
		this.titleView = (TextView) this.findViewById(R.id.top_menu_tv_title);
		// Must follow the titleView lookup above, because the overridden setTitle writes into that
		// view.
		this.setTitle(R.string.section_title_system);
		
		// The boot receiver also runs these launch tasks after a reboot.
		LaunchTasks.run(this);
			
	}
	
	private AppDatabase appDatabase;
	private AppScanner appScanner;
	
}
