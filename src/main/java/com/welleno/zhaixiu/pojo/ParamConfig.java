/*
 * Wraps one configuration value as a string, and callers convert it to the type they need.
 */
package com.welleno.zhaixiu.pojo;

/**
 * 参数配置
 */
public class ParamConfig {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
