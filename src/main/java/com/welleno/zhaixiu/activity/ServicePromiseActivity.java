/*
 * Shows a fixed screen: onCreate lets BaseActivity set up first, then inflates the service-promise
 * layout as the whole content.
 */
package com.welleno.zhaixiu.activity;

import android.os.Bundle;

import com.welleno.base.BaseActivity;
import com.welleno.zhaixiu.R;

/**
 * 服务承诺
 */
public class ServicePromiseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_promise);
	}
}
