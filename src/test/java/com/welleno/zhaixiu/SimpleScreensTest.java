/*
 * Robolectric checks of three small screens: the about screen closes from its action bar, the
 * feedback screen refuses empty content and then sends content and contact to the replacement
 * server, and the big-photo pager builds one page per picture and closes.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welleno.photoview.sample.ViewPagerActivity;
import com.welleno.zhaixiu.activity.AboutActivity;
import com.welleno.zhaixiu.activity.AdviseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SimpleScreensTest extends AppTestCase {

	@Test
	public void aboutGoesBack() {
		// The first child of the action bar layout is taken to be the back control, so this test
		// depends on that child order.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		((ViewGroup) about.findViewById(R.id.action_bar)).getChildAt(0).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void adviceRefusesEmptyContentAndIsSent() throws Exception {
		startServer();
		AdviseActivity advise = Robolectric.buildActivity(AdviseActivity.class).setup().get();
		advise.findViewById(R.id.sendFed).performClick();
		// The refusal toast is read right after the click with no wait, while the successful send
		// below is awaited with waitForToast.
		assertEquals("意见内容不能为空~", latestToast());

		((EditText) advise.findViewById(R.id.content)).setText("希望增加夜间服务");
		((EditText) advise.findViewById(R.id.contact)).setText("13912345678");
		advise.findViewById(R.id.sendFed).performClick();
		waitForToast("感谢您的意见！");
		assertTrue(advise.isFinishing());
		// Index 0 is this test's feedback because the server seeds no feedback, so its list starts
		// empty.
		assertEquals("希望增加夜间服务", server.feedbacks().get(0).get("content"));
		assertEquals("13912345678", server.feedbacks().get(0).get("contact"));
	}

	@Test
	public void bigPhotosPageThroughAndClose() {
		ViewPagerActivity photos = Robolectric.buildActivity(ViewPagerActivity.class,
				new Intent().putExtra("picArray", new String[] { "user_1.png", "ad_1.png" })).setup().get();
		// The two names passed in picArray are expected to give exactly two pages.
		assertEquals(2, ((ViewPager) photos.findViewById(R.id.viewPagerBig)).getAdapter().getCount());
		photos.findViewById(R.id.finishbigphoto).performClick();
		assertTrue(photos.isFinishing());
	}
}
