package com.welleno.zhaixiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.zhaixiu.activity.EditInfoActivity;
import com.welleno.zhaixiu.activity.LoginActivity;
import com.welleno.zhaixiu.activity.MainActivity;
import com.welleno.zhaixiu.activity.MyActivity;
import com.welleno.zhaixiu.fragment.MainFragment;
import com.welleno.zhaixiu.main.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTabTest extends AppTestCase {

	@Test
	public void carouselShowsStoredAdsAndFixNamesCity() throws Exception {
		MainActivity main = startMain();
		ViewPager ads = (ViewPager) main.findViewById(R.id.adv_pager);
		assertEquals(2, ads.getAdapter().getCount());
		TextView city = (TextView) main.findViewById(R.id.cityName);
		assertEquals("未定位", city.getText().toString());

		feedFix(24.48, 118.09, "江苏省南京市玄武区");
		assertEquals("未定位", city.getText().toString());
		feedFix(24.4920, 118.1320, "福建省厦门市思明区莲岳路");
		assertEquals("厦门", city.getText().toString());
		assertEquals("厦门", MyApp.getInstance_2().readCityInfo().getName());
	}

	@Test
	public void withoutStoredAdsCarouselShowsTwoFixedPictures() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.adv_pager)).getAdapter().getCount());
	}

	@Test
	public void cityPickerListsStoredCities() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.chooseCity).performClick();
		Intent pick = nextStarted(main);
		assertEquals(14, pick.getIntExtra("editType", 0));
		EditInfoActivity picker = Robolectric.buildActivity(EditInfoActivity.class, pick).setup().get();
		ListView cities = (ListView) picker.findViewById(R.id.chooselv);
		assertEquals(4, cities.getAdapter().getCount());
		cities.performItemClick(null, 2, 2);
		assertEquals("合肥", MainFragment.city.getName());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void serviceTileSetsTypeAndSwitchesToNearby() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.gdshutong).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, MyApp.getInstance_2().getCurrentServiceType());
		assertEquals(1, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void hotlineDialsAfterConfirm() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.call).performClick();
		Intent ask = nextStarted(main);
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		Intent dial = nextStarted(main);
		assertEquals("android.intent.action.CALL", dial.getAction());
		assertEquals("tel:055512340000", dial.getDataString());
	}

	@Test
	public void goMyOpensLoginThenMyPage() throws Exception {
		MainActivity main = startMain();
		main.goMy(null);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		loginSeedUser();
		main.goMy(null);
		assertEquals(MyActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
