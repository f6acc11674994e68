/*
 * Covers the home tab of the main screen: its ad carousel, the city label fed by location fixes,
 * the city picker, a service tile, the hotline and the route to the user's page. Most tests start
 * from startMain. The city-picker test instead drives MainActivity under a controller, so the
 * screen can be stopped while the picker runs and restarted afterwards. It then builds a second
 * MainActivity to show that the chosen city was stored, not only shown.
 */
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

import com.welleno.viewmy.ImageCycleView;
import com.welleno.zhaixiu.activity.EditInfoActivity;
import com.welleno.zhaixiu.activity.LoginActivity;
import com.welleno.zhaixiu.activity.MainActivity;
import com.welleno.zhaixiu.activity.MyActivity;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTabTest extends AppTestCase {

	@Test
	public void carouselShowsStoredAdsAndFixNamesCity() throws Exception {
		MainActivity main = startMain();
		// The private urls field of ImageCycleView is read by reflection, so renaming that field
		// makes getDeclaredField throw here.
		Field urls = ImageCycleView.class.getDeclaredField("urls");
		urls.setAccessible(true);
		List<?> pictures = (List<?>) urls.get(main.findViewById(R.id.advPages));
		assertEquals(2, pictures.size());
		// the stored ads in their order: the fallback has the same two pictures the other way round
		assertTrue(pictures.get(0).toString().startsWith(Constants.ServerURL.IMG_ACCESS_URL + "ad_1.png@"));
		assertTrue(pictures.get(1).toString().startsWith(Constants.ServerURL.IMG_ACCESS_URL + "ad_2.png@"));
		TextView city = (TextView) main.findViewById(R.id.cityName);
		assertEquals("未定位", city.getText().toString());

		// A fix whose address names another city leaves the label at its not-located text; only
		// the second fix changes it.
		feedFix(24.48, 118.09, "江苏省南京市玄武区");
		assertEquals("未定位", city.getText().toString());
		feedFix(24.4920, 118.1320, "福建省厦门市思明区莲岳路");
		assertEquals("厦门", city.getText().toString());
		// The city is also saved through MyApp, not only set on the label.
		assertEquals("厦门", MyApp.getInstance().readCityInfo().getName());
	}

	@Test
	public void withoutStoredAdsCarouselShowsTwoFixedPictures() {
		// Built without the server or runSplash, so no ads are stored, yet the pager still has two
		// pages from the fixed pictures.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.adv_pager)).getAdapter().getCount());
	}

	@Test
	public void pickedCityShowsOnHomeTabAndAtNextStart() throws Exception {
		startServer();
		// The intent returned by runSplash launches MainActivity, and the controller is kept so
		// the screen can be paused, stopped and restarted around the picker.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, runSplash()).setup();
		feedFix(39.9, 116.4, "北京市东城区");
		home.get().findViewById(R.id.chooseCity).performClick();
		Intent pick = nextStarted(home.get());
		// The picker learns its mode from the editType extra; the test pins the value the home
		// screen sends.
		assertEquals(14, pick.getIntExtra("editType", 0));
		// The home screen is paused and stopped before the picker is built, as it would be behind
		// another screen; the restart and resume below must then show the new city.
		home.pause().stop();
		EditInfoActivity picker = Robolectric.buildActivity(EditInfoActivity.class, pick).setup().get();
		ListView cities = (ListView) picker.findViewById(R.id.chooselv);
		assertEquals(4, cities.getAdapter().getCount());
		// Position 3 is the last of the four cities, and picking it finishes the picker.
		cities.performItemClick(null, 3, 3);
		assertTrue(picker.isFinishing());
		home.restart().resume();
		assertEquals("上海", ((TextView) home.get().findViewById(R.id.cityName)).getText().toString());
		assertEquals("上海", MyApp.getInstance().readCityInfo().getName());

		// A fresh MainActivity built with no intent still shows the picked city, so the city was
		// read back from storage.
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("上海", ((TextView) next.findViewById(R.id.cityName)).getText().toString());
	}

	@Test
	public void serviceTileSetsTypeAndSwitchesToNearby() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.gdshutong).performClick();
		// The main looper is drained so that work posted by the click, such as the tab switch,
		// runs before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, MyApp.getInstance().getCurrentServiceType());
		assertEquals(1, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void hotlineDialsAfterConfirm() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.call).performClick();
		Intent ask = nextStarted(main);
		// The confirm dialog's answer comes back as an activity result, and confirm builds the
		// data for that request.
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, confirm(ask));
		Intent dial = nextStarted(main);
		assertEquals("android.intent.action.CALL", dial.getAction());
		assertEquals("tel:055512340000", dial.getDataString());
	}

	@Test
	public void goMyOpensLoginThenMyPage() throws Exception {
		MainActivity main = startMain();
		// goMy is called directly with a null view. With no user logged in it opens login; after
		// loginSeedUser the same call opens the user's page.
		main.goMy(null);
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		loginSeedUser();
		main.goMy(null);
		assertEquals(MyActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}
}
