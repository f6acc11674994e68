/*
 * Exercises the login screen against the test server: the phone checks before a code is sent, the
 * resend countdown, the field and code checks at login, and that a good login stores the user and
 * opens the main screen. A third test counts the receivers that MyActivity registers. It shows
 * that the user's page keeps one receiver across pause and resume, and is finished when a login
 * screen opens. The login field holds the screen under test and type and tap act on its views, so
 * each test must assign it first.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welleno.zhaixiu.activity.LoginActivity;
import com.welleno.zhaixiu.activity.MainActivity;
import com.welleno.zhaixiu.activity.MyActivity;
import com.welleno.zhaixiu.main.MyApp;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends AppTestCase {

	private LoginActivity login;

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	private void tap(int id) {
		login.findViewById(id).performClick();
	}

	@Test
	public void codeIsAskedForValidPhoneOnlyAndCountsDown() throws Exception {
		startServer();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With an empty phone field the click only toasts. A ten-digit number gets the format
		// toast, and the server records no code for it.
		tap(R.id.getCodeTv);
		assertEquals("请先输入手机号", latestToast());
		type(R.id.loginNameEdit, "1380000000");
		tap(R.id.getCodeTv);
		assertEquals("手机号码格式不正确", latestToast());
		assertNull(server.codeFor("1380000000"));

		type(R.id.loginNameEdit, "13912345678");
		tap(R.id.getCodeTv);
		TextView getCode = (TextView) login.findViewById(R.id.getCodeTv);
		// The button is disabled as soon as the request goes out, before the server answers.
		assertFalse(getCode.isEnabled());
		// The code request is answered asynchronously, so the test polls the server until it has
		// recorded a code.
		waitUntil(() -> server.codeFor("13912345678") != null);
		// Advancing the main looper by 1.1 seconds ticks the countdown once, so the label shows
		// the resend text with a count in the fifties.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(getCode.getText().toString().startsWith("重新发送 5"));
		// Another 60 seconds outlasts the countdown, which re-enables the button and restores its
		// label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		tap(R.id.deleteInput);
		assertEquals("", ((EditText) login.findViewById(R.id.loginNameEdit)).getText().toString());
	}

	@Test
	public void loginChecksFieldsAndCodeThenStoresUser() throws Exception {
		startServer();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(R.id.loginTv);
		assertEquals("账号不能为空", latestToast());
		type(R.id.loginNameEdit, "13912345678");
		tap(R.id.loginTv);
		assertEquals("验证码不能为空", latestToast());

		tap(R.id.getCodeTv);
		waitUntil(() -> server.codeFor("13912345678") != null);
		// Types a six-digit code that is sure to differ from the one the server issued, so the
		// wrong-code path is taken whatever code was drawn.
		type(R.id.loginCodeEdit, "000000".equals(server.codeFor("13912345678")) ? "111111" : "000000");
		tap(R.id.loginTv);
		waitForToast("验证码错误");
		// A rejected code leaves no user stored.
		assertNull(MyApp.getInstance().readLoginUser());

		type(R.id.loginCodeEdit, server.codeFor("13912345678"));
		tap(R.id.loginTv);
		waitUntil(() -> MyApp.getInstance().readLoginUser() != null);
		assertEquals("13912345678", MyApp.getInstance().readLoginUser().getPhone());
		assertNotNull(MyApp.getInstance().readLoginUser().getToken());
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	/**
	 * Counts registered receivers whose class is nested in MyActivity, which tells that screen's
	 * receivers apart from any others the app registers.
	 */
	private static long myPageReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.getBroadcastReceiver().getClass().getEnclosingClass() == MyActivity.class).count();
	}

	@Test
	public void openingLoginClosesMyPage() throws Exception {
		startServer();
		loginSeedUser();
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity my = controller.get();
		// back from a child screen, then behind the login screen: one receiver all along
		controller.pause().resume().pause();
		assertEquals(1, myPageReceivers());
		// Only a login screen is set up, and MyActivity is not touched. The main looper is idled
		// so the broadcast reaches the page's receiver before the check.
		Robolectric.buildActivity(LoginActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(my.isFinishing());
		// Destroying the page unregisters its receiver, so the count drops back to zero.
		controller.stop().destroy();
		assertEquals(0, myPageReceivers());
	}
}
