/*
 * Stand-in for the Tencent location SDK (a device service: GPS fixes). A fix as the app sees it.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {

	int ERROR_OK = 0;

	double getLatitude();

	double getLongitude();

	/** 地址文字，设备无法解析时为空串 */
	String getAddress();
}
