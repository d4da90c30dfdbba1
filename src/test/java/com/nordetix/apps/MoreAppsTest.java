/*
 * Robolectric tests that run the more-apps feature of MainActivity against MoreAppsServer, whose
 * base address reaches the app through the system property moreapp.server. Each test gets a fresh
 * server and a cleared loader singleton, so no test sees another's state. Asynchronous work is
 * waited for by polling with await, which idles the main looper between checks. Server behaviour
 * is checked through its logs list, counted by prefix. The list tests hold AsyncTask work in a
 * list so they can check the progress dialog before the load runs.
 */
package com.nordetix.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivatra.box.MainActivity;
import com.nordetix.apps.cache.AppCache;
import com.nordetix.apps.html.MoreAppHtmlDownloader;
import com.nordetix.apps.html.MoreApplicationsHtmlActivity;
import com.nordetix.apps.model.HtmlInfo;
import com.nordetix.moreapp.server.MoreAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The more-apps jobs against the stand-in server, started here on a free port. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
	private MoreAppsServer server;

	@Before
	public void setUp() throws Exception {
		// Cleared before as well as after, so even the first test of a run starts without a loader
		// instance.
		resetLoader();
		server = new MoreAppsServer();
		// Port 0 lets the system choose a free port; getBase reads the chosen port back from the
		// bound address.
		server.start(0);
		// Set before any activity is built, so every request the app makes goes to this test's
		// server.
		System.setProperty("moreapp.server", server.getBase());
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		System.clearProperty("moreapp.server");
		resetLoader();
	}

	/** MoreAppsLoader keeps its instance in a static field: no test hands it to the next. */
	private static void resetLoader() throws Exception {
		Field instance = MoreAppsLoader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// At most 200 rounds of 25 ms, about 5 seconds in all. Idling the main looper each round
		// lets posted callbacks and task results run.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		// Fails the test if the condition never became true within the rounds.
		assertTrue(done.call());
	}

	private long logs(String kind) {
		// The server prefixes each line with "install log" or "click log", so this counts one kind
		// of request.
		return server.logs.stream().filter(line -> line.startsWith(kind)).count();
	}

	private MainActivity startMain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Start-up is done once the request time is stored, so shouldRefresh is false, and exactly
		// one install log has arrived.
		await(() -> !MoreAppsPrefs.shouldRefresh(main) && logs("install log") == 1);
		return main;
	}

	private static HtmlInfo storedPage(Context context) {
		// Rebuilds the stored page info from the prefs keys html and html_file_length; the length
		// reads as 0 when it is absent.
		return new HtmlInfo(context.getSharedPreferences("more_apps", 0).getString("html", null),
				context.getSharedPreferences("more_apps", 0).getLong("html_file_length", 0));
	}

	@Test
	public void startSendsInstallLogOnceAndFetchesListAndPage() throws Exception {
		// An empty cache here shows that no apps are left over from an earlier test.
		assertTrue(AppCache.getInstance(RuntimeEnvironment.getApplication()).getApps().isEmpty());
		MainActivity main = startMain();
		assertTrue(server.logs.get(0).contains("rcAdId: 1001"));
		// The server's catalog holds three apps.
		assertEquals(3, AppCache.getInstance(main).getApps().size());
		await(() -> MoreAppHtmlDownloader.getInstance().isDownloaded(storedPage(main)));

		// A second start without resetting the loader; the 200 ms sleep gives any second install
		// log time to reach the server.
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(200);
		assertEquals(1, logs("install log"));
	}

	@Test
	public void moreAppsButtonShowsPageOrElseList() throws Exception {
		MainActivity main = startMain();
		MoreAppHtmlDownloader downloader = MoreAppHtmlDownloader.getInstance();
		// The page must be downloaded first, or the click would open the list instead.
		await(() -> downloader.isDownloaded(storedPage(main)));
		Activity html = clickMoreApps(main);
		// The WebView is the only child of the activity's content frame.
		WebView web = (WebView) ((ViewGroup) html.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Uri.fromFile(downloader.getFile(storedPage(main))).toString(), shadowOf(web).getLastLoadedUrl());

		// Deleting the file leaves the page not downloaded, so the page activity finishes and
		// starts the list instead, and the download runs again.
		downloader.getFile(storedPage(main)).delete();
		html = clickMoreApps(main);
		assertTrue(html.isFinishing());
		assertEquals(MoreApplicationsActivity.class.getName(),
				shadowOf(html).getNextStartedActivity().getComponent().getClassName());
		await(() -> downloader.isDownloaded(storedPage(main)));
	}

	private static Activity clickMoreApps(MainActivity main) {
		main.findViewById(com.mivatra.box.R.id.top_menu_btn_more_apps).performClick();
		// Robolectric only records the started intent, so the page activity is built from it by
		// hand.
		return Robolectric.buildActivity(MoreApplicationsHtmlActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The list as the page's activity opens it when no page is stored; its load is held until the test runs it. */
	private static MoreApplicationsActivity openList(List<Runnable> held) {
		// AsyncTask executions are added to the list instead of running, so the load waits until
		// the test runs them.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity html = Robolectric.buildActivity(MoreApplicationsHtmlActivity.class).setup().get();
		return Robolectric.buildActivity(MoreApplicationsActivity.class, shadowOf(html).getNextStartedActivity()).setup().get();
	}

	@Test
	public void listShowsAppsAndTapOpensAppAndSendsClickLog() throws Exception {
		List<Runnable> held = new ArrayList<>();
		MoreApplicationsActivity list = openList(held);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Running the held tasks and then idling the looper delivers their results, which
		// dismisses the dialog.
		held.forEach(Runnable::run);
		ShadowLooper.idleMainLooper();
		assertFalse(progress.isShowing());

		ListView rows = (ListView) list.findViewById(R.id.lv_more_apps);
		assertEquals(3, rows.getCount());
		// A null convertView makes the adapter build a new row for the first app.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Flashlight Plus", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.iv_app_icon);
		// The icon is loaded from the server's icon address after the row is built.
		await(() -> icon.getDrawable() != null);

		rows.performItemClick(row, 0, 0);
		assertEquals("market://details?id=com.example.flashlight", shadowOf(list).getNextStartedActivity().getDataString());
		await(() -> logs("click log") == 1);
		// The click log is the newest log, carrying the app id and the list as its source.
		assertTrue(server.logs.get(server.logs.size() - 1).contains("detail: \"1|more_apps_list\""));

		list.findViewById(R.id.btn_more_apps_close).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void cancelClosesListAndFailedLoadSaysSo() throws Exception {
		List<Runnable> held = new ArrayList<>();
		MoreApplicationsActivity list = openList(held);
		// Cancelling the progress dialog finishes the list.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertTrue(list.isFinishing());
		// Stopping the server before the held load runs makes its request fail, and the failure
		// toast still shows although the list is finishing.
		server.stop();
		held.forEach(Runnable::run);
		ShadowLooper.idleMainLooper();
		assertEquals(list.getString(R.string.more_apps_load_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void prefsRefreshAfterADayAndCountAppsNotShownYet() {
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = context.getSharedPreferences("more_apps", 0);
		assertTrue(MoreAppsPrefs.shouldRefresh(context));
		// 86400000 ms is one day: a request 60 s short of a day ago needs no refresh, one 60 s
		// past a day does.
		prefs.edit().putLong("last_request_time", System.currentTimeMillis() - 86400000L + 60000).commit();
		assertFalse(MoreAppsPrefs.shouldRefresh(context));
		prefs.edit().putLong("last_request_time", System.currentTimeMillis() - 86400000L - 60000).commit();
		assertTrue(MoreAppsPrefs.shouldRefresh(context));

		// With a local max id of 3 and nothing shown yet there are new apps; once 3 is saved as
		// shown there are none.
		prefs.edit().putInt("local_max_id", 3).commit();
		assertTrue(MoreAppsPrefs.hasNewApps(context));
		MoreAppsPrefs.saveShowedMaxId(context, 3);
		assertFalse(MoreAppsPrefs.hasNewApps(context));
	}
}
