/*
 * One line of a charge breakdown: an item name and its spec text. It is Serializable so that it
 * can travel inside OrderInfo.
 */
package com.welleno.zhaixiu.pojo;

import java.io.Serializable;

/**
 * 收费明细
 */
public class ChargeDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String spec;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}
}
