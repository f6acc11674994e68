/*
 * Payment screen for the OrderInfo passed as the "order" extra: it shows the amount, toggles
 * between the two pay rows, and on pay hands the type, order id, amount and notify URL to
 * PayChannel.pay. A true result opens the success screen and returns RESULT_OK with has_pay and
 * orderId; false opens the failure screen and keeps this one open.
 */
package com.welleno.zhaixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.paychannel.PayChannel;
import com.welleno.base.BaseActivity;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.pojo.OrderInfo;

/**
 * 支付订单
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

	private OrderInfo orderInfo;
	private ImageView alipayimg, wechatpayimg;
	/** 1：支付宝，0：微信 */
	private int payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
		alipayimg = (ImageView) findViewById(R.id.alipayimg);
		wechatpayimg = (ImageView) findViewById(R.id.wechatpayimg);
		((TextView) findViewById(R.id.money)).setText(String.format("￥%.2f", orderInfo.getMoney()));
		findViewById(R.id.alipayRe).setOnClickListener(this);
		findViewById(R.id.wechatpayRe).setOnClickListener(this);
		findViewById(R.id.payNow).setOnClickListener(this);
		// Type 1 is selected before any tap.
		choosePayType(1);
	}

	private void choosePayType(int type) {
		payType = type;
		// Only 0 and 1 are passed, so exactly one row shows pay_gx_icon_03 and the other
		// pay_gx_icon2_03.
		alipayimg.setImageResource(type == 1 ? R.drawable.pay_gx_icon_03 : R.drawable.pay_gx_icon2_03);
		wechatpayimg.setImageResource(type == 0 ? R.drawable.pay_gx_icon_03 : R.drawable.pay_gx_icon2_03);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alipayRe:
			choosePayType(1);
			break;
		case R.id.wechatpayRe:
			choosePayType(0);
			break;
		case R.id.payNow:
			if (PayChannel.pay(payType, orderInfo.getId(), orderInfo.getMoney(), Constants.ServerURL.payNotify)) {
				startActivity(new Intent(this, PaySuccessActivity.class).putExtra("orderId", orderInfo.getId())
						.putExtra("payType", payType));
				// Set before finish so the launching activity receives has_pay and orderId.
				setResult(RESULT_OK, new Intent().putExtra("has_pay", true).putExtra("orderId", orderInfo.getId()));
				finish();
			} else {
				// The failure screen receives payType; this activity stays open for another
				// attempt.
				startActivity(new Intent(this, PayFailureActivity.class).putExtra("payType", payType));
			}
			break;
		}
	}
}
