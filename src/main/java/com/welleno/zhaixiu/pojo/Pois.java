/*
 * Holds one nearby place as strings: id, title, address, category and distance. Because the
 * distance stays as text, sorting or comparing by it needs parsing first. The underscore name
 * stands as it is in set_distance.
 */
package com.welleno.zhaixiu.pojo;

/**
 * 周边地点
 */
public class Pois {

	private String id;
	private String title;
	private String address;
	private String category;
	private String _distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void set_distance(String _distance) {
		this._distance = _distance;
	}
}
