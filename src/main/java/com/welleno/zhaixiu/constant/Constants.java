/*
 * Holds app-wide mutable state and the server endpoints. The static fields yuyueTime,
 * updMasterAddress, hasPayed and orderId are shared across screens. The two timing values are kept
 * as strings, and their defaults apply until they are overwritten. Every endpoint is built by
 * appending a path to BASE_URL when ServerURL is first loaded.
 */
package com.welleno.zhaixiu.constant;

/**
 * 全局常量与服务器地址
 */
public class Constants {

	/** 预约后师傅联系用户的时间（分钟），启动时由服务器下发 */
	public static String yuyueTime = "30";

	/** 附近师傅的刷新周期（毫秒），启动时由服务器下发 */
	public static String updMasterAddress = "30000";

	/** 支付成功页返回时置为true，订单界面据此更新orderId对应的订单 */
	public static boolean hasPayed = false;

	/**
	 * Paired with hasPayed: it names the order that the flag refers to.
	 */
	public static int orderId = 0;

	/**
	 * 服务器接口。服务器根地址取系统属性 zhaixiu.server，逆地址解析地址取 zhaixiu.geocoder。
	 */
	public static class ServerURL {
		/**
		 * The system properties are read once, when the class loads, so they must be set before
		 * ServerURL is first touched. The tests derive their server port from this value.
		 */
		public static final String BASE_URL = System.getProperty("zhaixiu.server", "http://localhost:8080/");
		public static final String GEOCODER_URL = System.getProperty("zhaixiu.geocoder", "http://apis.map.qq.com/ws/geocoder/v1/");
		/**
		 * Image names sent by the server, such as an order's master picture, are appended to this
		 * prefix.
		 */
		public static final String IMG_ACCESS_URL = BASE_URL + "img/";

		public static final String userInit = BASE_URL + "userInit";
		public static final String getCode = BASE_URL + "getCode";
		public static final String userIn = BASE_URL + "userIn";
		public static final String nearbyMasters = BASE_URL + "nearbyMasters";
		public static final String getComments = BASE_URL + "getComments";
		public static final String masterdetail = BASE_URL + "masterdetail";
		public static final String newOrder = BASE_URL + "newOrder";
		public static final String editInfo = BASE_URL + "editInfo";
		public static final String uploadFile = BASE_URL + "uploadFile";
		public static final String editHead = BASE_URL + "editHead";
		public static final String myorderlist = BASE_URL + "myorderlist";
		public static final String getOrderDetail = BASE_URL + "getOrderDetail";
		public static final String cancelOrder = BASE_URL + "cancelOrder";
		public static final String updservertype = BASE_URL + "updservertype";
		public static final String upduptime = BASE_URL + "upduptime";
		public static final String updaddr = BASE_URL + "updaddr";
		public static final String updotherre = BASE_URL + "updotherre";
		public static final String commentOrder = BASE_URL + "commentOrder";
		public static final String getFrequentMasters = BASE_URL + "getFrequentMasters";
		public static final String feedback = BASE_URL + "feedback";
		public static final String payNotify = BASE_URL + "payNotify";
	}
}
