/*
 * Shows the static about screen from the activity_about_zhaixiu layout, with no further logic.
 */
package com.welleno.zhaixiu.activity;

import android.os.Bundle;

import com.welleno.base.BaseActivity;
import com.welleno.zhaixiu.R;

/**
 * 关于宅修
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_zhaixiu);
	}
}
