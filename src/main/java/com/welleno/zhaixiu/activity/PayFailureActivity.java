/*
 * Tells the user a payment failed, naming the method from the "payType" extra. Tapping the repay
 * text closes the screen, returning the user to the previous screen to pay again.
 */
package com.welleno.zhaixiu.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welleno.base.BaseActivity;
import com.welleno.zhaixiu.R;

/**
 * 支付失败的界面
 */
public class PayFailureActivity extends BaseActivity implements OnClickListener {

	private TextView repay_tx;
	private TextView repay;
	private int payType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_failure);
		initView();
		bindView();
		fillData();
	}

	private void initView() {
		repay = (TextView) findViewById(R.id.repay);
		// 显示支付方式
		repay_tx = (TextView) findViewById(R.id.alreadyTx);
		// A missing extra counts as 1; a value other than 0 or 1 sets no text, so the layout's own
		// text stays.
		payType = getIntent().getIntExtra("payType", 1);
	}

	private void bindView() {
		repay.setOnClickListener(this);
	}

	private void fillData() {
		// 1：支付宝，0：微信
		if (payType == 1) {
			repay_tx.setText(Html.fromHtml("您通过 <font color='#FDA100'>支付宝 </font>支付失败，可能是服务器不稳定导致，您可以返回继续支付"));
		}
		if (payType == 0) {
			repay_tx.setText(Html.fromHtml("您通过 <font color='#FDA100'>微信 </font>支付失败，可能是服务器不稳定导致，您可以返回继续支付"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repay:
			// 关闭界面
			this.finish();
		default:
			break;
		}
	}
}
