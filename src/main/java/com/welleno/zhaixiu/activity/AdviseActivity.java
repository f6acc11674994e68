/*
 * Feedback form: on tapping send it checks the trimmed content, posts content and contact to the
 * feedback URL, then reads success and info from the JSON reply. A success thanks the user and
 * closes the screen; a rejection shows the server's info text and a network failure shows a
 * generic message, both leaving the form open for another try.
 */
package com.welleno.zhaixiu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welleno.base.BaseActivity;
import com.welleno.network.ManGoHttpClient;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 向宅修提意见
 */
public class AdviseActivity extends BaseActivity implements View.OnClickListener {

	private EditText content, contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise);
		content = (EditText) findViewById(R.id.content);
		contact = (EditText) findViewById(R.id.contact);
		findViewById(R.id.sendFed).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String contentStr = content.getText().toString().trim();
		// When isNullInfo returns true, nothing is sent.
		if (isNullInfo(contentStr, "意见内容不能为空~")) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("content", contentStr);
		// Contact is optional and is sent even when empty.
		params.put("contact", contact.getText().toString().trim());
		ManGoHttpClient.post(Constants.ServerURL.feedback, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Re-parses the org.json reply with fastjson to read the success flag and the info
				// text.
				com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
				if (!result.getBoolean("success")) {
					Toast.makeText(AdviseActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AdviseActivity.this, "感谢您的意见！", Toast.LENGTH_SHORT).show();
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Both failure overloads show the same message, covering error bodies that arrive
				// as plain text or as JSON.
				Toast.makeText(AdviseActivity.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(AdviseActivity.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
