/*
 * Runs the splash against the replacement server and checks what it leaves behind: the main-screen
 * intent with its updateVersion flag, plus the ads, cities, config values and categories from
 * userInit stored in MyApp and Constants. With the server's default version 1.0 the main screen
 * starts nothing, and with 2.0 it opens DiyAlertDialog with the update prompt. The last test
 * answers every call from a bare HttpServer with success false, and the splash must show the given
 * info and stay.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welleno.zhaixiu.activity.DiyAlertDialog;
import com.welleno.zhaixiu.activity.MainActivity;
import com.welleno.zhaixiu.activity.SplashActivity;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashToMainTest extends AppTestCase {

	@Test
	public void splashStoresStartupDataAndOpensMain() throws Exception {
		startServer();
		Intent next = runSplash();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("updateVersion", true));

		MyApp app = MyApp.getInstance();
		assertEquals("ad_1.png", app.getAds().get(0).getPic());
		// The server seeds four cities, so a count other than 4 means the city list was not stored
		// in full.
		assertEquals(4, app.readCityList().size());
		// Both values come from userInit's paramsConfigList and are kept as strings.
		assertEquals("20", Constants.yuyueTime);
		assertEquals("60000", Constants.updMasterAddress);
		// Categories must keep the server's order, with index 0 to 3 matching its ITEM_NAMES.
		assertEquals("水电维修", app.getCateMap().get(0).getName());
		assertEquals("旧房改造", app.getCateMap().get(1).getName());
		assertEquals("管道疏通", app.getCateMap().get(2).getName());
		assertEquals("钟点工", app.getCateMap().get(3).getName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void newerVersionPromptsForUpdateOnMain() throws Exception {
		startServer();
		server.androidVersion = "2.0";
		Intent next = runSplash();
		assertTrue(next.getBooleanExtra("updateVersion", false));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Intent prompt = shadowOf(main).getNextStartedActivity();
		assertEquals(DiyAlertDialog.class.getName(), prompt.getComponent().getClassName());
		assertEquals("发现新版本，是否更新？", prompt.getStringExtra("msg"));
	}

	@Test
	public void refusedInitShowsServerInfoAndStays() throws Exception {
		// It binds the port taken from BASE_URL so the app reaches this server; the replacement
		// server is not started in this test.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(Constants.ServerURL.BASE_URL).getPort()), 0);
		refusing.createContext("/", exchange -> {
			byte[] body = "{\"success\":false,\"info\":\"系统维护中\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		refusing.start();
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			waitForToast("系统维护中");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertFalse(splash.isFinishing());
		} finally {
			refusing.stop(0);
		}
	}
}
