/*
 * Hosts a two-tab FragmentTabHost: tab "0" shows MainFragment and tab "1" shows NearbyFragment,
 * each with an inflated image indicator. While the activity is resumed, a receiver listens for the
 * "goNearby" broadcast and switches to the second tab. When started with a true "updateVersion"
 * extra, it opens DiyAlertDialog for a result, and an OK result opens a fixed web address. Back
 * must be pressed twice within 2 s to exit, and the second press kills the process.
 */
package com.welleno.zhaixiu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.welleno.base.BaseActivity;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.fragment.MainFragment;
import com.welleno.zhaixiu.fragment.NearbyFragment;

/**
 * 主界面
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity{
	private FragmentTabHost mTabHost;
	/**
	 * Matched in onActivityResult to recognise the update dialog's answer.
	 */
	protected static final int REQUEST_CODE_UPDATEAPP = 0;
	FragmentTransaction fragmentTransaction;
	/**
	 * Read from the intent in initView and used once in fillData, so onCreate must call initView
	 * before fillData.
	 */
	private boolean updateVersion;
	private MyReceiver myReceviver;

	@Override
	public void onBackPressed() {
		// The first press only warns and opens a 2000 ms window; a second press inside it ends the
		// whole process instead of finishing the activity.
		if (isFirstTime) {
			isFirstTime = false;
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isFirstTime = true;
				}
			}, 2000);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled dialog or any other request code is ignored.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_UPDATEAPP) {
			Intent intent = new Intent();
			// Hands a view intent for a fixed web address to whichever app can open it.
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("https://fir.im/zbbuser");
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		bindView();
		fillData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* 接收广播 */
		myReceviver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("goNearby");
		registerReceiver(myReceviver, intentFilter);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Index 1 is the NearbyFragment tab, because it was added second.
			mTabHost.setCurrentTab(1);
		}
	}

	/**
	 * true means the next back press only shows the warning.
	 */
	private boolean isFirstTime = true;

	private void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// 绑定自定义视图
		mTabHost.setup(this, this.getSupportFragmentManager(),R.id.realtabcontent);
		initMainFragment();
		initNearbyFragment();
		// 启动加载最新本版
		updateVersion = getIntent().getBooleanExtra("updateVersion", false);
	}

	private void initMainFragment() {
		View mainTabView = getTabItemView(R.drawable.main_tab_btn_selector);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec("0").setIndicator(mainTabView);
		mTabHost.addTab(tabSpec, MainFragment.class, null);
	}

	private void initNearbyFragment() {
		View mainTabView = getTabItemView(R.drawable.nearby_tab_btn_selector);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec("1").setIndicator(mainTabView);
		mTabHost.addTab(tabSpec, NearbyFragment.class, null);
	}

	/** 自定义主图按钮 */
	private View getTabItemView(int tabImageId) {
		// Inflated with no parent, so layout attributes on the layout's root are not applied.
		View view = getLayoutInflater().inflate(R.layout.main_tab_item_view,null);
		ImageView imageView = (ImageView) view.findViewById(R.id.tabItemIV);
		imageView.setImageResource(tabImageId);
		return view;
	}

	private void bindView() {

	}

	private void fillData() {
		if (updateVersion) {
			startActivityForResult((new Intent(this, DiyAlertDialog.class))
					.putExtra("titleIsCancel", true).putExtra("msg", "发现新版本，是否更新？").putExtra("cancel", true), REQUEST_CODE_UPDATEAPP);
			// Cleared so the update prompt is not shown again if fillData runs once more.
			updateVersion = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceviver);
	}

}
