/*
 * Robolectric tests of the order detail screen, run against the local server that the tests start.
 * Each test builds OrderDetailActivity with an OrderInfo in its "order" extra and waits until the
 * state label is filled. It then clicks views and hands results back through receiveResult, in
 * place of the confirmation, editor and pay screens. The user field and the inherited server are
 * set up once per test by open, so a test that opens two orders keeps one server and one login.
 * Two static Constants fields written by the pay success screen are reset after the test that sets
 * them.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welleno.zhaixiu.activity.EditInfoActivity;
import com.welleno.zhaixiu.activity.MasterDetailActivity;
import com.welleno.zhaixiu.activity.OrderDetailActivity;
import com.welleno.zhaixiu.activity.PaySuccessActivity;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.pojo.OrderInfo;
import com.welleno.zhaixiu.pojo.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class OrderDetailTest extends AppTestCase {

	/**
	 * Set by the first call to open in a test and reused by later calls in the same test to fetch
	 * other orders.
	 */
	private User user;

	/** Opens the detail of a seed order (ids 1 to 5 are in states 0 to 4) as the order list hands it on. */
	private OrderDetailActivity open(int orderId) throws Exception {
		// Only the first open in a test starts the server and logs in;
		// cancelAsksByStateThenReloads opens order 2 and then order 1 on the same server, so the
		// second open finds the state order 2 was left in.
		if (server == null) {
			startServer();
			user = loginSeedUser();
		}
		OrderInfo order = order(user, orderId);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("order", order))
				.setup().get();
		// An empty state label means the detail has not been filled yet, so every assertion waits
		// for it before reading the other views.
		waitUntil(() -> text(detail, R.id.orderState).length() > 0);
		return detail;
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void takenOrderShowsDetailFeesTrackAndItsActions() throws Exception {
		OrderDetailActivity detail = open(2);
		assertEquals("王师傅", text(detail, R.id.orderMasterName));
		assertEquals("待支付", text(detail, R.id.orderState));
		assertEquals("厦门市思明区莲岳路", text(detail, R.id.updoorAddr));
		assertEquals("尽快", text(detail, R.id.dutytime));
		assertEquals("旧房改造", text(detail, R.id.serviceyTypetv));
		assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.orderProgress)).getChildCount());
		assertEquals(2, ((ListView) detail.findViewById(R.id.chargeDetaillv)).getAdapter().getCount());
		assertEquals(View.GONE, visibility(detail, R.id.noFeeItemDetail));
		assertEquals(View.VISIBLE, visibility(detail, R.id.cancelOrder));
		assertEquals(View.VISIBLE, visibility(detail, R.id.goPay));
		assertEquals(View.GONE, visibility(detail, R.id.goWriteComment));

		// Calling goes through a confirmation screen first; the dial intent is only checked after
		// that screen's OK result is fed back.
		detail.findViewById(R.id.call).performClick();
		Intent ask = nextStarted(detail);
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		assertEquals("tel:13900000002", nextStarted(detail).getDataString());
		// The head image opens the master's page with the master's id in "masterId".
		detail.findViewById(R.id.headImg).performClick();
		Intent master = nextStarted(detail);
		assertEquals(MasterDetailActivity.class.getName(), master.getComponent().getClassName());
		assertEquals(2, master.getIntExtra("masterId", 0));
	}

	@Test
	public void overlappingReloadsAfterPaymentEachCloseTheirDialog() throws Exception {
		startServer();
		user = loginSeedUser();
		ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order", order(user, 2))).setup();
		OrderDetailActivity detail = controller.get();
		waitUntil(() -> text(detail, R.id.orderState).length() > 0);
		detail.findViewById(R.id.goPay).performClick();
		Intent pay = nextStarted(detail);
		// The detail is paused before the success screen runs, so that the later resume re-runs
		// its resume path and reads the shared flag.
		controller.pause();
		try {
			// the user leaves the success screen by its own back button: the pay result and the
			// shared flag on resume each reload the detail, one before the other's reply
			Robolectric.buildActivity(PaySuccessActivity.class, new Intent().putExtra("orderId", 2).putExtra("payType", 1))
					.setup().get().findViewById(R.id.backIV).performClick();
			// The pay result asks for the first reload.
			shadowOf(detail).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("has_pay", true).putExtra("orderId", 2));
			// Resuming asks for the second reload before the first has answered.
			controller.resume();
			// By now three progress dialogs have been shown, the two reloads' among them.
			assertEquals(3, ShadowDialog.getShownDialogs().size());
			// The wait succeeds only when none of them is still showing; a dialog left open by the
			// crossed replies keeps it waiting.
			waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		} finally {
			// hasPayed and orderId are static, so without this reset the flag set by the back
			// button would reach later tests in the same process.
			Constants.hasPayed = false;
			Constants.orderId = 0;
		}
	}

	@Test
	public void cancelAsksByStateThenReloads() throws Exception {
		OrderDetailActivity detail = open(2);
		detail.findViewById(R.id.cancelOrder).performClick();
		Intent ask = nextStarted(detail);
		assertEquals("该订单已有师傅接单,请和师傅联系确认后再取消订单", ask.getStringExtra("msg"));
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		waitUntil(() -> "订单已取消".equals(text(detail, R.id.eveFinishtv)));
		assertEquals(View.GONE, visibility(detail, R.id.cancelOrder));
		// State 4 is the cancelled state on the server.
		assertEquals(4, server.orderState(2));

		// Order 1 (state 0) has no fee rows, shows the placeholder and gets the plain confirmation
		// question.
		OrderDetailActivity fresh = open(1);
		assertEquals(View.VISIBLE, visibility(fresh, R.id.noFeeItemDetail));
		fresh.findViewById(R.id.cancelOrder).performClick();
		assertEquals("是否确定取消订单？", nextStarted(fresh).getStringExtra("msg"));
	}

	@Test
	public void newOrderEditsTypeAddressRemarkAndTime() throws Exception {
		OrderDetailActivity detail = open(1);
		detail.findViewById(R.id.serviceTypeRe).performClick();
		// The service type chooser is a PopupWindow, found as the latest one the application
		// shadow recorded.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.zhongdian).performClick();
		waitForToast("修改服务项目成功");
		assertEquals("钟点工", text(detail, R.id.serviceyTypetv));

		detail.findViewById(R.id.updoorAddrRe).performClick();
		Intent editAddr = nextStarted(detail);
		// The address editor is opened with editType 13; the remark editor below uses 15.
		assertEquals(13, editAddr.getIntExtra("editType", 0));
		EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, editAddr).setup().get();
		((EditText) edit.findViewById(R.id.eidtContent)).setText("");
		edit.findViewById(R.id.saveInfo).performClick();
		assertEquals("上门地址不能为空~", latestToast());
		((EditText) edit.findViewById(R.id.eidtContent)).setText("厦门市思明区莲岳路1号301室");
		edit.findViewById(R.id.saveInfo).performClick();
		waitForToast("修改上门地址成功");
		// The editor's own result intent is handed back to the detail, as the system would on
		// finish.
		shadowOf(detail).receiveResult(editAddr, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("厦门市思明区莲岳路1号301室", text(detail, R.id.updoorAddr));

		detail.findViewById(R.id.otherRequest).performClick();
		Intent editRemark = nextStarted(detail);
		assertEquals(15, editRemark.getIntExtra("editType", 0));
		edit = Robolectric.buildActivity(EditInfoActivity.class, editRemark).setup().get();
		((EditText) edit.findViewById(R.id.eidtContent)).setText("请带梯子");
		edit.findViewById(R.id.saveInfo).performClick();
		waitForToast("修改其他要求成功");
		shadowOf(detail).receiveResult(editRemark, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("请带梯子", text(detail, R.id.otherRequest));

		detail.findViewById(R.id.dutytime).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the picker keeps its preset time; the label must then read as yyyy-MM-dd
		// HH:mm.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("修改时间成功");
		assertTrue(text(detail, R.id.dutytime).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
	}
}
