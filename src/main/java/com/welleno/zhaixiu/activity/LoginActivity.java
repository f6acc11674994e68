/*
 * Runs a phone-number login screen where the user first asks for an SMS verification code and then
 * submits the phone number and code. onCreate looks up the views, registers this activity as their
 * click listener, and sends a "finish" broadcast. The code request checks the number, locks the
 * button behind a 60-second countdown and posts to the getCode endpoint. Login posts phone and
 * authCode to the userIn endpoint; on success it saves the returned User in MyApp and opens
 * MainActivity. Both requests share one progress dialog field, which every callback dismisses.
 */
package com.welleno.zhaixiu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welleno.base.BaseActivity;
import com.welleno.dialog.MyYQProgressDialog;
import com.welleno.network.ManGoHttpClient;
import com.welleno.util.RegValidateUtil;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.User;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * 登录功能
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * loginNameEdit holds the phone number, which serves as the account for both the login request
	 * and the code request.
	 */
	private EditText loginNameEdit,loginCodeEdit;
	private TextView loginTv,getCodeTv;
	private ImageView deleteInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		bindView();
		fillData();
	}

	/**
	 * Must run before bindView, which calls methods on these fields and would otherwise hit null
	 * references.
	 */
	private void initView() {
		loginTv = (TextView) findViewById(R.id.loginTv);
		getCodeTv = (TextView) findViewById(R.id.getCodeTv);

		loginNameEdit = (EditText) findViewById(R.id.loginNameEdit);
		loginCodeEdit = (EditText) findViewById(R.id.loginCodeEdit);
		
		deleteInput = (ImageView) findViewById(R.id.deleteInput);
	}

	private void bindView() {
		loginTv.setOnClickListener(this);
		getCodeTv.setOnClickListener(this);
		deleteInput.setOnClickListener(this);
		
	}

	/**
	 * Runs on every onCreate, so a recreated LoginActivity sends the "finish" broadcast again.
	 */
	private void fillData() {
		//程序性结束上个建立的Activity
		sendBroadcast(new Intent().setAction("finish"));
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; clicks from views not listed here do nothing.
		switch (v.getId()) {
		case R.id.loginTv:
			doSend();
			break;
		case R.id.deleteInput:
			loginNameEdit.setText("");
			break;
		case R.id.getCodeTv:
			getCheckNum();
			break;
		}
	}

	private void doSend() {
		String account = loginNameEdit.getText().toString().trim();
		String code = loginCodeEdit.getText().toString().trim();
		// Each check stops the send as soon as isNullInfo returns true, with the second argument
		// as its message; the account is checked before the code.
		if (isNullInfo(account, "账号不能为空"))
			return;
		if (isNullInfo(code, "验证码不能为空"))
			return;
		RequestParams params = new RequestParams();
		params.put("phone", account);
		params.put("authCode", code);
		// A new dialog is created for each request and stored in the field shared with
		// getCheckNum; the callbacks dismiss whichever dialog the field refers to when they run.
		mYQdialog = MyYQProgressDialog.createDialog(this);
		mYQdialog.show();
		ManGoHttpClient.post(Constants.ServerURL.userIn, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						mYQdialog.dismiss();
						// The org.json response is re-parsed from its string form into a fastjson
						// object so that "user" can be mapped directly onto User.
						com.alibaba.fastjson.JSONObject jsobject = com.alibaba.fastjson.JSONObject.parseObject(response
								.toString());
						// A reply with success false is shown as the server's "info" text, and the
						// user stays on this screen.
						if (!jsobject.getBoolean("success")) {
							Toast.makeText(LoginActivity.this,
									jsobject.getString("info"),
									Toast.LENGTH_SHORT).show();
						} else {
							// 保存用户数据
							User mUser = jsobject.getObject("user", User.class);
							// The user is stored through the application singleton before
							// MainActivity is started.
							MyApp.getInstance().saveUserInfo(mUser);

							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
						}
					}

					// Called by the async client when the body is not a JSON object or the request
					// fails without one.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mYQdialog.dismiss();
						Toast.makeText(LoginActivity.this, "登陆失败",
								Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					// Called when the server returns an error with a JSON body; it shows the same
					// message as the string overload.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mYQdialog.dismiss();
						Toast.makeText(LoginActivity.this, "登陆失败",
								Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}
	
	/**
	 * Counts down 60 s in 1 s ticks; for example, 59000 ms remaining shows "重新发送 59s". The code
	 * button stays disabled until onFinish. onDestroy cancels it.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {  
        // Integer division truncates, so 1999 ms left shows "重新发送 1s"; the label uses size 13
        // while counting and onFinish restores 15.
        public void onTick(long millisUntilFinished) {  
        	getCodeTv.setText("重新发送 " + millisUntilFinished / 1000 + "s");  
        	getCodeTv.setTextSize(13);
        }  
  
        public void onFinish() {  
        	// This is the only place the button is re-enabled, so it stays locked for the full 60
        	// s even if the code request fails.
        	getCodeTv.setEnabled(true);  
        	getCodeTv.setText("获取验证码");  
        	getCodeTv.setTextSize(15);
        }  
    };
	/**
	 * Written only by getCheckNum; login reads the edit field again, so the number used there may
	 * differ from this value.
	 */
	private String phone;
	private MyYQProgressDialog mYQdialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks from updating getCodeTv after the activity is gone.
		timer.cancel();
	}
	
	@SuppressLint("ShowToast")
	private void getCheckNum() {
		phone = loginNameEdit.getText().toString().trim();
		if (this.isNullInfo(phone, "请先输入手机号"))
			return;
		if(!RegValidateUtil.validatePhone(phone)){
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		 // The button is disabled and the timer started before the request is sent, so repeated
		 // taps cannot resend the code, and the countdown runs even if the request fails.
		 getCodeTv.setEnabled(false);
		 timer.start();
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		mYQdialog = MyYQProgressDialog.createDialog(this);
		mYQdialog.show();
		ManGoHttpClient.post(Constants.ServerURL.getCode, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						mYQdialog.dismiss();
						com.alibaba.fastjson.JSONObject jsobject = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
						// Only a rejection is reported; on success nothing is shown because the
						// countdown is already running.
						if(!jsobject.getBoolean("success")){
							Toast.makeText(LoginActivity.this, jsobject.getString("info"), Toast.LENGTH_SHORT).show();
						}
	           }
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mYQdialog.dismiss();
						Toast.makeText(LoginActivity.this, "获取失败,请检查网络", Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}
				
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mYQdialog.dismiss();
						Toast.makeText(LoginActivity.this, "获取失败,请检查网络", Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}
	
}
