/*
 * Robolectric tests of the order list, run against the local server. They cover paging with
 * pull-to-refresh, which action buttons each row shows for its order state, and how cancel,
 * comment and payment, whether done from a row or from the detail screen, change the row. open
 * fills the controller, orders and grid fields, and the position, row and order helpers read grid,
 * so every test calls open, directly or through openSeedOrders, before using them. detail stores
 * the request it started, and backFrom answers that same request, so backFrom only works after
 * detail in the same test.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.paychannel.PayChannel;
import com.welleno.view.pulltorefresh.PullToRefreshGridView;
import com.welleno.zhaixiu.activity.OrderActivity;
import com.welleno.zhaixiu.activity.OrderDetailActivity;
import com.welleno.zhaixiu.activity.PayActivity;
import com.welleno.zhaixiu.activity.PayFailureActivity;
import com.welleno.zhaixiu.activity.PaySuccessActivity;
import com.welleno.zhaixiu.activity.WriteCommentActivity;
import com.welleno.zhaixiu.pojo.OrderInfo;
import com.welleno.zhaixiu.pojo.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OrderListTest extends AppTestCase {

	/**
	 * Kept so tests can pause and resume the list around the pay success screen.
	 */
	private ActivityController<OrderActivity> controller;
	private OrderActivity orders;
	private GridView grid;
	/**
	 * Written by detail and read by backFrom.
	 */
	private Intent detailRequest;

	private void open() throws Exception {
		controller = Robolectric.buildActivity(OrderActivity.class).setup();
		orders = controller.get();
		// Counts, item lookups and clicks go to the inner GridView, not to the pull-to-refresh
		// wrapper.
		grid = ((PullToRefreshGridView) orders.findViewById(R.id.orderlv)).getRefreshableView();
		// Advances the main looper by a second so work posted during setup, delayed or not, runs
		// before the tests start waiting on the grid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The seed user's list, orders 1 to 5 in states 0 to 4. */
	private void openSeedOrders() throws Exception {
		startServer();
		loginSeedUser();
		open();
		// The seed user has five orders, so a count of 5 means the first load is in.
		waitUntil(() -> grid.getCount() == 5);
	}

	/** The position of the seed order with that id; the seed orders 1 to 5 are in states 0 to 4. */
	private int position(int orderId) {
		// Looks the order up by id rather than assuming the list keeps ids in order; a missing id
		// fails the test with an AssertionError.
		for (int i = 0; i < grid.getCount(); i++) {
			if (((OrderInfo) grid.getItemAtPosition(i)).getId() == orderId) {
				return i;
			}
		}
		throw new AssertionError("no order " + orderId);
	}

	private OrderInfo order(int orderId) {
		return (OrderInfo) grid.getItemAtPosition(position(orderId));
	}

	private View row(int orderId) {
		// A null convertView makes the adapter build a new row from the current item, so the
		// assertions see the state after an update without any layout pass.
		return grid.getAdapter().getView(position(orderId), null, grid);
	}

	/** Opens the detail of a row as the list does; backFrom hands its result to the list. */
	private OrderDetailActivity detail(int orderId) throws Exception {
		// Clicks the row the way the list does: the list starts the detail intent, which is then
		// built into a real detail activity.
		grid.performItemClick(null, position(orderId), 0);
		detailRequest = nextStarted(orders);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, detailRequest).setup().get();
		waitUntil(() -> state(detail).length() > 0);
		return detail;
	}

	private void backFrom(OrderDetailActivity detail) {
		// Passes on whatever result code and intent the detail has set, so the list gets what it
		// would get when the detail finishes.
		shadowOf(orders).receiveResult(detailRequest, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	private static String state(OrderDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.orderState)).getText().toString();
	}

	/**
	 * Expected visibilities, in order: cancel, pay, comment.
	 */
	private static void assertActions(View row, int cancel, int pay, int comment) {
		assertEquals(cancel, row.findViewById(R.id.goCancelOrderRe).getVisibility());
		assertEquals(pay, row.findViewById(R.id.goPayRe).getVisibility());
		assertEquals(comment, row.findViewById(R.id.goCommentRe).getVisibility());
	}

	@Test
	public void ordersPageAndRowsOfferTheirStateActions() throws Exception {
		startServer();
		User user = loginSeedUser();
		// Six more orders make 5 + 6 = 11. The first page shows 9 of them, so a pull-up must load
		// the last 2.
		book(user, 1, 2, 3, 4, 5, 6);
		open();
		PullToRefreshGridView list = (PullToRefreshGridView) orders.findViewById(R.id.orderlv);
		waitUntil(() -> grid.getCount() == 9 && !list.isRefreshing());
		// a pull-up that fails on the network leaves the next page to the next pull-up
		server.stop();
		pullUpAtEnd(list);
		waitForToast("获取列表失败，请检查网络");
		server.start();
		pullUpAtEnd(list);
		waitUntil(() -> grid.getCount() == 11 && !list.isRefreshing());
		// Pulling down reloads from the first page and replaces the list, going from 11 back to 9
		// instead of adding rows.
		pullDownAtTop(list);
		waitUntil(() -> grid.getCount() == 9 && !list.isRefreshing());
		pullUpAtEnd(list);
		waitUntil(() -> grid.getCount() == 11 && !list.isRefreshing());

		// By state: 0 offers cancel; 1 offers cancel and pay; 2 offers comment; 3 and 4 offer
		// nothing.
		assertActions(row(1), View.VISIBLE, View.GONE, View.GONE);
		assertActions(row(2), View.VISIBLE, View.VISIBLE, View.GONE);
		assertActions(row(3), View.GONE, View.GONE, View.VISIBLE);
		assertActions(row(4), View.GONE, View.GONE, View.GONE);
		assertActions(row(5), View.GONE, View.GONE, View.GONE);

		grid.performItemClick(null, position(2), 0);
		Intent detail = nextStarted(orders);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail gets the whole OrderInfo as a serializable "order" extra, not just its id.
		assertEquals(2, ((OrderInfo) detail.getSerializableExtra("order")).getId());
	}

	@Test
	public void rowActionsAndTheirResultsUpdateTheRow() throws Exception {
		openSeedOrders();

		// The confirmation request names the order in "referId". After the OK result the row's
		// text changes and the server records state 4.
		row(1).findViewById(R.id.goCancelOrderRe).performClick();
		Intent ask = nextStarted(orders);
		assertEquals(1, ask.getIntExtra("referId", -1));
		shadowOf(orders).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		waitForToast("订单取消成功！");
		assertEquals("订单取消", order(1).getStateStr());
		assertEquals(4, server.orderState(1));

		row(3).findViewById(R.id.goCommentRe).performClick();
		Intent comment = nextStarted(orders);
		assertEquals(WriteCommentActivity.class.getName(), comment.getComponent().getClassName());
		// A comment result with has_comment and the order id changes order 3's text on the list
		// side alone; the server is not asked.
		shadowOf(orders).receiveResult(comment, Activity.RESULT_OK, new Intent().putExtra("has_comment", true).putExtra("orderId", 3));
		assertEquals("完成评价", order(3).getStateStr());

		// back from the pay success screen marks the order paid when the list shows again
		controller.pause();
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class,
				new Intent().putExtra("orderId", 2).putExtra("payType", 0)).setup().get();
		success.findViewById(R.id.backIV).performClick();
		controller.resume();
		// State 2 is the one that offers only a comment, as the row check below confirms.
		assertEquals(2, order(2).getState());
		assertEquals("待评价", order(2).getStateStr());
		assertActions(row(2), View.GONE, View.GONE, View.VISIBLE);
	}

	@Test
	public void unpaidChannelOpensFailureWithItsName() throws Exception {
		openSeedOrders();
		row(2).findViewById(R.id.goPayRe).performClick();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, nextStarted(orders)).setup().get();
		assertEquals("￥120.00", ((TextView) pay.findViewById(R.id.money)).getText().toString());
		// The first channel starts selected; choosing the second swaps the two selection icons.
		assertEquals(R.drawable.pay_gx_icon_03, imageOf(pay.findViewById(R.id.alipayimg)));
		pay.findViewById(R.id.wechatpayRe).performClick();
		assertEquals(R.drawable.pay_gx_icon2_03, imageOf(pay.findViewById(R.id.alipayimg)));
		assertEquals(R.drawable.pay_gx_icon_03, imageOf(pay.findViewById(R.id.wechatpayimg)));

		pay.findViewById(R.id.payNow).performClick();
		Intent failed = nextStarted(pay);
		assertEquals(PayFailureActivity.class.getName(), failed.getComponent().getClassName());
		PayFailureActivity failure = Robolectric.buildActivity(PayFailureActivity.class, failed).setup().get();
		// The failure text names the chosen channel.
		assertTrue(((TextView) failure.findViewById(R.id.alreadyTx)).getText().toString().startsWith("您通过 微信 支付失败"));
		assertEquals(1, server.orderState(2));
		failure.findViewById(R.id.repay).performClick();
		// Tapping repay finishes the failure screen and returns the user to the pay screen.
		assertTrue(failure.isFinishing());
	}

	@Test
	public void paymentInDetailReachesTheRow() throws Exception {
		openSeedOrders();
		OrderDetailActivity detail = detail(2);
		detail.findViewById(R.id.goPay).performClick();
		Intent payRequest = nextStarted(detail);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payRequest).setup().get();
		// The channel answers paid only for this click; the finally block restores the unpaid
		// answer so later tests still see a failure.
		PayChannel.answerPaidForTest(true);
		try {
			pay.findViewById(R.id.payNow).performClick();
		} finally {
			PayChannel.answerPaidForTest(false);
		}
		// The success screen gets the order id, names the default channel, and the server now
		// records state 2.
		Intent paid = nextStarted(pay);
		assertEquals(2, paid.getIntExtra("orderId", 0));
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, paid).setup().get();
		assertTrue(((TextView) success.findViewById(R.id.alreadyTx)).getText().toString().startsWith("您已通过 支付宝 成功支付"));
		assertEquals(2, server.orderState(2));

		// the user leaves the success screen with the back key, which sets no shared flag
		shadowOf(detail).receiveResult(payRequest, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
		// The pay result makes the detail reload: it shows the comment action and hides pay.
		waitUntil(() -> "待评价".equals(state(detail)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.goWriteComment).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.goPay).getVisibility());
		// The list learns of the payment only through the detail's result.
		backFrom(detail);
		assertEquals("待评价", order(2).getStateStr());
		assertActions(row(2), View.GONE, View.GONE, View.VISIBLE);
	}

	@Test
	public void cancelInDetailReachesTheRow() throws Exception {
		openSeedOrders();
		OrderDetailActivity detail = detail(1);
		detail.findViewById(R.id.cancelOrder).performClick();
		Intent ask = nextStarted(detail);
		shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		waitForToast("订单取消成功！");
		backFrom(detail);
		assertEquals("订单取消", order(1).getStateStr());
		assertActions(row(1), View.GONE, View.GONE, View.GONE);
	}

	@Test
	public void noOrdersSaysSo() throws Exception {
		startServer();
		post(com.welleno.zhaixiu.constant.Constants.ServerURL.getCode, "phone=13911112222");
		String reply = post(com.welleno.zhaixiu.constant.Constants.ServerURL.userIn,
				"phone=13911112222&authCode=" + server.codeFor("13911112222"));
		com.welleno.zhaixiu.main.MyApp.getInstance().saveUserInfo(
				com.alibaba.fastjson.JSONObject.parseObject(reply).getObject("user", User.class));
		open();
		// An empty first page is reported with a toast and leaves the grid with no rows.
		waitForToast("木有数据了~");
		assertEquals(0, grid.getCount());
	}
}
