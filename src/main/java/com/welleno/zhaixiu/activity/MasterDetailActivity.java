/*
 * Shows a repair master's profile and latest comments, and lets the user call the master or, once
 * logged in, book an order. Profile data comes either from a Master passed in the intent or, when
 * a nonzero masterId extra is given, from one detail request that returns both profile and
 * comments; both paths end in putAllDetail and a new CommentAdapter. Booking is a chain: a
 * confirmation dialog returns RESULT_OK to onActivityResult, doSend turns the latest fix from
 * onLocationChanged into a reverse-geocoder request, getJson takes the first returned POI, and
 * sendToServer posts the order. Location updates and the Volley queue start in initView and are
 * released in onDestroy.
 */
package com.welleno.zhaixiu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.LatLng;
import com.welleno.base.BaseActivity;
import com.welleno.custom.CircleImageView;
import com.welleno.custom.CustomRadiusReLayout;
import com.welleno.dialog.MyYQProgressDialog;
import com.welleno.network.ManGoHttpClient;
import com.welleno.util.ImageLoaderUtils;
import com.welleno.viewmy.ListView4ScrollView;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.adapter.CommentAdapter;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.Evaluation;
import com.welleno.zhaixiu.pojo.Master;
import com.welleno.zhaixiu.pojo.Pois;
import com.welleno.zhaixiu.pojo.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and location callbacks, so mLocation is written by onLocationChanged and
 * read later by doSend and sendToServer on the same activity.
 */
public class MasterDetailActivity extends BaseActivity implements
		View.OnClickListener, TencentLocationListener {
	/**
	 * Filled from getVmWidth in initView and used there only to size topImg.
	 */
	public int vmWidth;

	private ImageView sexImg;
	private CircleImageView headImg;
	private TextView masterName, jiguan, serverTimesText;
	private RelativeLayout call;
	private TextView phone, address, goodat, masterAge, personalIndroduce;
	private TextView serverScope, serverWorkYears;
	private TextView commentTimes, commentNum;
	private TextView appointNow;
	private Master master;
	private ListView4ScrollView commentlv;
	private CustomRadiusReLayout totalComments;
	/**
	 * Created in initView, used only by getJson, and stopped in onDestroy.
	 */
	public RequestQueue _Queue;// 声明请求队列
	/**
	 * Stays null until the first successful fix; while null, doSend refuses to book.
	 */
	private LatLng mLocation;
	private User loginUser;
	/**
	 * Replaced with a fresh list on every geocoder response; only its first element is used.
	 */
	ArrayList<Pois> arrayList = new ArrayList<Pois>();
	private RelativeLayout seeAddress;
	/**
	 * Set in getJson just before sendToServer, which reads its title and address.
	 */
	private Pois poi;
	private ImageView topImg;
	private MyYQProgressDialog mYQdialog;
	private CommentAdapter commentAdapter;
	/**
	 * 0 when the intent has no masterId extra, which selects the getServerData path in fillData.
	 */
	private int masterId;
	Handler handler = new Handler();
	private TencentLocationManager mLocationManager;
	private LinearLayout shuidianla, jiufangla, guandaola, zhongdianla;

	/**
	 * Request codes tell onActivityResult which of the two DiyAlertDialog confirmations has
	 * returned.
	 */
	public static final int REQUEST_CODE_YUYUE = 1;
	public static final int REQUEST_CODE_CALL = 3;
	/**
	 * -1 when the extra is absent; sent unchanged as the order's serviceType.
	 */
	private int serviceType;
	private LinearLayout starLa;

	private String confirmInfoStr = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed dialog acts; any other result code leaves nothing done.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_YUYUE:
				doSend();
				break;
			case REQUEST_CODE_CALL:
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + master.getPhone()));
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master_info_detail);
		// initView must run first: it finds the views and reads the intent extras that fillData
		// and putAllDetail rely on.
		initView();
		bindEvent();
		fillData();
	}

	private void initView() {
		seeAddress = (RelativeLayout) findViewById(R.id.seeAddress);
		call = (RelativeLayout) findViewById(R.id.call);
		commentNum = (TextView) findViewById(R.id.commentNum);
		totalComments = (CustomRadiusReLayout) findViewById(R.id.totalComments);
		appointNow = (TextView) findViewById(R.id.appointNow);
		vmWidth = getVmWidth();
		topImg = (ImageView) findViewById(R.id.topImg);
		ViewGroup.LayoutParams para = topImg.getLayoutParams();
		// Keeps the banner's height proportional to screen width, e.g. 1080 px wide gives 1080 *
		// 0.415625 = 448.875, truncated to 448.
		para.height = (int) (vmWidth * 0.415625);
		topImg.setLayoutParams(para);
		starLa = (LinearLayout) findViewById(R.id.starLa);
		headImg = (CircleImageView) findViewById(R.id.headImg);
		masterName = (TextView) findViewById(R.id.masterName);
		sexImg = (ImageView) findViewById(R.id.sexImg);
		jiguan = (TextView) findViewById(R.id.jiguan);
		serverTimesText = (TextView) findViewById(R.id.serverTimesText);
		serverWorkYears = (TextView) findViewById(R.id.serverWorkYears);
		commentTimes = (TextView) findViewById(R.id.commentTimes);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		goodat = (TextView) findViewById(R.id.goodat);
		masterAge = (TextView) findViewById(R.id.masterAge);
		personalIndroduce = (TextView) findViewById(R.id.personalIndroduce);
		serverScope = (TextView) findViewById(R.id.serverScope);
		shuidianla = (LinearLayout) findViewById(R.id.shuidianla);
		jiufangla = (LinearLayout) findViewById(R.id.jiufangla);
		guandaola = (LinearLayout) findViewById(R.id.guandaola);
		zhongdianla = (LinearLayout) findViewById(R.id.zhongdianla);
		commentlv = (ListView4ScrollView) findViewById(R.id.commentlv);
		loginUser = MyApp.getInstance().readLoginUser();
		_Queue = Volley.newRequestQueue(this);
		// Location updates start as soon as the screen opens, every 5000 ms, so a fix is usually
		// ready before the user books. onDestroy removes them and stops the request queue.
		mLocationManager = TencentLocationManager.getInstance(this);
		TencentLocationRequest request = TencentLocationRequest.create();
		request.setInterval(5000);
		mLocationManager.requestLocationUpdates(request, this);
		// When masterId is absent, this extra must hold a Master, since getServerData and
		// putAllDetail dereference it straight away.
		master = (Master) getIntent().getSerializableExtra("master");
		masterId = getIntent().getIntExtra("masterId", 0);
		serviceType = getIntent().getIntExtra("serviceType", -1);

	}

	private void bindEvent() {
		totalComments.setOnClickListener(this);
		appointNow.setOnClickListener(this);
		commentNum.setOnClickListener(this);
		call.setOnClickListener(this);
		seeAddress.setOnClickListener(this);
	}

	private void fillData() {
		if (masterId != 0) {
			// 获取详情
			getDetailAndComments();
		} else {
			// Here the profile is already in hand, so it is drawn at once while the request
			// fetches only the comments.
			getServerData();
			putAllDetail();
		}
	}

	private void putAllDetail() {
		MyApp.getInstance().lightStar(master.getEva(), starLa);
		MyApp.getInstance().setV(master.getIsOfficial(),
				(ImageView) findViewById(R.id.officialImg));
		masterName.setText(master.getName());

		String imageUrl = Constants.ServerURL.IMG_ACCESS_URL
				+ master.getPic() + "@200w_200h_1e_1c_75Q.jpg";
		ImageLoaderUtils.initImage(this, imageUrl, headImg,
				R.drawable.master_tx_icon_03, R.drawable.master_tx_icon_03,
				R.drawable.master_tx_icon_03);
		masterAge.setText(master.getAge() + "");
		// 0 picks the boy icon and light-blue age text; every other value picks the girl icon and
		// pink text.
		if (master.getSex() == 0) {
			sexImg.setImageResource(R.drawable.nearby_boy_icon_11);
			masterAge.setTextColor(getResources().getColor(R.color.lightblue));

		} else {
			sexImg.setImageResource(R.drawable.master_inf_girl_icon_04);
			masterAge.setTextColor(getResources().getColor(R.color.shit_pink));
		}

		serverTimesText.setText(master.getServiceTimes() + "");
		serverWorkYears.setText(master.getWorkAge() + "");
		commentTimes.setText(master.getEvaTimes() + "");
		phone.setText(master.getPhone());
		address.setText(master.getAddress());
		// 服务项目以逗号分隔的编号，逐个显示对应的标签
		String[] items = master.getServiceItem().split(",");
		for (String str : items) {
			if (str.equals("")) {
				break;
			}
			int itemInt = Integer.parseInt(str);
			if (itemInt == 2) {
				guandaola.setVisibility(View.VISIBLE);
			}
			if (itemInt == 1) {
				jiufangla.setVisibility(View.VISIBLE);
			}
			if (itemInt == 0) {
				shuidianla.setVisibility(View.VISIBLE);
			}
			if (itemInt == 3) {
				zhongdianla.setVisibility(View.VISIBLE);
			}
		}
		goodat.setText(master.getStrength());
		serverScope.setText(master.getService());
		personalIndroduce.setText(master.getDescription());
		jiguan.setText("籍贯：" + master.getJiguan());
		commentNum.setText(master.getEvaTimes() + "条");
	}

	@SuppressLint("ShowToast")
	public void getServerData() {
		RequestParams params = new RequestParams();
		params.put("startIndex", 0);
		params.put("pageSize", 2);
		params.put("masterId", master.getId());

		mYQdialog = MyYQProgressDialog.createDialog(this);
		mYQdialog.show();

		ManGoHttpClient.post(Constants.ServerURL.getComments, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						mYQdialog.dismiss();
						// The Android JSONObject is re-parsed with fastjson so evaList can be
						// mapped straight into Evaluation objects.
						com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject
								.parseObject(response.toString());
						Log.i("json", response.toString());
						List<Evaluation> oLists = com.alibaba.fastjson.JSONObject
								.parseArray(result.getString("evaList"),
										Evaluation.class);

						// A new adapter replaces the list's contents on every successful load.
						commentAdapter = new CommentAdapter(
								MasterDetailActivity.this, oLists);
						commentlv.setAdapter(commentAdapter);
					}

					@SuppressLint("ShowToast")
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mYQdialog.dismiss();
						Toast.makeText(MasterDetailActivity.this,
								"获取评论失败，请检查网络", Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					};

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mYQdialog.dismiss();
						Toast.makeText(MasterDetailActivity.this,
								"获取评论失败，请检查网络", Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	@SuppressLint("ShowToast")
	public void getDetailAndComments() {

		RequestParams params = new RequestParams();
		params.put("startIndex", 0);
		params.put("pageSize", 2);
		params.put("id", masterId);

		mYQdialog = MyYQProgressDialog.createDialog(this);
		mYQdialog.show();

		ManGoHttpClient.post(Constants.ServerURL.masterdetail, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						mYQdialog.dismiss();
						com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject
								.parseObject(response.toString());
						// master must be assigned before putAllDetail reads it; from here on it is
						// also what the call, address, comment and order actions use.
						master = result.getObject("detail", Master.class);
						putAllDetail();
						List<Evaluation> oLists = com.alibaba.fastjson.JSONObject
								.parseArray(result.getString("evaList"),
										Evaluation.class);

						commentAdapter = new CommentAdapter(
								MasterDetailActivity.this, oLists);
						commentlv.setAdapter(commentAdapter);
					}

					@SuppressLint("ShowToast")
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mYQdialog.dismiss();
						Toast.makeText(MasterDetailActivity.this,
								"获取师傅详情、评论失败，请检查网络", Toast.LENGTH_SHORT)
								.show();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					};

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mYQdialog.dismiss();
						Toast.makeText(MasterDetailActivity.this,
								"获取师傅详情、评论失败，请检查网络", Toast.LENGTH_SHORT)
								.show();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * Reached from both commentNum and totalComments, passing the whole Master to CommentActivity.
	 */
	private void goComment() {
		Intent intent = new Intent(MasterDetailActivity.this,
				CommentActivity.class);
		intent.putExtra("master", master);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentNum:
			goComment();
			break;
		case R.id.call:
			// DiyAlertDialog serves as a confirmation screen; the number is dialled only when it
			// returns RESULT_OK with REQUEST_CODE_CALL.
			startActivityForResult(
					new Intent(MasterDetailActivity.this, DiyAlertDialog.class)
							.putExtra("titleIsCancel", true)
							.putExtra("msg", master.getPhone())
							.putExtra("cancel", true).putExtra("sureStr",
									"呼叫"), REQUEST_CODE_CALL);
			break;
		case R.id.totalComments:
			goComment();
			break;
		case R.id.seeAddress:
			Intent intent = new Intent(MasterDetailActivity.this,
					SeeMasterAddressActivity.class);
			// SeeMasterAddressActivity receives the coordinates under the keys "latitude" and
			// "longti".
			intent.putExtra("latitude", master.getLat());
			intent.putExtra("longti", master.getLng());
			startActivity(intent);
			break;
		case R.id.appointNow:
			// A user who is not logged in is sent to the login screen instead of the booking
			// dialog. loginUser is read again here, so a login made there counts on return.
			loginUser = MyApp.getInstance().readLoginUser();
			if (!hasLoginUser(loginUser)) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
			} else {
				// Constants.yuyueTime is inserted as the number of minutes in the confirmation
				// text.
				confirmInfoStr = "预约后，师傅将在" + Constants.yuyueTime + "分钟内联系您确认上门时间和地址，请保持电话畅通";
				startActivityForResult(
						new Intent(this, DiyAlertDialog.class)
								.putExtra("titleIsCancel", true)
								.putExtra("msg", confirmInfoStr)
								.putExtra("cancel", true).putExtra("sureStr",
										"确认预约"), REQUEST_CODE_YUYUE);
			}
			break;
		}
	}

	/**
	 * Without a fix the user is asked to enable GPS and nothing is sent; otherwise the current
	 * coordinates go to the reverse geocoder with get_poi=1 so that getJson gets nearby places to
	 * use as the order address.
	 */
	private void doSend() {
		if (mLocation == null) {
			Toast.makeText(this, "未能定位到您的位置，请打开gps", Toast.LENGTH_SHORT)
					.show();
		} else {
			getJson(Constants.ServerURL.GEOCODER_URL + "?location="
					+ mLocation.getLatitude() + ","
					+ mLocation.getLongitude()
					+ "&key=YOUR_TENCENT_MAP_KEY&get_poi=1");
		}
	}

	/**
	 * Needs loginUser, master, poi and mLocation all set; reaching it only through doSend and
	 * getJson, after the login check in onClick, keeps them so. The order coordinates are the
	 * user's fix, while the title and address come from the chosen POI.
	 */
	private void sendToServer() {
		RequestParams params = new RequestParams();
		params.put("userId", loginUser.getId());
		params.put("masterId", master.getId());

		params.put("token", loginUser.getToken());
		params.put("tokenId", loginUser.getTokenId());

		params.put("orderTitle", poi.getTitle());
		params.put("orderAddr", poi.getAddress());
		params.put("orderLng", mLocation.getLongitude());
		params.put("orderLat", mLocation.getLatitude());
		params.put("orderType", 2);
		params.put("serviceType", serviceType);

		mYQdialog = MyYQProgressDialog.createDialog(this);
		mYQdialog.show();
		ManGoHttpClient.post(Constants.ServerURL.newOrder, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						mYQdialog.dismiss();
						com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject
								.parseObject(response.toString());

						// A false "success" shows the server's own "info" text; true opens
						// OrderActivity and leaves this screen on the back stack.
						boolean success = result.getBoolean("success");
						if (success == false) {
							Toast.makeText(MasterDetailActivity.this,
									result.getString("info"), Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(MasterDetailActivity.this,
									"预约成功！请等待师傅接单！", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(MasterDetailActivity.this,
									OrderActivity.class);
							startActivity(intent);

						}

					}

					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mYQdialog.dismiss();
						Toast.makeText(MasterDetailActivity.this, "预约失败！",
								Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, responseString,
								throwable);
					};

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mYQdialog.dismiss();
						Toast.makeText(MasterDetailActivity.this, "预约失败！请检查网络",
								Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

				});
	}

	/**
	 * Provider status changes are ignored; only onLocationChanged affects this screen.
	 */
	@Override
	public void onStatusUpdate(String name, int status, String desc) {

	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		// Failed fixes leave mLocation unchanged, so a booking may use the last good position
		// rather than none.
		if (error == TencentLocation.ERROR_OK) {
			// 定位成功
			mLocation = new LatLng(location.getLatitude(),
					location.getLongitude());
		}
	}

	/**
	 * A "0" status is the only case handled; the POIs under result.pois are copied into arrayList.
	 * An empty list, another status or a JSONException ends the flow without an order or a
	 * message, and with no error listener a failed request ends it silently too.
	 */
	private void getJson(String url) {

		_Queue.add(new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String json = response.toString();
						if (!TextUtils.isEmpty(json)) {
							JSONObject jObject;
							try {
								jObject = new JSONObject(json);
								// 下面均从result中获取各种节点信息
								String status = jObject.getString("status");
								String result = jObject.getString("result");
								if ("0".equals(status)) {
									jObject = new JSONObject(result);
									result = jObject.getString("pois");

									JSONArray joArray = new JSONArray(result);

									arrayList = new ArrayList<Pois>();
									for (int i = 0; i < joArray.length(); i++) {
										Pois pois = new Pois();
										jObject = joArray.getJSONObject(i);
										pois.setId(jObject.getString("id"));
										pois.setTitle(jObject
												.getString("title"));
										pois.setAddress(jObject
												.getString("address"));
										pois.setCategory(jObject
												.getString("category"));
										pois.set_distance(jObject
												.getString("_distance"));

										arrayList.add(pois);
									}
									// 取最近的地点作为下单地址
									if (arrayList.size() != 0) {
										poi = arrayList.get(0);
										sendToServer();
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, null));
		_Queue.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing updates stops further onLocationChanged calls, and stopping the queue halts any
		// geocoder request still pending once the screen is gone.
		mLocationManager.removeUpdates(this);
		_Queue.stop();
	}

}
