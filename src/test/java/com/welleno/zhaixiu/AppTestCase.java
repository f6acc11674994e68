package com.welleno.zhaixiu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tencent.map.geolocation.TencentLocationManager;
import com.welleno.view.pulltorefresh.PullToRefreshGridView;
import com.welleno.zhaixiu.activity.DiyAlertDialog;
import com.welleno.zhaixiu.activity.MainActivity;
import com.welleno.zhaixiu.activity.SplashActivity;

import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.OrderInfo;
import com.welleno.zhaixiu.pojo.User;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

/**
 * Shared by the tests: a fresh replacement server on the port the build points the app at, and
 * waiting for the app's asynchronous replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ReplacementServer server;

	protected void startServer() throws Exception {
		// Listens on the port in BASE_URL so the app's calls reach it; a URL without a port gives
		// -1.
		server = new ReplacementServer(new URL(Constants.ServerURL.BASE_URL).getPort());
		server.start();
	}

	/**
	 * server is null in tests that never started one.
	 */
	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Fails after 15 seconds rather than hanging when the condition never holds.
		long end = System.nanoTime() + 15_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			// Runs posted callbacks so the app's replies are delivered on the main thread.
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives background threads time to finish their requests.
			Thread.sleep(10);
		}
	}

	/** The resource an ImageView's drawable was made from. */
	protected static int imageOf(View view) {
		// Works only on ImageViews whose drawable came from a resource.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the splash against the server until it finishes, and returns the intent it started. */
	protected static Intent runSplash() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil(() -> {
			// Moves the clock forward by 100 ms each round so the splash's delayed steps fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return splash.isFinishing();
		});
		// Null if the splash finished without starting anything.
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Starts the server, then the app from its splash to the main screen. */
	protected MainActivity startMain() throws Exception {
		// The server starts first because the splash calls it during startup.
		startServer();
		return Robolectric.buildActivity(MainActivity.class, runSplash()).setup().get();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the DiyAlertDialog that request asks for, taps its sure button and returns its result. */
	protected static Intent confirm(Intent request) {
		// The request must be an intent the dialog accepts; the result must be RESULT_OK or the
		// test fails.
		DiyAlertDialog dialog = Robolectric.buildActivity(DiyAlertDialog.class, request).setup().get();
		dialog.findViewById(R.id.btn_sure).performClick();
		assertTrue(dialog.isFinishing());
		assertTrue(shadowOf(dialog).getResultCode() == Activity.RESULT_OK);
		return shadowOf(dialog).getResultIntent();
	}

	/** What a device does on a GPS fix: its geocoder knows the address, its location service reports the fix. */
	protected static void feedFix(double lat, double lng, String addressLine) {
		// fixes come no more often than the interval the app asked for
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		Context app = RuntimeEnvironment.getApplication();
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, addressLine);
		// The geocoder answer is set before the fix arrives so the app's lookup finds it.
		shadowOf(TencentLocationManager.getInstance(app).getGeocoder()).setFromLocation(Collections.singletonList(address));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix carries the current time, so it is not treated as an old reading.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idles so the location callback runs before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the grid to its end and pulls up there, which asks for the next page. */
	protected static void pullUpAtEnd(PullToRefreshGridView list) {
		list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
		// Lets the list finish scrolling before the drag starts at the end.
		shadowOf(Looper.getMainLooper()).idle();
		// A negative dy drags upward.
		pull(list, -200);
	}

	/** Scrolls the grid to its top and pulls down there, which reloads from the start. */
	protected static void pullDownAtTop(PullToRefreshGridView list) {
		list.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, 200);
	}

	/** A finger drags the list by dy pixels (positive: down) and lets go. */
	protected static void pull(View list, float dy) {
		float x = 100, y = 200;
		// The move and up events come 10 ms apart, with the same x, so the gesture reads as a
		// plain vertical drag.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Books orders for the user with these masters through newOrder. */
	protected static void book(User user, int... masterIds) throws Exception {
		for (int masterId : masterIds) {
			// Each master gets one order at the same fixed place, posted in the given order.
			post(Constants.ServerURL.newOrder, "userId=" + user.getId() + "&masterId=" + masterId + "&token=" + user.getToken()
					+ "&tokenId=" + user.getTokenId() + "&orderTitle=中山公园&orderAddr=厦门市思明区公园南路&orderLng=118.096"
					+ "&orderLat=24.462&orderType=2&serviceType=-1");
		}
	}

	/** The user's order with that id, as the order list has it (the seed orders 1 to 5 are in states 0 to 4). */
	protected static OrderInfo order(User user, int orderId) throws Exception {
		// A page size of 100 is expected to hold every order the user has.
		String list = post(Constants.ServerURL.myorderlist, "id=" + user.getId() + "&startIndex=0&pageSize=100&tokenId="
				+ user.getTokenId() + "&token=" + user.getToken());
		for (OrderInfo o : com.alibaba.fastjson.JSONObject.parseObject(list).getJSONArray("orderList").toJavaList(OrderInfo.class)) {
			if (o.getId() == orderId) {
				return o;
			}
		}
		// A missing order fails the test here rather than returning null.
		throw new AssertionError("no order " + orderId);
	}

	/** Logs the seed user in through getCode and userIn, and stores it as the app does. */
	protected User loginSeedUser() throws Exception {
		// The code is requested first so the server has one to check at login.
		post(Constants.ServerURL.getCode, "phone=" + ReplacementServer.SEED_PHONE);
		String reply = post(Constants.ServerURL.userIn,
				"phone=" + ReplacementServer.SEED_PHONE + "&authCode=" + server.codeFor(ReplacementServer.SEED_PHONE));
		User user = com.alibaba.fastjson.JSONObject.parseObject(reply).getObject("user", User.class);
		// Stored as the app stores a login, so screens opened later see this user.
		MyApp.getInstance().saveUserInfo(user);
		return user;
	}

	protected static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Writing a body makes this a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// A reply with an error status throws here instead of returning its body.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
