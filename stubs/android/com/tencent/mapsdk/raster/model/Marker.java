/*
 * Stand-in for the Tencent raster map SDK (a renderer). A marker placed on a map; its map shows
 * its info window.
 */
package com.tencent.mapsdk.raster.model;

public class Marker {

	/** 标记所在的地图 */
	public interface Host {
		void remove(Marker marker);

		void showInfoWindow(Marker marker);
	}

	private final MarkerOptions options;
	private final Host host;

	public Marker(MarkerOptions options, Host host) {
		this.options = options;
		this.host = host;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public void remove() {
		host.remove(this);
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}
}
