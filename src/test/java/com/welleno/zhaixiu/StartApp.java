/*
 * Beyond the start sequence, show drains the main looper and then prints the visible text of every
 * TextView in the window, plus a new toast if there is one. The field toastsShown is shared
 * between show and the nearby-tab wait, so both can tell newly shown toasts from those already
 * printed. If the splash starts no activity, the run ends after printing the splash.
 */
package com.welleno.zhaixiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (start.sh): starts the replacement server, launches the manifest's LAUNCHER
 * activity and follows the app as a new user would, printing what each screen shows.
 */
public class StartApp extends AppTestCase {

	/**
	 * The number of toasts already printed. show advances it, and the nearby wait compares against
	 * it.
	 */
	private int toastsShown;

	@Test
	public void start() throws Exception {
		startServer();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		show(splash);
		// the splash waits for userInit, then 1.5 s before it opens the main screen
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A toast also ends the wait, so a failed init stops the loop instead of it waiting
			// for a finish that never comes.
			return splash.isFinishing() || ShadowToast.shownToastCount() > 0;
		});
		Intent next = shadowOf(splash).getNextStartedActivity();
		show(splash);
		// A null intent means the splash stayed, as it does when init fails.
		if (next == null) {
			return;
		}
		Activity main = Robolectric.buildActivity(com.welleno.zhaixiu.activity.MainActivity.class, next).setup().get();
		show(main);

		System.out.println("-- the device gets a GPS fix in Xiamen");
		feedFix(24.4920, 118.1320, "福建省厦门市思明区莲岳路");
		show(main);

		System.out.println("-- the user opens the nearby tab; the device reports the next fix");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		feedFix(24.4920, 118.1320, "福建省厦门市思明区莲岳路");
		ListView masters = (ListView) main.findViewById(R.id.nearbylv);
		// The wait ends on a filled list or on any toast newer than those already printed, which
		// covers a failed nearby request.
		waitUntil(() -> masters.getAdapter().getCount() > 0 || ShadowToast.shownToastCount() > toastsShown);
		show(main);
		System.out.println("-- the user switches from the map to the list");
		main.findViewById(R.id.righttopiconRe).performClick();
		show(main);
	}

	private void show(Activity activity) {
		// Pending main-looper work runs first, so the printout shows the screen after any posted
		// updates.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
		// Only the latest toast's text is printed. If two toasts appear between calls, the count
		// jumps by 2 but only one line is printed.
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children keep the same indent, so the output is a flat list of texts in tree
				// order.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
