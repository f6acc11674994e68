package com.welleno.zhaixiu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.User;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		server = new ReplacementServer(new URL(Constants.ServerURL.BASE_URL).getPort());
		server.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + 15_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs the seed user in through getCode and userIn, and stores it as the app does. */
	protected User loginSeedUser() throws Exception {
		post(Constants.ServerURL.getCode, "phone=" + ReplacementServer.SEED_PHONE);
		String reply = post(Constants.ServerURL.userIn,
				"phone=" + ReplacementServer.SEED_PHONE + "&authCode=" + server.codeFor(ReplacementServer.SEED_PHONE));
		User user = com.alibaba.fastjson.JSONObject.parseObject(reply).getObject("user", User.class);
		MyApp.getInstance_2().saveUserInfo(user);
		return user;
	}

	protected static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
