/*
 * The order matters: the server runs and moreapp.server is set before the activity exists, so
 * requests made during setup reach it. Looper drains around a sleep let pool threads answer and
 * their posted updates run. Only then are texts printed and the window drawn to a fixed-size
 * bitmap.
 */
package com.mivatra.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.moreapp.server.MoreAppsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start (README: mvn test -Pstart): runs MainActivity in Robolectric through its real
 * lifecycle beside the more-apps stand-in server, prints the title and what the page lists, and saves a picture of the screen as
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		MoreAppsServer server = new MoreAppsServer();
		server.start(MoreAppsServer.DEFAULT_PORT);
		// Set before buildActivity, because SendProtocolBuffer reads the property when each
		// request is sent.
		System.setProperty("moreapp.server", server.getBase());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains posted work, gives pool threads 1.5 s for network replies, then drains again to
		// run the main-thread updates they posted.
		ShadowLooper.idleMainLooper();
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.top_menu_tv_title)).getText());
		print(activity.findViewById(R.id.content_frame));
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 by 800 before drawing, so the
		// picture has that size whatever the emulated screen is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory; if target does not exist
		// there, this throws FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved as target/screen.png");
		server.stop();
	}

	/**
	 * Walks the tree depth first and skips whole invisible subtrees. It prints each non-empty
	 * TextView and, for a ListView, its row count before its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ListView) System.out.println("  list of " + ((ListView) view).getCount() + " rows:");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
