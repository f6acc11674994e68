/*
 * Provides one screen for editing a single profile field, order field or choice, picked by the
 * integer "editType" intent extra. onCreate looks up the views, wires the listeners and then calls
 * fillData, which shows only the input mode the type needs: a single-line box, a multi-line box or
 * a choice list. Choosing a sex or city, or saving a name, stores the value locally through MyApp
 * and closes at once. Saving a visit address or other requirements posts to the server and returns
 * the new text to the caller only after the server reports success.
 */
package com.welleno.zhaixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welleno.base.BaseActivity;
import com.welleno.custom.CustomLinearlayout;
import com.welleno.custom.CustomRelativelayout;
import com.welleno.network.ManGoHttpClient;
import com.welleno.util.StringUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.adapter.ChooseAdapter;
import com.welleno.zhaixiu.adapter.ChooseCityAdapter;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.fragment.MainFragment;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.City;
import com.welleno.zhaixiu.pojo.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener {

	// 1:编辑称谓 2:选择性别 3:选择年龄 4:编辑地址 5:擅长 6:服务范围 7:编辑介绍 8:提现金额 9:选择银行 10:银行户名 11:银行账号 12:开户行 13:上门地址 14:选择城市 15:其他要求
	private int editType;
	private ChooseAdapter chooseAdapter;
	private ListView chooselv;
	private ImageView deleteinput, deletecontent;
	/**
	 * Holds the sex labels built by setSex, so a tapped list position can be mapped back to its
	 * label.
	 */
	private List<Object> list;
	private CustomRelativelayout singleLine;
	private TextView action_bar_text, saveInfo;
	private EditText eidtContent, editContentSingle;
	private CustomLinearlayout manyLines;
	private User loginUser;
	/**
	 * Order being edited, read from the intent only for types 13 and 15; it stays 0 when the extra
	 * is missing.
	 */
	private int orderId;
	private String addr;
	private String otherrequest;
	private ChooseCityAdapter chooseCityAdapter;
	/**
	 * City list cached by MyApp; it may be null, which setCity reports with a toast.
	 */
	private List<City> listCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		initView();
		bindView();
		fillData();
	}

	private void initView() {
		// A missing extra yields 0, which matches no case in fillData, so every input section
		// stays hidden.
		editType = this.getIntent().getIntExtra("editType", 0);
		chooselv = (ListView) findViewById(R.id.chooselv);
		singleLine = (CustomRelativelayout) findViewById(R.id.singleLine);
		manyLines = (CustomLinearlayout) findViewById(R.id.manyLines);
		action_bar_text = (TextView) findViewById(R.id.action_bar_text);
		saveInfo = (TextView) findViewById(R.id.saveInfo);
		eidtContent = (EditText) findViewById(R.id.eidtContent);
		editContentSingle = (EditText) findViewById(R.id.editContentSingle);
		deleteinput = (ImageView) findViewById(R.id.deleteinput);
		// The user and the city list are read here, before fillData runs, because the setup for
		// several types reads them.
		loginUser = MyApp.getInstance().readLoginUser();
		listCity = MyApp.getInstance().readCityList();
		deletecontent = (ImageView) findViewById(R.id.deletecontent);
	}

	private void bindView() {
		saveInfo.setOnClickListener(this);
		deleteinput.setOnClickListener(this);
		deletecontent.setOnClickListener(this);
		chooselv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 选择城市
				if (editType == 14) {
					// The selection is marked just before finish(), so the highlight is seen only
					// briefly. The real result is the saved city, which the home tab shows on resume.
					chooseCityAdapter.setSeclection(position);
					chooseCityAdapter.notifyDataSetChanged();
					// MainFragment.city is a static field shared with the home tab, and
					// saveCityInfo stores the same choice so it outlasts this screen.
					MainFragment.city = listCity.get(position);
					MyApp.getInstance().saveCityInfo(MainFragment.city);
					finish();
				}

				// 选择性别
				if (editType == 2) {
					// Maps the tapped label to the server code, for example position 0 "男" gives 0
					// and position 1 "女" gives 1.
					int updSex = list.get(position).equals("男") ? 0 : 1;
					loginUser.setSex(updSex);
					// Passing "" leaves the name out of the request, while any sex other than -1
					// is sent.
					doSend(updSex , "");
					// The user is saved and the screen closes without waiting for the request, so
					// a failed request leaves the local copy changed.
					MyApp.getInstance().saveUserInfo(loginUser);
					finish();
				}

			}
		});
	}
	/**
	 * Posts only the fields given: a sex of -1 or a blank name means that field is omitted, while
	 * tokenId, token and id are always sent. On a reply whose "success" is false the server's
	 * "info" text is toasted, on a network or HTTP failure a generic message is shown, and on
	 * success nothing is shown.
	 */
	private void doSend(int updSex , String updName) {
		RequestParams params = new RequestParams();
		if (updSex != -1)
			params.put("sex", updSex);
		if (StringUtils.isNotBlank(updName))
			params.put("name", updName);
		params.put("tokenId", loginUser.getTokenId());
		params.put("token", loginUser.getToken());
		params.put("id", loginUser.getId());
		ManGoHttpClient.post(Constants.ServerURL.editInfo, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// The reply is re-parsed with fastjson so that "success" can be read as a Boolean.
				com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
				if (!result.getBoolean("success")) {
					Toast.makeText(EditInfoActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(EditInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(EditInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	private void setSex() {
		list = new ArrayList<Object>();
		list.add("男");
		list.add("女");
		chooseAdapter = new ChooseAdapter(EditInfoActivity.this, list);
		chooseAdapter.setChooseType(2);
		chooselv.setAdapter(chooseAdapter);
		chooseAdapter.notifyDataSetChanged();

	}

	private void setBank() {
		List<Object> list = new ArrayList<Object>();
		list.add("交通银行");
		list.add("中国银行");
		list.add("中国建设银行");
		list.add("中国工商银行");
		list.add("中国农业银行");

		chooseAdapter = new ChooseAdapter(EditInfoActivity.this, list);
		chooselv.setAdapter(chooseAdapter);
		chooseAdapter.notifyDataSetChanged();
	}

	private void setCity() {

		if (listCity != null) {

			chooseCityAdapter = new ChooseCityAdapter(EditInfoActivity.this, listCity);
			// Preselects the first city whose name equals the current city's name; if none
			// matches, no row is highlighted.
			for (int i = 0; i < listCity.size(); i++) {
				if (listCity.get(i).getName().equals(MainFragment.city.getName())) {
					chooseCityAdapter.setSeclection(i);
					break;
				}
			}
			chooselv.setAdapter(chooseCityAdapter);
			chooseCityAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(getApplicationContext(), "获取城市列表失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Hides all four input areas first, then each case shows only the areas its type needs and
	 * sets the title. Only the name type (1) and the order types (13, 15) prefill the text box.
	 */
	private void fillData() {

		singleLine.setVisibility(View.GONE);
		manyLines.setVisibility(View.GONE);
		saveInfo.setVisibility(View.GONE);
		chooselv.setVisibility(View.GONE);

		switch (editType) {
		case 1:
			action_bar_text.setText("编辑称谓");
			singleLine.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			editContentSingle.setText(loginUser.getName());
			break;
		case 2:
			action_bar_text.setText("选择性别");
			chooselv.setVisibility(View.VISIBLE);
			setSex();
			break;
		case 3:
			action_bar_text.setText("选择年龄");
			singleLine.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			editContentSingle.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 4:
			action_bar_text.setText("编辑地址");
			manyLines.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			break;
		case 5:
			action_bar_text.setText("擅长");
			manyLines.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			break;
		case 6:
			action_bar_text.setText("服务范围");
			manyLines.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			break;
		case 7:
			action_bar_text.setText("编辑介绍");
			manyLines.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			break;
		case 8:
			action_bar_text.setText("提现金额");
			singleLine.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			editContentSingle.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 9:
			action_bar_text.setText("选择银行");
			chooselv.setVisibility(View.VISIBLE);
			setBank();
			break;
		case 10:
			action_bar_text.setText("银行户名");
			singleLine.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			break;
		case 11:
			action_bar_text.setText("银行账号");
			singleLine.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			editContentSingle.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 12:
			action_bar_text.setText("开户行");
			manyLines.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			break;
		case 13:
			action_bar_text.setText("上门地址");
			manyLines.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			// The current address from the caller is shown so the user edits it rather than typing
			// it again.
			orderId = getIntent().getIntExtra("orderId",0);
			addr = getIntent().getStringExtra("addr");
			eidtContent.setText(addr);
			break;
		case 14:
			action_bar_text.setText("选择城市");
			chooselv.setVisibility(View.VISIBLE);
			setCity();
			break;
		case 15:
			action_bar_text.setText("其他要求");
			manyLines.setVisibility(View.VISIBLE);
			saveInfo.setVisibility(View.VISIBLE);
			orderId = getIntent().getIntExtra("orderId",0);
			otherrequest = getIntent().getStringExtra("otherrequest");
			eidtContent.setText(otherrequest);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveInfo:
			if (editType == 1) { //修改称谓
				String nameStr = editContentSingle.getText().toString().trim();
				// Saving goes ahead only when isNullInfo returns false for the trimmed name.
				if (!isNullInfo(nameStr, "称谓不能为空~")) {
					// A sex of -1 keeps the sex out of the request, so only the name changes.
					doSend(-1,nameStr);
					loginUser.setName(nameStr);
					MyApp.getInstance().saveUserInfo(loginUser);
					finish();
				}
			}else if (editType ==13){  //修改上门地址
				updateUpdoor();
			}
			// This is a separate if rather than an else-if, but types 1, 13 and 15 are distinct,
			// so at most one branch runs per click.
			if (editType ==15){ //修改其他要求
				updateOhterRequest();
			}

			break;
		case R.id.deleteinput:
			editContentSingle.setText("");
			break;
		case R.id.deletecontent:
			eidtContent.setText("");
			break;

		}
	}
	//修改上门地址
	private void updateUpdoor() {
		// Appending "" turns the Editable into a String, and the text is not trimmed, unlike the
		// name.
		String address = eidtContent.getText()+"";
		if (isNullInfo(address, "上门地址不能为空~")) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", loginUser.getTokenId());
		params.put("token", loginUser.getToken());
		params.put("userId", loginUser.getId());
		params.put("confirmAddr", address);
		// "id" here is the order id, while the user's id goes in "userId", unlike doSend where
		// "id" is the user.
		params.put("id", orderId);
		ManGoHttpClient.post(Constants.ServerURL.updaddr, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
				if (!result.getBoolean("success")) {
					Toast.makeText(EditInfoActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(EditInfoActivity.this, "修改上门地址成功", Toast.LENGTH_SHORT).show();
					// The caller gets the new address under "address" only on success; on any
					// failure the screen stays open so the user can retry.
					EditInfoActivity.this.setResult(RESULT_OK,new Intent().putExtra("address",address));
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(EditInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(EditInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}//修改其他要求
	private void updateOhterRequest() {
		// Unlike the address, no empty check is made here, so a blank remark is sent as is.
		String otherRequest = eidtContent.getText()+"";
		RequestParams params = new RequestParams();
		params.put("tokenId", loginUser.getTokenId());
		params.put("token", loginUser.getToken());
		params.put("userId", loginUser.getId());
		params.put("confirmRemark", otherRequest);
		params.put("id", orderId);
		ManGoHttpClient.post(Constants.ServerURL.updotherre, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
				if (!result.getBoolean("success")) {
					Toast.makeText(EditInfoActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(EditInfoActivity.this, "修改其他要求成功", Toast.LENGTH_SHORT).show();
					// Returns the saved text to the caller under the "otherRequest" key.
					EditInfoActivity.this.setResult(RESULT_OK,new Intent().putExtra("otherRequest",otherRequest));
					finish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.makeText(EditInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(EditInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
}
