/*
 * Builds a dialog-like confirmation screen entirely from the launching intent's extras and reports
 * the user's choice through the activity result.
 */
package com.welleno.zhaixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welleno.base.BaseActivity;
import com.welleno.zhaixiu.R;

/**
 * 对话框样式的确认界面。extras：msg 提示内容，titleIsCancel 为true时不显示标题，cancel 为true时显示取消按钮，
 * sureStr、cancelStr 按钮文字。点确定时以RESULT_OK返回，并带回收到的全部extras。
 */
public class DiyAlertDialog extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent.getBooleanExtra("titleIsCancel", false)) {
			// The no-title feature must be requested before any content is set, so this precedes
			// setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(R.id.alert_message)).setText(intent.getStringExtra("msg"));
		TextView sure = (TextView) findViewById(R.id.btn_sure);
		TextView cancel = (TextView) findViewById(R.id.btn_cancel);
		// A missing sureStr or cancelStr leaves the layout's own button text.
		if (intent.getStringExtra("sureStr") != null) {
			sure.setText(intent.getStringExtra("sureStr"));
		}
		if (intent.getStringExtra("cancelStr") != null) {
			cancel.setText(intent.getStringExtra("cancelStr"));
		}
		// The cancel button stays hidden unless the cancel extra is true.
		cancel.setVisibility(intent.getBooleanExtra("cancel", false) ? View.VISIBLE : View.GONE);
		sure.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_sure) {
			// Only the sure button sets a result; cancel or back leave the default
			// RESULT_CANCELED. The reply repeats the incoming extras, so the caller gets back the
			// same keys it sent.
			setResult(RESULT_OK, new Intent().putExtras(getIntent()));
		}
		finish();
	}
}
