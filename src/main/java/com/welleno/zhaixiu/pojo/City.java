/*
 * An id and name pair. The no-argument constructor leaves id at 0 and name null for filling field
 * by field, and the other constructor sets both at once.
 */
package com.welleno.zhaixiu.pojo;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public City() {
	}

	public City(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
