/*
 * Logs in the seed user, opens the user's page, and checks the name and account it shows. Then it
 * clicks each row and checks that the click started the matching screen. rows and screens are
 * parallel arrays, so the row at index i must open the class at the same index; any new entry has
 * to go into both arrays at the same place.
 */
package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.welleno.zhaixiu.activity.AboutActivity;
import com.welleno.zhaixiu.activity.AdviseActivity;
import com.welleno.zhaixiu.activity.FeeStandardActivity;
import com.welleno.zhaixiu.activity.FrequentlyUsedMasterActivity;
import com.welleno.zhaixiu.activity.MyActivity;
import com.welleno.zhaixiu.activity.OrderActivity;
import com.welleno.zhaixiu.activity.PersonalActivity;
import com.welleno.zhaixiu.activity.ServicePromiseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyPageTest extends AppTestCase {

	@Test
	public void showsUserAndEachRowOpensItsScreen() throws Exception {
		startServer();
		loginSeedUser();
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		assertEquals("张先生", ((TextView) my.findViewById(R.id.myName)).getText().toString());
		assertEquals("13800000000", ((TextView) my.findViewById(R.id.myAccount)).getText().toString());

		int[] rows = { R.id.headerRe, R.id.myOrder, R.id.servicePromise, R.id.frequentMaster, R.id.aboutZhaixiu,
				R.id.feeStandard, R.id.goadvise };
		Class<?>[] screens = { PersonalActivity.class, OrderActivity.class, ServicePromiseActivity.class,
				FrequentlyUsedMasterActivity.class, AboutActivity.class, FeeStandardActivity.class, AdviseActivity.class };
		// Each click is checked through nextStarted before the next row is clicked, so every
		// started intent is paired with its own row.
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(my).getComponent().getClassName());
		}
	}
}
