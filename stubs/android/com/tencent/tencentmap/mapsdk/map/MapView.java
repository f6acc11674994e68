/*
 * Stand-in for the Tencent raster map SDK (a renderer). No tiles: it draws its markers' icons
 * around the centre on a plain background and shows one info window at a time, the adapter's
 * view or the marker's title and snippet, where a tap reaches the click listener.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout implements Marker.Host {

	private final TencentMap map = new TencentMap(this);
	private final List<Marker> markers = new ArrayList<Marker>();
	private LatLng center = new LatLng(0, 0);
	private int zoom = 10;
	private Marker shownMarker;
	private View shownWindow;
	TencentMap.InfoWindowAdapter infoWindowAdapter;
	TencentMap.OnInfoWindowClickListener infoWindowClickListener;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public TencentMap getMap() {
		return map;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	void setZoom(int zoom) {
		this.zoom = zoom;
		invalidate();
	}

	void setCenter(LatLng center) {
		this.center = center;
		invalidate();
	}

	public LatLng getCenter() {
		return center;
	}

	Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, this);
		markers.add(marker);
		invalidate();
		return marker;
	}

	@Override
	public void remove(Marker marker) {
		markers.remove(marker);
		if (marker == shownMarker) {
			hideInfoWindow();
		}
		invalidate();
	}

	@Override
	public void showInfoWindow(final Marker marker) {
		hideInfoWindow();
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			TextView text = new TextView(getContext());
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		window.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null) {
					infoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		shownMarker = marker;
		shownWindow = window;
		// The window is always placed at the top centre of the view, not above its marker as the
		// Tencent map places it.
		addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
	}

	private void hideInfoWindow() {
		if (shownWindow != null) {
			removeView(shownWindow);
			if (infoWindowAdapter != null) {
				infoWindowAdapter.onInfoWindowDettached(shownMarker, shownWindow);
			}
		}
		shownMarker = null;
		shownWindow = null;
	}

	/** 以中心点为视图中央，按缩放级别把经纬度换算为像素 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		for (Marker marker : markers) {
			if (marker.getIcon() == null || marker.getIcon().getBitmap() == null) {
				continue;
			}
			Bitmap icon = marker.getIcon().getBitmap();
			float x = (float) (getWidth() / 2 + (marker.getPosition().getLongitude() - center.getLongitude()) * pixelsPerDegree);
			// Latitude is scaled linearly like longitude, not by the Mercator projection of map
			// tiles, so far from the centre a marker's height differs from a real map.
			float y = (float) (getHeight() / 2 - (marker.getPosition().getLatitude() - center.getLatitude()) * pixelsPerDegree);
			canvas.drawBitmap(icon, x - icon.getWidth() / 2, y - icon.getHeight(), null);
		}
	}
}
