/*
 * Holds one advertisement's picture reference, read and written through its accessors.
 */
package com.welleno.zhaixiu.pojo;

/**
 * 广告
 */
public class Ad {

	private String pic;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
