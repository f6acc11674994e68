/*
 * Runs the startup sequence: it registers the activity with the app singleton, shows the splash
 * layout and posts the init request. On a successful reply, the callback compares versions and
 * stores the ads, cities, two config values and a category map in shared app state. It then opens
 * MainActivity after a short delay, passing along whether an update was found. On a failure or a
 * false success flag it only shows a toast and stays on this screen.
 */
package com.welleno.zhaixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.welleno.base.BaseActivity;
import com.welleno.network.ManGoHttpClient;
import com.welleno.util.StringUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.Ad;
import com.welleno.zhaixiu.pojo.CategoryDto;
import com.welleno.zhaixiu.pojo.City;
import com.welleno.zhaixiu.pojo.ParamConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity implements TencentLocationListener {
	/**
	 * Set only when the server reports a non-blank Android version that differs from the installed
	 * one; otherwise it stays false. goMain passes it to MainActivity as the "updateVersion"
	 * extra.
	 */
	private boolean updateVersion;
	private List<CategoryDto> feelist = new ArrayList<CategoryDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_first);
		initDatas();
	}

	private void initDatas() {
		// The init call sends no parameters. Every later step, including leaving this screen, runs
		// inside these callbacks.
		ManGoHttpClient.post(Constants.ServerURL.userInit, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
				// A false success flag shows the server's info text and never leaves the splash
				// screen.
				if (result.getBoolean("success")) {
					String newVersion = result.getString("androidVersion");//获取新版本
					String oldVersion = MyApp.getInstance().getVesion();//获取当前版本
					if (StringUtils.isNotBlank(newVersion)) {
						// Equal versions leave updateVersion false. A blank server version skips
						// the comparison entirely.
						if (oldVersion.equals(newVersion)) {

						} else {
							//提示更新版本
							updateVersion = true;
						}
					}
					List<Ad> listads = com.alibaba.fastjson.JSONObject.parseArray(result.getString("adList"), Ad.class);
					MyApp.getInstance().setAds(listads);//保存广告

					List<City> citylist = com.alibaba.fastjson.JSONObject.parseArray(result.getString("cityList"), City.class);
					MyApp.getInstance().saveCityList(citylist);//保存城市

					// The config values are read by position, so the list must hold at least two
					// entries: the one for Constants.yuyueTime first and the one for
					// Constants.updMasterAddress second.
					List<ParamConfig> params = com.alibaba.fastjson.JSONObject.parseArray(result.getString("paramsConfigList"), ParamConfig.class);
					Constants.yuyueTime = params.get(0).getValue();
					Constants.updMasterAddress = params.get(1).getValue();
					feelist = com.alibaba.fastjson.JSONObject.parseArray(result.getString("categoryList"), CategoryDto.class);
					// Fills the app's category map with fixed keys: 水电维修 0, 旧房改造 1, 管道疏通 2, 钟点工 3.
					// MasterAdapter decodes service codes with the same numbers. A category whose
					// name matches none of these is not stored, and a repeated name overwrites the
					// earlier entry.
					for (CategoryDto cate : feelist) {
						if (cate.getName().equals("水电维修")) {
							MyApp.getInstance().getCateMap().put(0, cate);
						}
						if (cate.getName().equals("管道疏通")) {
							MyApp.getInstance().getCateMap().put(2, cate);
						}
						if (cate.getName().equals("旧房改造")) {
							MyApp.getInstance().getCateMap().put(1, cate);
						}
						if (cate.getName().equals("钟点工")) {
							MyApp.getInstance().getCateMap().put(3, cate);
						}
					}
					//加延迟
					new Handler().postDelayed(new Runnable() {
						public void run() {
							goMain();
						}
					}, 1500);
				} else {
					Toast.makeText(SplashActivity.this.getApplicationContext(), result.getString("info"),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(
					int statusCode,
					Header[] headers,
					String responseString,
					Throwable throwable) {
				// Both failure callbacks only show a toast; the activity stays on the splash
				// screen with no retry.
				Toast.makeText(SplashActivity.this.getApplicationContext(), "初始化数据失败",
						Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(
					int statusCode,
					Header[] headers,
					Throwable throwable,
					JSONObject errorResponse) {
				Toast.makeText(SplashActivity.this.getApplicationContext(), "初始化数据失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	private void goMain() {
		// Calling finish() right after startActivity removes the splash screen from the back
		// stack, so Back from MainActivity does not return here.
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		intent.putExtra("updateVersion", updateVersion);
		SplashActivity.this.startActivity(intent);
		SplashActivity.this.finish();
	}


	/**
	 * The location callbacks are required by TencentLocationListener, and both do nothing here.
	 */
	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}
}
