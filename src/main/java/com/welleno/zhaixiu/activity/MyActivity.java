/*
 * Shows the signed-in user's profile header and a menu of rows, each opening another screen when
 * tapped. onCreate finds the views and wires one click handler for all rows. Each onResume reloads
 * the name, phone and avatar from the stored login user. A receiver for the "finish" broadcast
 * action lets other screens close this one; it is replaced on every resume and removed in
 * onDestroy. Open and close animations are set in onCreate, onPause and finish.
 */
package com.welleno.zhaixiu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.base.BaseActivity;
import com.welleno.custom.CircleImageView;
import com.welleno.util.ImageLoaderUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.User;

/**
 * 我的
 */
public class MyActivity extends BaseActivity implements OnClickListener {

	private LinearLayout fee_standard;
	private LinearLayout my_order;
	private LinearLayout frequent_master;
	private LinearLayout about_zhaixiu;
	private LinearLayout service_promise;
	private LinearLayout goadvise;
	private RelativeLayout headerRe;
	private TextView my_account;
	private TextView my_name;
	private CircleImageView headIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		// initView must run before bindView, because bindView sets listeners on the fields that
		// initView fills and would meet null views otherwise.
		initView();
		bindView();
		// Passing 0 as the exit animation gives the previous screen none while this screen plays
		// its opening animation.
		overridePendingTransition(R.anim.activity_open, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, R.anim.activity_close);
	}
	
	private User loginUser;

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the user on every resume rather than once in onCreate keeps the header in step
		// with what is stored when another screen returns here.
		fillData();
		// The receiver of the previous resume goes first, so one stays registered while this
		// screen lives, paused ones included, and onDestroy releases it.
		if (myReceviver != null) {
			unregisterReceiver(myReceviver);
		}
		// 广播接收者
		myReceviver = new MyReceiver();
		// 广播接收器的意图过滤 action + data ，只有意图相匹配之后才能激发广播接收者
		// 注册指定的广播接受者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish");
		registerReceiver(myReceviver, intentFilter);
	}
	private MyReceiver myReceviver;

	// BroadCastReceiver广播接收者的使用步骤：
	// 1.BroadCastReceiver作为一个内部类
	// 2.继承BroadCastReceiver
	// 3.重写其中onReceive方法

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果注册过的action，进行任务匹配
			if ("finish".equals(intent.getAction())) {
				// 关闭当前界面
				finish();
			}
		}
	}
	
	
	@Override
	public void finish() {
		super.finish();
		// Applies the closing animation to every finish, including one triggered by the "finish"
		// broadcast.
		overridePendingTransition(0, R.anim.activity_close);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onResume and releases the latest receiver, which stays
		// registered through pauses.
		unregisterReceiver(myReceviver);
	}

	private void initView(){
		frequent_master = (LinearLayout) findViewById(R.id.frequentMaster);
		my_order = (LinearLayout) findViewById(R.id.myOrder);
		fee_standard = (LinearLayout) findViewById(R.id.feeStandard);
		about_zhaixiu = (LinearLayout) findViewById(R.id.aboutZhaixiu);
		service_promise = (LinearLayout) findViewById(R.id.servicePromise);
		goadvise = (LinearLayout) findViewById(R.id.goadvise);
		headerRe = (RelativeLayout) findViewById(R.id.headerRe);
		my_name = (TextView) findViewById(R.id.myName);
		my_account = (TextView) findViewById(R.id.myAccount);
		headIv = (CircleImageView) findViewById(R.id.headIv);
	}
	private void bindView(){
		frequent_master.setOnClickListener(this);
		my_order.setOnClickListener(this);
		fee_standard.setOnClickListener(this);
		about_zhaixiu.setOnClickListener(this);
		service_promise.setOnClickListener(this);
		goadvise.setOnClickListener(this);
		headerRe.setOnClickListener(this);
	}
	private void fillData(){
		// fillData assumes readLoginUser returns a user, because the getters below are called
		// without a null check.
		loginUser = MyApp.getInstance().readLoginUser();
		my_name.setText(loginUser.getName());
		my_account.setText(loginUser.getPhone());
		// The avatar address joins the image server base URL, the user's picture name and a fixed
		// suffix string.
		String imgUrl = Constants.ServerURL.IMG_ACCESS_URL+loginUser.getPic()+"@200w_200h_1e_1c_75Q.jpg";
		// The same drawable is passed for all three fallback image arguments.
		ImageLoaderUtils.initImage(this, imgUrl, headIv, R.drawable.my_tx_icon2_03,R.drawable.my_tx_icon2_03,R.drawable.my_tx_icon2_03);
	}
	
	@Override
	public void onClick(View v) {
		// Each row's view id maps to one target screen, and an id not listed falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.headerRe:
			startActivity(new Intent(this, PersonalActivity.class));
			break;
		case R.id.myOrder:
			startActivity(new Intent(this, OrderActivity.class));
			break;
		case R.id.servicePromise://服务承诺
			startActivity(new Intent(this, ServicePromiseActivity.class));
			break;
		case R.id.frequentMaster://常用师傅
			startActivity(new Intent(this, FrequentlyUsedMasterActivity.class));
			break;
		case R.id.aboutZhaixiu:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.feeStandard://收费标准
			startActivity(new Intent(this, FeeStandardActivity.class));
			break;
		case R.id.goadvise://向宅修提意见
			startActivity(new Intent(this, AdviseActivity.class));
			break;

		default:
			break;
		}
	}
}
