/*
 * Chooses between two screens when the activity is created. If the stored preferences name a page
 * that the shared downloader reports as downloaded, the local file is shown in a WebView.
 * Otherwise control passes to MoreApplicationsActivity and this activity finishes, so it never
 * stays on screen empty.
 */
package com.nordetix.apps.html;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordetix.apps.MoreApplicationsActivity;
import com.nordetix.apps.model.HtmlInfo;

/**
 * Shows the downloaded more-apps page; with none downloaded yet it opens the app list instead.
 * A link in the page opens the app's address.
 */
public class MoreApplicationsHtmlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The more_apps preferences supply both the page value and the byte length that go into
		// the HtmlInfo handed to the downloader. A missing length reads as 0.
		SharedPreferences prefs = getSharedPreferences("more_apps", 0);
		String html = prefs.getString("html", null);
		HtmlInfo info = new HtmlInfo(html, prefs.getLong("html_file_length", 0));
		MoreAppHtmlDownloader downloader = MoreAppHtmlDownloader.getInstance();
		if (html == null || !downloader.isDownloaded(info)) {
			// A known page that is not on disk yet starts its download now, with no listener, so a
			// later open can show it. This open still falls back to the list.
			if (html != null) {
				downloader.startDownload(info, null);
			}
			startActivity(new Intent(this, MoreApplicationsActivity.class));
			finish();
			return;
		}
		WebView webView = new WebView(this);
		// Every navigation inside the page, link clicks included, goes to openAppPage. Returning
		// true stops the WebView from loading the address itself.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				MoreApplicationsActivity.openAppPage(MoreApplicationsHtmlActivity.this, url);
				return true;
			}
		});
		webView.loadUrl(Uri.fromFile(downloader.getFile(info)).toString());
		setContentView(webView);
	}
}
