/*
 * Shows a map with two markers: a fixed point from the "latitude" and "longti" intent extras, and
 * the device's own position, marked once at its first fix. A reverse-geocoding request for the
 * fixed point, sent through a Volley queue, returns nearby POIs; the first one supplies the fixed
 * marker's title and address, and the map is then centred on that point. Location updates start in
 * initView and onResume and stop in onPause; the request queue is stopped in onDestroy.
 */
package com.welleno.zhaixiu.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.pojo.Pois;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看师傅位置
 */
public class SeeMasterAddressActivity extends MapActivity implements TencentLocationListener, View.OnClickListener {
	

	private MapView mMapView;
	private TencentMap tencentMap;
	private TencentLocationManager mLocationManager;
	private LatLng mLocation;
	private String latitude;
	private String longti;
	public RequestQueue _Queue;
	private MarkerOptions markoptions;
	private Marker markerFix;
	LatLng addresll;
	/**
	 * Replaced by a fresh list on each successful geocoder response.
	 */
	ArrayList<Pois> arrayList = new ArrayList<Pois>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_address_map);
		initView();
		bindEvent();
	}

	/**
	 * Ensures the "me" marker is added only once, at the first successful fix.
	 */
	private boolean isFirst = true;

	private void initView() {
		isFirst = true;
		// Both extras must be numeric strings; the parseDouble calls below throw if either is
		// missing or malformed.
		latitude = getIntent().getStringExtra("latitude");
		longti = getIntent().getStringExtra("longti");

		
		mMapView = (MapView) findViewById(R.id.map);
	    tencentMap = mMapView.getMap();
		tencentMap.setZoom(13);
		mLocationManager = TencentLocationManager.getInstance(this);
		_Queue = Volley.newRequestQueue(SeeMasterAddressActivity.this);
		// 坐标类型 1
		mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
		startLocation();
		addresll = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longti));
		// The marker options are built now, but their title and snippet are filled in, and the
		// marker added, only when the POI response arrives.
		markoptions = new MarkerOptions().position(addresll);
		// 逆地址解析，取周边 POI
		getJson(Constants.ServerURL.GEOCODER_URL + "?location=" + addresll.getLatitude() + "," + addresll.getLongitude()
				+ "&key=YOUR_TENCENT_MAP_KEY&get_poi=1");
	}

	private void bindEvent() {

	}

	@SuppressWarnings("deprecation")
	private void startLocation() {
		TencentLocationRequest request = TencentLocationRequest.create();
		mLocationManager.requestLocationUpdates(request, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop on pause and start again in onResume.
		stopLocation();
	}

	private void stopLocation() {
		mLocationManager.removeUpdates(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		startLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue keeps any pending geocoder request from being dispatched after the
		// screen is gone.
		_Queue.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		if (error == TencentLocation.ERROR_OK) {
			mLocation = new LatLng(location.getLatitude(), location.getLongitude());
			if (isFirst) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// A sample size of 3 decodes the icon at about a third of its width and height.
				opt.inSampleSize = 3;
				Bitmap bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.nearby_icon4_13, opt);
				tencentMap.addMarker(new MarkerOptions().position(mLocation)
						.icon(BitmapDescriptorFactory.fromBitmap(bmpMarker))
						.title("我在这儿").draggable(false));
				// isFirst is true here, so this sets it to false and later fixes only update
				// mLocation.
				isFirst = !isFirst ? true : false;
			}
			

		}
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		System.out.println(11);

	}

	public void back(View v) {
		finish();
	}
	private void getJson(String url) {

		// The error listener is null, so a failed request gets no callback and the fixed marker is
		// never added.
		_Queue.add(new JsonObjectRequest(

		Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

				String resultJson = response.toString();

				if (!TextUtils.isEmpty(resultJson)) {

					try {

						JSONObject jObject = new JSONObject(resultJson);

						String status = jObject.getString("status");

						String result = jObject.getString("result");

						// Only status "0" is handled; any other status leaves the fixed point
						// without a marker.
						if ("0".equals(status)) {

							String poisJson = new JSONObject(result).getString("pois");

							JSONArray joArray = new JSONArray(poisJson);

							arrayList = new ArrayList<Pois>();

							for (int i = 0; i < joArray.length(); i++) {

								Pois pois = new Pois();

								JSONObject poiObject = joArray.getJSONObject(i);

								// A missing field makes getString throw JSONException, which the
								// catch below handles, leaving the fixed point unmarked.
								pois.setId(poiObject.getString("id"));

								pois.setTitle(poiObject.getString("title"));

								pois.setAddress(poiObject.getString("address"));

								pois.setCategory(poiObject.getString("category"));

								pois.set_distance(poiObject.getString("_distance"));

								arrayList.add(pois);

							}

							// An empty POI list adds no marker and leaves the map uncentred.
							if (arrayList.size() != 0) {

								Pois poi = arrayList.get(0);

								markoptions.title(poi.getTitle());

								markoptions.snippet(poi.getAddress());
								// showInfoWindow opens the marker's bubble straight away so the
								// POI title and address are shown without a tap.
								markerFix = tencentMap.addMarker(markoptions);
								markerFix.showInfoWindow();
								tencentMap.setCenter(addresll);

							}
						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}

			}

		}, null));

		_Queue.start();

	}
}
