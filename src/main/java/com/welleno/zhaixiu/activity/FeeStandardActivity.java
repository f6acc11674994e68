/*
 * Menu of four fee-standard categories. Tapping a row opens FeeItemActivity with a numeric "type"
 * and the CategoryDto that the application's category map holds under that same number.
 */
package com.welleno.zhaixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welleno.base.BaseActivity;
import com.welleno.dialog.MyYQProgressDialog;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.CategoryDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费标准界面
 */
public class FeeStandardActivity extends BaseActivity implements
		View.OnClickListener {
	private MyYQProgressDialog mYQdialog;
	private RelativeLayout sdweixiu,gdshutong,jfgaizao,zdgong;
	private List<CategoryDto> feelist = new ArrayList<CategoryDto>();

	private CategoryDto sdwx = new CategoryDto();
	private CategoryDto zdg = new CategoryDto();
	private CategoryDto jfgz = new CategoryDto();
	private CategoryDto gdst = new CategoryDto();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_standard);
		initView();
		bindView();
		fillData();
	}

	private void fillData() {
	}

	private void initView() {
		zdgong = (RelativeLayout) findViewById(R.id.zdgong);
		sdweixiu = (RelativeLayout) findViewById(R.id.sdweixiu);
		gdshutong = (RelativeLayout) findViewById(R.id.gdshutong);
		jfgaizao = (RelativeLayout) findViewById(R.id.jfgaizao);
	}

	/**
	 * All four rows share this activity as their listener, so onClick tells them apart by view id.
	 */
	private void bindView() {
		zdgong.setOnClickListener(this);
		sdweixiu.setOnClickListener(this);
		gdshutong.setOnClickListener(this);
		jfgaizao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		//重点工程、闪电维修、管道疏通、节费改造
		Intent intent = new Intent(this,FeeItemActivity.class);
		// Each row sends the same number as its type and as its map key; for example, the
		// gdshutong row sends type 2 and getCateMap().get(2).
		switch (v.getId()) {
		case R.id.zdgong:
			//重点工程
			intent.putExtra("type", 3);
			// If the map has no entry for the key, the extra is null.
			intent.putExtra("item", MyApp.getInstance().getCateMap().get(3));
			break;
		case R.id.sdweixiu:
			//闪电维修
			intent.putExtra("type", 0);
			intent.putExtra("item", MyApp.getInstance().getCateMap().get(0));
			break;
		case R.id.gdshutong://管道疏通
			intent.putExtra("type", 2);
			intent.putExtra("item", MyApp.getInstance().getCateMap().get(2));
			break;
		case R.id.jfgaizao://节费改造
			intent.putExtra("type", 1);
			intent.putExtra("item", MyApp.getInstance().getCateMap().get(1));
			break;
		// Only the four rows above are registered in bindView, so they never reach this branch; it
		// would start FeeItemActivity with no extras.
		default:
			break;
		}
		// Started after the switch, so every handled row opens the same screen and differs only in
		// its extras.
		startActivity(intent);
	}
}
