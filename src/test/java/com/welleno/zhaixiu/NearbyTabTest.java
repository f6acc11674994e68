/*
 * Tests the nearby tab, the second tab of MainActivity. It covers the service-type popup, the map
 * and list of masters fetched after a location fix, the switch between map and list, the link to
 * fees, and the refetch timer. It also covers how replies and fixes behave across tab and app
 * lifecycle. The main field holds the screen each test opened; showNearby selects tab 1, drains
 * the main looper so the fragment is attached, and returns its view. timerThreads snapshots the
 * live java.util.Timer threads so a test can tell which timer the tab started.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.welleno.network.ManGoHttpClient;
import com.welleno.zhaixiu.activity.FeeItemActivity;
import com.welleno.zhaixiu.activity.MainActivity;
import com.welleno.zhaixiu.activity.MasterDetailActivity;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.CategoryDto;
import com.welleno.zhaixiu.pojo.Master;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class NearbyTabTest extends AppTestCase {

	private MainActivity main;

	/**
	 * Uses startMain, whose controller is not kept; openNearbyInApp is used where the app must be
	 * paused, stopped or destroyed later.
	 */
	private View openNearby() throws Exception {
		main = startMain();
		return showNearby();
	}

	private View showNearby() {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is found by its tab tag; its view is what holds the list, map and switches.
		return main.getSupportFragmentManager().findFragmentByTag("1").getView();
	}

	/** Starts the server, then the app from its splash to the main screen, under a controller. */
	private ActivityController<MainActivity> openNearbyInApp() throws Exception {
		startServer();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, runSplash()).setup();
		main = app.get();
		return app;
	}

	/**
	 * Threads are matched by class name because TimerThread is not public in java.util. A fresh
	 * set is returned so callers can diff two snapshots.
	 */
	private static Set<Thread> timerThreads() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().equals("java.util.TimerThread")) {
				timers.add(thread);
			}
		}
		return timers;
	}

	private void chooseType(View nearby, int optionId) {
		nearby.findViewById(R.id.serviceTypeRe).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// On this tab the popup hides the "all" option.
		assertEquals(View.GONE, pop.getContentView().findViewById(R.id.all).getVisibility());
		pop.getContentView().findViewById(optionId).performClick();
	}

	@Test
	public void choosingTypeBeforeFixOnlyAsksToLocate() throws Exception {
		// Before any fix, choosing a type still sets the label and the app-wide service type, 2
		// for this option, but otherwise only asks the user to locate.
		View nearby = openNearby();
		chooseType(nearby, R.id.guandao);
		assertEquals("请先定位您的地址~", latestToast());
		assertEquals("管道疏通", ((TextView) nearby.findViewById(R.id.serviceTypetv)).getText().toString());
		assertEquals(2, MyApp.getInstance().getCurrentServiceType());
	}

	@Test
	public void firstFixCentresMapAndShowsNearestMastersOfType() throws Exception {
		View nearby = openNearby();
		ListView list = (ListView) nearby.findViewById(R.id.nearbylv);
		MapView map = (MapView) nearby.findViewById(R.id.mapviewOverlay);
		feedFix(24.4800, 118.0900, "福建省厦门市思明区");
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// The map centres on the fix and holds one marker per listed master, plus one for the
		// user.
		assertEquals(24.48, map.getCenter().getLatitude(), 1e-9);
		assertEquals(list.getAdapter().getCount() + 1, map.getMarkers().size());
		Master nearest = (Master) list.getAdapter().getItem(0);
		assertEquals("李师傅", nearest.getName());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// With no type chosen yet, every listed master's service items contain "0".
			assertTrue(((Master) list.getAdapter().getItem(i)).getServiceItem().contains("0"));
		}

		// the last master's info window is shown on the map; a tap opens that master
		map.getChildAt(map.getChildCount() - 1).performClick();
		Intent detail = nextStarted(main);
		assertEquals(MasterDetailActivity.class.getName(), detail.getComponent().getClassName());
		Master last = (Master) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertEquals(last.getName(), ((Master) detail.getSerializableExtra("master")).getName());
		// the user's own marker has no master behind it: its window opens nothing
		map.getMarkers().get(0).showInfoWindow();
		map.getChildAt(map.getChildCount() - 1).performClick();
		assertNull(nextStarted(main));

		// The top-right switch shows the list and hides the map.
		nearby.findViewById(R.id.righttopiconRe).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, map.getVisibility());
		list.performItemClick(null, 0, 0);
		assertEquals("李师傅", ((Master) nextStarted(main).getSerializableExtra("master")).getName());

		// Choosing a type after a fix refetches, and only one master matches.
		chooseType(nearby, R.id.zhongdian);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("张阿姨", ((Master) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void goChargeOpensFeesOfCurrentType() throws Exception {
		View nearby = openNearby();
		// The type is set straight through MyApp, because the fee link reads it at click time;
		// type 1 opens the fees of its category.
		MyApp.getInstance().setCurrentServiceType(1);
		nearby.findViewById(R.id.goCharge).performClick();
		Intent fees = nextStarted(main);
		assertEquals(FeeItemActivity.class.getName(), fees.getComponent().getClassName());
		assertEquals(1, fees.getIntExtra("type", -1));
		assertEquals("旧房改造", ((CategoryDto) fees.getSerializableExtra("item")).getName());
	}

	@Test
	public void timerFetchesAgainAfterFirstFixAndItsFailureShowsToast() throws Exception {
		View nearby = openNearby();
		ListView list = (ListView) nearby.findViewById(R.id.nearbylv);
		feedFix(24.4800, 118.0900, "福建省厦门市思明区");
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// no fix comes after the first one, so only the timer fetches again
		server.stop();
		// The field is cleared once the server is stopped, so the stopped instance is not used
		// again.
		server = null;
		// The timer's next fetch then fails, and the tab shows the failure toast.
		waitForToast("获取附近的师傅失败");
	}

	@Test
	public void switchShowsListAtFirstTapOnEveryVisit() throws Exception {
		View nearby = openNearby();
		nearby.findViewById(R.id.righttopiconRe).performClick();
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.nearbylv).getVisibility());
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		// Leaving the tab and coming back rebuilds the fragment's view, which starts on the map
		// again, so the first tap shows the list once more.
		tabs.setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The view is looked up again, because the earlier one no longer belongs to the tab.
		View again = main.getSupportFragmentManager().findFragmentByTag("1").getView();
		assertEquals(View.VISIBLE, again.findViewById(R.id.mapviewOverlay).getVisibility());
		again.findViewById(R.id.righttopiconRe).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.nearbylv).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.mapviewOverlay).getVisibility());
	}

	@Test
	public void fixesAfterComingBackToTheAppAreUsed() throws Exception {
		ActivityController<MainActivity> app = openNearbyInApp();
		View nearby = showNearby();
		ListView list = (ListView) nearby.findViewById(R.id.nearbylv);
		feedFix(24.4800, 118.0900, "福建省厦门市思明区");
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// After a full stop and restart, a fix in another district is fed, and choosing a type
		// must refetch around that new fix, where the nearest master differs.
		app.pause().stop().restart().resume();
		feedFix(24.5600, 118.2000, "福建省厦门市湖里区");
		chooseType(nearby, R.id.shuidian);
		waitUntil(() -> "马师傅".equals(((Master) list.getAdapter().getItem(0)).getName()));
	}

	@Test
	public void leavingTheTabEndsItsTimer() throws Exception {
		main = startMain();
		// Timers already running before the tab opens are set aside, leaving only the one the tab
		// started.
		Set<Thread> others = timerThreads();
		showNearby();
		Set<Thread> timers = timerThreads();
		timers.removeAll(others);
		assertEquals(1, timers.size());
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Switching away must end that timer's thread, which dies asynchronously, so the test
		// polls for it.
		waitUntil(() -> !timers.iterator().next().isAlive());
	}

	@Test
	public void replyAfterTheAppClosedIsDropped() throws Exception {
		ActivityController<MainActivity> app = openNearbyInApp();
		showNearby();
		feedFix(24.4800, 118.0900, "福建省厦门市思明区");
		app.pause().stop().destroy();
		// a call sent after the masters' fetch is answered after it
		AtomicBoolean answered = new AtomicBoolean();
		// The same client posts to another endpoint with a handler that only records that it ran.
		ManGoHttpClient.post(Constants.ServerURL.userInit, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				answered.set(true);
			}
		});
		// Polling ends once that handler has run, so the test lasts until the earlier reply has
		// reached the destroyed app.
		waitUntil(answered::get);
	}
}
