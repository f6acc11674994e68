/*
 * Stand-in for the Tencent location SDK (a device service: GPS fixes, with Tencent's servers
 * behind it). It takes the fixes from the device's own android.location.LocationManager and the
 * address from android.location.Geocoder, and hands them on as TencentLocation.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TencentLocationManager {

	public static final int COORDINATE_TYPE_GCJ02 = 1;

	private static TencentLocationManager instance;

	private final Context context;
	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<TencentLocationListener, LocationListener>();

	private TencentLocationManager(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(this.context, Locale.CHINA);
	}

	public static synchronized TencentLocationManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new TencentLocationManager(context);
		}
		return instance;
	}

	/** 设备的地址解析，地址由它给出 */
	public Geocoder getGeocoder() {
		return geocoder;
	}

	/** 定位结果按设备给出的坐标原样交出，不做坐标系换算 */
	public void setCoordinateType(int coordinateType) {
	}

	/**
	 * 开始接收GPS定位，返回0表示成功
	 */
	public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
		removeUpdates(listener);
		LocationListener deviceListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Every fix is reported with ERROR_OK and "OK" here. The Tencent SDK reports its
				// own error codes.
				listener.onLocationChanged(toTencent(location), TencentLocation.ERROR_OK, "OK");
			}
		};
		listeners.put(listener, deviceListener);
		// Only the GPS provider is used, whereas the Tencent SDK combines its own sources.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0,
				deviceListener, Looper.getMainLooper());
		// This always returns 0, whereas the Tencent SDK returns a non-zero code when registration
		// fails.
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		LocationListener deviceListener = listeners.remove(listener);
		if (deviceListener != null) {
			locationManager.removeUpdates(deviceListener);
		}
	}

	private TencentLocation toTencent(Location location) {
		final double lat = location.getLatitude();
		final double lng = location.getLongitude();
		final String address = address(lat, lng);
		return new TencentLocation() {
			public double getLatitude() {
				return lat;
			}

			public double getLongitude() {
				return lng;
			}

			public String getAddress() {
				return address;
			}
		};
	}

	private String address(double lat, double lng) {
		try {
			List<Address> found = geocoder.getFromLocation(lat, lng, 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				StringBuilder text = new StringBuilder();
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
					text.append(a.getAddressLine(i));
				}
				return text.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
