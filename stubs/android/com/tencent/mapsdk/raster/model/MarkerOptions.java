/*
 * Stand-in for the Tencent raster map SDK (a renderer). What a new marker is made of.
 */
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private boolean draggable;
	private String title;
	private String snippet;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * The flag is stored but nothing reads it, so markers never drag, unlike in the Tencent SDK.
	 */
	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
