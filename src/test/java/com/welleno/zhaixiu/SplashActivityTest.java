/*
 * Checks that the manifest's launcher activity is SplashActivity and that, when no replacement
 * server is started, the splash shows the network-failure toast, does not finish, and starts no
 * other screen even after two more seconds of main-looper time.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.welleno.zhaixiu.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTestCase {

	@Test
	public void launcherStartsSplashAndWithoutServerItStaysWithToast() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
		SplashActivity splash = controller.get();
		assertNotNull(splash.findViewById(R.id.perpleimg));

		waitForToast("初始化数据失败，请检查网络");
		// Two seconds is more than the 1.5 s the splash waits before opening the main screen, so a
		// wrongly started transition would show up here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
