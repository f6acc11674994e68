/*
 * Checks the main screen's two tabs, its exit on a second back press, and the update prompt that
 * opens a download page. Tab fragments are looked up by the tags "0" and "1" only after the main
 * looper is idled, because fragment transactions run on it. Process death is read through
 * ShadowProcess, which records the kill instead of ending the test run.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentTabHost;

import com.welleno.zhaixiu.activity.MainActivity;
import com.welleno.zhaixiu.fragment.MainFragment;
import com.welleno.zhaixiu.fragment.NearbyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends AppTestCase {

	@Test
	public void twoTabsAndBackTwiceQuits() throws Exception {
		MainActivity main = startMain();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("0") instanceof MainFragment);
		// Selecting tab 1 only queues the fragment change, so the looper must be idled before the
		// lookup.
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("1") instanceof NearbyFragment);

		// The first back press only toasts and leaves the process alive; a second press right
		// after kills it.
		main.onBackPressed();
		assertEquals("再按一次退出应用", latestToast());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		main.onBackPressed();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void acceptedUpdateOpensDownloadPage() {
		// The updateVersion extra makes the screen start its prompt at once, and accepting it
		// through the activity result opens the download page.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("updateVersion", true)).setup().get();
		Intent prompt = nextStarted(main);
		shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, confirm(prompt));
		Intent download = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://fir.im/zbbuser", download.getDataString());
	}
}
