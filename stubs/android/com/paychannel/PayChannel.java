/*
 * Stand-in for the pay channels of PayActivity (Alipay and WeChat Pay: billing, not rebuilt). It
 * answers unpaid. Only a test's own call to answerPaidForTest makes it answer paid; then, as a
 * real channel notifies the merchant's server, it posts the order id to the notify URL it is given.
 */
package com.paychannel;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class PayChannel {

	private static boolean answerPaid = false;

	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * 支付订单，返回是否已付款。payType 1：支付宝，0：微信
	 */
	public static boolean pay(int payType, int orderId, BigDecimal money, String notifyUrl) {
		if (!answerPaid) {
			return false;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(("id=" + orderId + "&payType=" + payType + "&money=" + money).getBytes("UTF-8"));
			out.close();
			return connection.getResponseCode() == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
