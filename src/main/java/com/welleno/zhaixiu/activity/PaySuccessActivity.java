/*
 * Confirms a completed payment, naming the method from the "payType" extra. Tapping back records
 * the paid order in static fields of Constants, then closes. OrderActivity reads and clears those
 * fields in onResume and marks that order paid without reloading.
 */
package com.welleno.zhaixiu.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welleno.base.BaseActivity;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;

/**
 * 支付成功的界面
 */
public class PaySuccessActivity extends BaseActivity implements OnClickListener {
	
	private TextView backIV;
	private int orderId;
	private TextView alreadyTx;
	private int payType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		initView();
		bindView();
		fillData();
	}

	private void initView() {
		backIV = (TextView) findViewById(R.id.backIV);
		// Absent extras give order 0 and payType 1, and only 0 and 1 change the message text.
		orderId = getIntent().getIntExtra("orderId", 0);
		payType = getIntent().getIntExtra("payType", 1);
		// 将三方支付的名字，变为文字，显示在界面上
		alreadyTx = (TextView) findViewById(R.id.alreadyTx);
	}

	private void bindView() {
		backIV.setOnClickListener(this);
	}

	private void fillData() {
		// 1：支付宝，0：微信
		if (payType == 1) {
			alreadyTx.setText(Html.fromHtml("您已通过 <font color='#FDA100'>支付宝 </font>成功支付，感谢您对宅帮帮的支持"));
		}
		if (payType == 0) {
			alreadyTx.setText(Html.fromHtml("您已通过 <font color='#FDA100'>微信 </font>成功支付，感谢您对宅帮帮的支持"));
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIV:
			// 记录已支付的订单，供订单列表更新状态
			Constants.orderId = orderId;
			// Set together with orderId; OrderActivity acts only while hasPayed is true, then
			// resets both.
			Constants.hasPayed = true;
			finish();
			break;
		default:
			break;
		}
	}
}
