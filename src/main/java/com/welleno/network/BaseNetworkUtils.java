/*
 * Holds only a NetType enum that tells Wi-Fi from mobile connections.
 */
package com.welleno.network;

/**
 * 网络状态
 */
public class BaseNetworkUtils {

	public enum NetType {
		WIFI, MOBILE
	}
}
