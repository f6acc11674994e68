package com.welleno.zhaixiu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocationManager;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (start.sh): starts the replacement server, launches the manifest's LAUNCHER
 * activity and follows the app as a new user would, printing what each screen shows.
 */
public class StartApp extends AppTestCase {

	private int toastsShown;

	@Test
	public void start() throws Exception {
		startServer();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		show(splash);
		// the splash waits for userInit, then 1.5 s before it opens the main screen
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return splash.isFinishing() || ShadowToast.shownToastCount() > 0;
		});
		Intent next = shadowOf(splash).getNextStartedActivity();
		show(splash);
		if (next == null) {
			return;
		}
		Activity main = Robolectric.buildActivity(com.welleno.zhaixiu.activity.MainActivity.class, next).setup().get();
		show(main);

		System.out.println("-- the device gets a GPS fix in Xiamen");
		feedFix(24.4920, 118.1320, "福建省厦门市思明区莲岳路");
		show(main);
	}

	/** What a device does on a GPS fix: its geocoder knows the address, its location service reports the fix. */
	static void feedFix(double lat, double lng, String addressLine) {
		Context app = RuntimeEnvironment.getApplication();
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, addressLine);
		List<Address> found = Collections.singletonList(address);
		shadowOf(TencentLocationManager.getInstance(app).getGeocoder()).setFromLocation(found);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
		if (ShadowToast.shownToastCount() > toastsShown) {
			toastsShown = ShadowToast.shownToastCount();
			System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
