package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.paychannel.PayChannel;
import com.welleno.zhaixiu.activity.OrderDetailActivity;
import com.welleno.zhaixiu.activity.PayActivity;
import com.welleno.zhaixiu.activity.PayFailureActivity;
import com.welleno.zhaixiu.activity.PaySuccessActivity;
import com.welleno.zhaixiu.activity.WriteCommentActivity;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.pojo.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommentAndPayTest extends AppTestCase {

	private OrderInfo seedOrder(int orderId) throws Exception {
		startServer();
		return order(loginSeedUser(), orderId);
	}

	private static int imageOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void commentNeedsScoreThenIsSentAndReloadsDetail() throws Exception {
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order", seedOrder(3))).setup().get();
		waitUntil(() -> detail.findViewById(R.id.goWriteComment).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.goWriteComment).performClick();
		Intent write = nextStarted(detail);

		WriteCommentActivity comment = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
		assertEquals("陈师傅", ((TextView) comment.findViewById(R.id.orderMasterName)).getText().toString());
		comment.findViewById(R.id.sendComment).performClick();
		assertEquals("您还未评分哦~", latestToast());

		ViewGroup stars = (ViewGroup) comment.findViewById(R.id.changeStarla);
		stars.getChildAt(3).performClick();
		assertEquals(R.drawable.star_light, imageOf(((ViewGroup) stars.getChildAt(3)).getChildAt(0)));
		assertEquals(R.drawable.star_gray, imageOf(((ViewGroup) stars.getChildAt(4)).getChildAt(0)));
		((EditText) comment.findViewById(R.id.commentContent)).setText("准时，修得好");
		comment.findViewById(R.id.sendComment).performClick();
		waitForToast("评价成功！");
		Intent result = shadowOf(comment).getResultIntent();
		assertTrue(result.getBooleanExtra("has_comment", false));
		assertEquals(3, result.getIntExtra("orderId", -1));
		assertEquals(3, server.orderState(3));
		String comments = post(Constants.ServerURL.getComments, "masterId=3&startIndex=0&pageSize=1");
		assertTrue(comments.contains("\"score\":4") && comments.contains("准时，修得好"));

		shadowOf(detail).receiveResult(write, Activity.RESULT_OK, result);
		waitUntil(() -> "订单已完成,您已评价".equals(((TextView) detail.findViewById(R.id.eveFinishtv)).getText().toString()));
		assertEquals(View.GONE, detail.findViewById(R.id.goWriteComment).getVisibility());

		comment = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
		((ViewGroup) comment.findViewById(R.id.changeStarla)).getChildAt(0).performClick();
		comment.findViewById(R.id.sendComment).performClick();
		waitForToast("该订单不能评价");
	}

	@Test
	public void unpaidChannelOpensFailureWithItsName() throws Exception {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("order", seedOrder(2))).setup().get();
		assertEquals("￥120.00", ((TextView) pay.findViewById(R.id.money)).getText().toString());
		assertEquals(R.drawable.pay_gx_icon_03, imageOf(pay.findViewById(R.id.alipayimg)));
		pay.findViewById(R.id.wechatpayRe).performClick();
		assertEquals(R.drawable.pay_gx_icon2_03, imageOf(pay.findViewById(R.id.alipayimg)));
		assertEquals(R.drawable.pay_gx_icon_03, imageOf(pay.findViewById(R.id.wechatpayimg)));

		pay.findViewById(R.id.payNow).performClick();
		Intent failed = nextStarted(pay);
		assertEquals(PayFailureActivity.class.getName(), failed.getComponent().getClassName());
		PayFailureActivity failure = Robolectric.buildActivity(PayFailureActivity.class, failed).setup().get();
		assertTrue(((TextView) failure.findViewById(R.id.alreadyTx)).getText().toString().startsWith("您通过 微信 支付失败"));
		assertEquals(1, server.orderState(2));
		failure.findViewById(R.id.repay).performClick();
		assertTrue(failure.isFinishing());
	}

	@Test
	public void paidChannelOpensSuccessWhoseBackMarksOrderPaid() throws Exception {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("order", seedOrder(2))).setup().get();
		PayChannel.answerPaidForTest(true);
		try {
			pay.findViewById(R.id.payNow).performClick();
		} finally {
			PayChannel.answerPaidForTest(false);
		}
		Intent paid = nextStarted(pay);
		assertEquals(PaySuccessActivity.class.getName(), paid.getComponent().getClassName());
		assertEquals(2, paid.getIntExtra("orderId", 0));
		assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("has_pay", false));
		assertEquals(2, server.orderState(2));

		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, paid).setup().get();
		assertTrue(((TextView) success.findViewById(R.id.alreadyTx)).getText().toString().startsWith("您已通过 支付宝 成功支付"));
		success.findViewById(R.id.backIV).performClick();
		assertTrue(Constants.hasPayed);
		assertEquals(2, Constants.orderId);
		Constants.hasPayed = false;
	}
}
