/*
 * Walks a comment from an order's detail screen through WriteCommentActivity and back. A send with
 * no score is refused at once. A four-star send with text is then accepted, stored on the server
 * and returned as a result intent. Feeding that result to the detail screen makes it reload as
 * completed and commented, and a second send for the same order is refused by the server.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welleno.zhaixiu.activity.OrderDetailActivity;
import com.welleno.zhaixiu.activity.WriteCommentActivity;
import com.welleno.zhaixiu.constant.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WriteCommentTest extends AppTestCase {

	@Test
	public void commentNeedsScoreThenIsSentAndReloadsDetail() throws Exception {
		startServer();
		// Order 3 of the seed user was seeded in state 2 with master 3, 陈师傅, and it is the only
		// seeded order the server's commentOrder accepts.
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order", order(loginSeedUser(), 3))).setup().get();
		waitUntil(() -> detail.findViewById(R.id.goWriteComment).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.goWriteComment).performClick();
		Intent write = nextStarted(detail);

		WriteCommentActivity comment = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
		assertEquals("陈师傅", ((TextView) comment.findViewById(R.id.orderMasterName)).getText().toString());
		comment.findViewById(R.id.sendComment).performClick();
		assertEquals("您还未评分哦~", latestToast());

		ViewGroup stars = (ViewGroup) comment.findViewById(R.id.changeStarla);
		// Index 3 is the fourth star, which gives a score of 4. It turns light while the fifth
		// stays gray.
		stars.getChildAt(3).performClick();
		assertEquals(R.drawable.star_light, imageOf(((ViewGroup) stars.getChildAt(3)).getChildAt(0)));
		assertEquals(R.drawable.star_gray, imageOf(((ViewGroup) stars.getChildAt(4)).getChildAt(0)));
		((EditText) comment.findViewById(R.id.commentContent)).setText("准时，修得好");
		comment.findViewById(R.id.sendComment).performClick();
		waitForToast("评价成功！");
		Intent result = shadowOf(comment).getResultIntent();
		assertTrue(result.getBooleanExtra("has_comment", false));
		assertEquals(3, result.getIntExtra("orderId", -1));
		// State 3 is 完成评价, so commentOrder now refuses this order.
		assertEquals(3, server.orderState(3));
		// The server adds each new comment at the front of the list, so pageSize 1 returns this
		// test's comment.
		String comments = post(Constants.ServerURL.getComments, "masterId=3&startIndex=0&pageSize=1");
		assertTrue(comments.contains("\"score\":4") && comments.contains("准时，修得好"));

		// The result is delivered by hand, because Robolectric does not pass a finished activity's
		// result back to its caller on its own.
		shadowOf(detail).receiveResult(write, Activity.RESULT_OK, result);
		waitUntil(() -> "订单已完成,您已评价".equals(((TextView) detail.findViewById(R.id.eveFinishtv)).getText().toString()));
		assertEquals(View.GONE, detail.findViewById(R.id.goWriteComment).getVisibility());

		// A fresh screen from the same intent sends order 3 again, and the server refuses it
		// because its state is no longer 2.
		comment = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
		((ViewGroup) comment.findViewById(R.id.changeStarla)).getChildAt(0).performClick();
		comment.findViewById(R.id.sendComment).performClick();
		waitForToast("该订单不能评价");
	}
}
