/*
 * Tests the master detail screen when it is given a whole Master or only its id. It covers the
 * links to comments, the address map and the phone, the removal of its location listener, and
 * booking. master1 fetches master 1 from the test server's detail endpoint and parses it with
 * fastjson. The object passed in the intent therefore matches what the id path loads, and
 * assertShowsMaster1 checks the fields both paths must show. Booking is tried without login,
 * without a fix, with a fix, and with a stale token saved through MyApp.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.custom.CustomRadiusReLayout;
import com.welleno.zhaixiu.activity.CommentActivity;
import com.welleno.zhaixiu.activity.LoginActivity;
import com.welleno.zhaixiu.activity.MasterDetailActivity;
import com.welleno.zhaixiu.activity.OrderActivity;
import com.welleno.zhaixiu.activity.SeeMasterAddressActivity;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.Master;
import com.welleno.zhaixiu.pojo.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MasterDetailTest extends AppTestCase {

	private Master master1() throws Exception {
		// Only the detail object of the reply is kept; the paging parameters are sent with zero
		// values.
		String reply = post(com.welleno.zhaixiu.constant.Constants.ServerURL.masterdetail, "id=1&startIndex=0&pageSize=0");
		return com.alibaba.fastjson.JSONObject.parseObject(reply).getObject("detail", Master.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void assertShowsMaster1(MasterDetailActivity detail) throws InterruptedException {
		ListView comments = (ListView) detail.findViewById(R.id.commentlv);
		// Comments arrive from the server after setup, so the test waits until the list has an
		// adapter before counting.
		waitUntil(() -> comments.getAdapter() != null);
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals("李师傅", text(detail, R.id.masterName));
		assertEquals("籍贯：福建莆田", text(detail, R.id.jiguan));
		assertEquals("13900000001", text(detail, R.id.phone));
		assertEquals("12条", text(detail, R.id.commentNum));
		// Master 1 shows the official badge and two of the three service labels; the third label
		// is gone.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.officialImg).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.shuidianla).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.guandaola).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.jiufangla).getVisibility());
	}

	@Test
	public void masterFromIntentShowsFieldsAndFirstComments() throws Exception {
		startServer();
		MasterDetailActivity detail = Robolectric.buildActivity(MasterDetailActivity.class,
				new Intent().putExtra("master", master1())).setup().get();
		assertShowsMaster1(detail);

		// Both the comment count and the comments box lead to CommentActivity.
		detail.findViewById(R.id.commentNum).performClick();
		assertEquals(CommentActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		detail.findViewById(R.id.totalComments).performClick();
		assertEquals(CommentActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		detail.findViewById(R.id.seeAddress).performClick();
		Intent address = nextStarted(detail);
		assertEquals(SeeMasterAddressActivity.class.getName(), address.getComponent().getClassName());
		// The coordinates are passed on as strings under the extras "latitude" and "longti", the
		// keys SeeMasterAddressActivity is started with elsewhere in these tests.
		assertEquals("24.4798", address.getStringExtra("latitude"));
		assertEquals("118.0894", address.getStringExtra("longti"));

		detail.findViewById(R.id.call).performClick();
		Intent ask = nextStarted(detail);
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		assertEquals("tel:13900000001", nextStarted(detail).getDataString());
	}

	@Test
	public void masterIdLoadsDetailFromServer() throws Exception {
		startServer();
		ActivityController<MasterDetailActivity> controller = Robolectric.buildActivity(MasterDetailActivity.class,
				new Intent().putExtra("masterId", 1)).setup();
		MasterDetailActivity detail = controller.get();
		assertShowsMaster1(detail);

		// a new corner radius redraws the comments box; one made in code draws as well
		CustomRadiusReLayout box = (CustomRadiusReLayout) detail.findViewById(R.id.totalComments);
		// The invalidation flag is cleared first, so the check sees only what setRadiuSize causes.
		shadowOf(box).clearWasInvalidated();
		box.setRadiuSize(20);
		assertTrue(shadowOf(box).wasInvalidated());
		// A layout built in code, with no attributes, must draw onto a small bitmap without
		// throwing.
		new CustomRadiusReLayout(detail).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));

		// leaving the screen ends its location updates
		LocationManager device = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The count is taken relative to before, since other listeners may sit on the shared
		// manager; destroying the screen must remove exactly one.
		int listening = shadowOf(device).getLocationUpdateListeners().size();
		controller.pause().stop().destroy();
		assertEquals(listening - 1, shadowOf(device).getLocationUpdateListeners().size());
	}

	@Test
	public void bookingNeedsLoginAndAFix() throws Exception {
		startServer();
		runSplash();
		MasterDetailActivity detail = Robolectric.buildActivity(MasterDetailActivity.class,
				new Intent().putExtra("master", master1())).setup().get();
		detail.findViewById(R.id.appointNow).performClick();
		// With no user logged in, the button opens login instead of asking to confirm.
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		loginSeedUser();
		// A new detail screen is built after login rather than reusing the first one.
		detail = Robolectric.buildActivity(MasterDetailActivity.class, new Intent().putExtra("master", master1())).setup().get();
		detail.findViewById(R.id.appointNow).performClick();
		Intent ask = nextStarted(detail);
		assertTrue(ask.getStringExtra("msg").contains("20分钟内联系您"));
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		// Confirming without a location fix only toasts and starts nothing.
		assertEquals("未能定位到您的位置，请打开gps", latestToast());
		assertNull(nextStarted(detail));
	}

	@Test
	public void bookingWithFixOrdersAtNearestPlace() throws Exception {
		startServer();
		User user = loginSeedUser();
		MasterDetailActivity detail = Robolectric.buildActivity(MasterDetailActivity.class,
				new Intent().putExtra("master", master1())).setup().get();
		// The fix is fed after setup, so the screen's listener is already registered to receive
		// it.
		feedFix(24.4925, 118.1318, "福建省厦门市思明区");
		detail.findViewById(R.id.appointNow).performClick();
		Intent ask = nextStarted(detail);
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		waitForToast("预约成功！请等待师傅接单！");
		assertEquals(OrderActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		// The user's orders are read straight from the server with the saved token; the first one
		// listed must carry the booked address and state 0.
		String orders = post(com.welleno.zhaixiu.constant.Constants.ServerURL.myorderlist, "id=" + user.getId()
				+ "&startIndex=0&pageSize=1&tokenId=" + user.getTokenId() + "&token=" + user.getToken());
		// The order's address is the place name near the fix, not the fix's own address text.
		assertTrue(orders.contains("\"orderAddr\":\"莲花新城\""));
		assertTrue(orders.contains("\"state\":0"));

		// Saving a changed token makes the server reject the next booking, and the screen reports
		// that with the re-login toast.
		user.setToken("expired");
		MyApp.getInstance().saveUserInfo(user);
		detail = Robolectric.buildActivity(MasterDetailActivity.class, new Intent().putExtra("master", master1())).setup().get();
		feedFix(24.4925, 118.1318, "福建省厦门市思明区");
		detail.findViewById(R.id.appointNow).performClick();
		ask = nextStarted(detail);
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		waitForToast("登录已失效，请重新登录");
	}
}
