/*
 * Stand-in for the Tencent raster map SDK (a renderer). The controller of one MapView: zoom,
 * centre, markers and the info window listeners.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

public class TencentMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		void onInfoWindowDettached(Marker marker, View view);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final MapView mapView;

	TencentMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(int zoom) {
		mapView.setZoom(zoom);
	}

	public void setCenter(LatLng center) {
		mapView.setCenter(center);
	}

	public void animateTo(LatLng center) {
		// The centre jumps at once here, whereas the Tencent SDK moves the camera with an
		// animation.
		mapView.setCenter(center);
	}

	public Marker addMarker(MarkerOptions options) {
		return mapView.addMarker(options);
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mapView.infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mapView.infoWindowClickListener = listener;
	}
}
