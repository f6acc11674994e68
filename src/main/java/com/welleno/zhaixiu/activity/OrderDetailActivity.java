/*
 * Shows one service order and lets the user act on it according to its state. onCreate binds the
 * views and reads the logged-in user and the order passed in the Intent under "order". fillData
 * fills the header from that order and starts getServerData, whose success callback stores the
 * server copy and calls putData to rebuild every state-dependent part. Actions either open a child
 * screen for a result, handled in onActivityResult, or post a change directly and update one
 * label. Cancel, pay and comment outcomes are passed back with setResult and followed by a fresh
 * fetch.
 */
package com.welleno.zhaixiu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mapsdk.raster.model.LatLng;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.widget.time.WheelView;
import com.welleno.base.BaseActivity;
import com.welleno.custom.CircleImageView;
import com.welleno.viewmy.ListView4ScrollView;
import com.welleno.dialog.MyYQProgressDialog;
import com.welleno.network.ManGoHttpClient;
import com.welleno.util.DensityUtil;
import com.welleno.util.ImageLoaderUtils;
import com.welleno.util.StringUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.adapter.ChargeDetailAdapter;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.OrderInfo;
import com.welleno.zhaixiu.pojo.User;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout serviceTypeRe,action_bar,updoorAddrRe;
	private PopupWindow serviceTypePop;
	private View vServiceType;
	/**
	 * Request codes routed through onActivityResult. CANCEL leads to doSend. CALL, EDITADDR and
	 * EDITOTHERRE each have their own branch. The pay and comment screens are started with 1000,
	 * which matches none of these, so only the has_comment/has_pay check runs for them.
	 */
	public static final int REQUEST_CODE_CANCEL = 1, REQUEST_CODE_WRITECOMMENT = 2,REQUEST_CODE_CALL=3,REQUEST_CODE_EDITADDR=4,REQUEST_CODE_EDITOTHERRE=5;
	private LinearLayout popContent;
	private TextView serviceyTypetv,orderState,dutytime,eveFinishtv,noFeeItemDetail,otherRequest,orderTimetv,orderAddr,orderMasterName;
	private RelativeLayout goWriteComment,cancelOrder,goPay;
	private LinearLayout orderProgress,starLa;
	private ImageView call,officialImg;
	private TextView updoorAddr;
	private ListView4ScrollView chargeDetaillv;
	private ChargeDetailAdapter chargeAdapter;
	private CircleImageView headImg;
	/**
	 * orderInfo is the copy passed in the Intent; it supplies the id, master details and header
	 * text. severOrderInfo is replaced by each successful detail fetch and drives putData and the
	 * cancel prompt, so it is null until the first fetch succeeds.
	 */
	private OrderInfo orderInfo,severOrderInfo;
	private TextView zhongdian,jiufang,guandao,all,shuidian,serviceType;
	private User loginUser;
	private LatLng mLocation;
	/**
	 * Used only by doSend; getServerData keeps its own local dialog.
	 */
	private MyYQProgressDialog mYQdialog;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so backing out of a child screen changes
		// nothing.
		if (resultCode == RESULT_OK) {
			// The confirm dialog returns OK only when the user accepts, and only then is the
			// cancel request posted.
			if (requestCode == REQUEST_CODE_CANCEL) {
				doSend();
			}else {
				if(requestCode==REQUEST_CODE_CALL){
					// ACTION_CALL dials directly instead of opening the dialer; the number shown
					// in the confirm dialog is the same one dialled here.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+orderInfo.getMasterPhone()));
					startActivity(intent);
				}
				if(requestCode==REQUEST_CODE_EDITADDR){
					// The edit screen has already saved the address, so only the label is updated
					// here and no re-fetch happens.
					updoorAddr.setText(data.getStringExtra("address"));
				}
				if(requestCode==REQUEST_CODE_EDITOTHERRE)
				{
					otherRequest.setText(data.getStringExtra("otherRequest"));
				}
				// These checks run for every non-cancel result, including call and edit results. A
				// missing extra falls back to false, so for those screens changeOrderState
				// normally does nothing.
				boolean hasCommented = data.getBooleanExtra("has_comment", false);
				boolean hasPayed = data.getBooleanExtra("has_pay", false);
				changeOrderState(hasCommented, hasPayed);
			}
		}

	}
	/**
	 * Reports RESULT_OK with has_comment, has_pay and the order id to the screen that opened this
	 * one. That screen can then refresh its list, and this screen re-fetches the detail.
	 */
	private void changeOrderState(boolean hasCommented,boolean hasPayed){
		// With both flags false, nothing is reported and no reload happens.
		if (hasCommented || hasPayed) {
			setResult(RESULT_OK,
					new Intent().putExtra("has_comment", hasCommented).putExtra("has_pay", hasPayed).putExtra(
							"orderId", orderInfo.getId()));
			getServerData();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Order matters: initView must read orderInfo and loginUser before fillData uses them.
		initView(savedInstanceState);
		bindEvent();
		fillData();
	}
	private void initView(Bundle savedInstanceState)
	{                                
		chargeDetaillv=(ListView4ScrollView) findViewById(R.id.chargeDetaillv);
		updoorAddrRe=(RelativeLayout) findViewById(R.id.updoorAddrRe);
		action_bar=(RelativeLayout) findViewById(R.id.action_bar);
		serviceTypeRe=(RelativeLayout) findViewById(R.id.serviceTypeRe);
		goWriteComment=(RelativeLayout) findViewById(R.id.goWriteComment);
		goPay=(RelativeLayout) findViewById(R.id.goPay);
		cancelOrder=(RelativeLayout) findViewById(R.id.cancelOrder);
		headImg=(CircleImageView) findViewById(R.id.headImg);
		orderMasterName=(TextView) findViewById(R.id.orderMasterName);
		starLa=(LinearLayout) findViewById(R.id.starLa);
		serviceType=(TextView) findViewById(R.id.serviceType);
		orderState=(TextView) findViewById(R.id.orderState);
		otherRequest=(TextView) findViewById(R.id.otherRequest);
		dutytime=(TextView) findViewById(R.id.dutytime);
		updoorAddr=(TextView) findViewById(R.id.updoorAddr);
		orderTimetv=(TextView) findViewById(R.id.orderTimetv);
		orderAddr=(TextView) findViewById(R.id.orderAddr);
		eveFinishtv=(TextView) findViewById(R.id.eveFinishtv);
		serviceyTypetv=(TextView) findViewById(R.id.serviceyTypetv);
		noFeeItemDetail=(TextView) findViewById(R.id.noFeeItemDetail);
		officialImg=(ImageView) findViewById(R.id.officialImg);
		orderProgress=(LinearLayout) findViewById(R.id.orderProgress);
		call = (ImageView) findViewById(R.id.call);
		loginUser = MyApp.getInstance().readLoginUser();
		// No null check follows, so the caller must always pass an OrderInfo under "order"; every
		// later method dereferences it.
		orderInfo=(OrderInfo) getIntent().getSerializableExtra("order");
	}
	/**
	 * Binds the controls that exist in every state; the edit rows are bound separately by
	 * acceptBindEvent, and only for state 0.
	 */
	private void bindEvent() {
		goPay.setOnClickListener(this);
		goWriteComment.setOnClickListener(this);
		cancelOrder.setOnClickListener(this);
		headImg.setOnClickListener(this);
		call.setOnClickListener(this);
	}
	/**
	 * Called from putData only when the order is in state 0. putData clears these four listeners
	 * first on every refresh, so they never outlive that state.
	 */
	private void acceptBindEvent(){
		serviceTypeRe.setOnClickListener(this);
		updoorAddrRe.setOnClickListener(this);
		otherRequest.setOnClickListener(this);
		dutytime.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Constants.hasPayed is a shared static flag read each time this screen comes back to the
		// foreground. While it is true, every resume reports payment and reloads the detail.
		if(Constants.hasPayed){
			changeOrderState(false, Constants.hasPayed);
		}
	}
	private void fillData(){
		/**
		 * 从服务器获取数据，反序列化
		 */
		getServerData();
		 // Builds the avatar address from the image base URL, the master's picture path and a
		 // fixed processing suffix. The same placeholder drawable is passed for all three fallback
		 // slots.
		 String imageUrl =
		 Constants.ServerURL.IMG_ACCESS_URL+orderInfo.getMasterPic()+"@200w_200h_1e_1c_75Q.jpg";
		 ImageLoaderUtils.initImage(this, imageUrl, headImg,
		 R.drawable.master_tx_icon_03,
		 R.drawable.master_tx_icon_03, R.drawable.master_tx_icon_03);
		 
		 
		 // Official badge and star rating are drawn by app-wide helpers from the Intent copy, so
		 // they do not change after a refresh.
		 MyApp.getInstance().setV(orderInfo.getIsOfficial(),officialImg);
		 MyApp.getInstance().lightStar(orderInfo.getMasterEva(),starLa);
		 serviceType.setText(orderInfo.getItemStr());
		 orderTimetv.setText(orderInfo.getOrderTimeStr());
		 orderAddr.setText(orderInfo.getOrderAddr());
		 orderMasterName.setText(orderInfo.getMasterName());
	}
	private void putData() 
	{
		// putData runs on each successful fetch, so every field set here is overwritten with the
		// latest server values.
		updoorAddr.setText(severOrderInfo.getConfirmAddr());
		otherRequest.setText(severOrderInfo.getConfirmRemark());
		// When the duty time text equals the order time text, the label shows "尽快" instead of a
		// time. For example, "10:00" against "10:00" shows "尽快", while "11:00" against "10:00"
		// shows "11:00". equals throws if getDutyTimeStr returns null.
		if(severOrderInfo.getDutyTimeStr().equals(severOrderInfo.getOrderTimeStr()))
		{
			dutytime.setText("尽快");
		}else
		{
			dutytime.setText(severOrderInfo.getDutyTimeStr());
		}
		if(StringUtils.isNotBlank(severOrderInfo.getChargeDetail()))
		{
			// The charge detail string is split on the literal "%zshl%" separator; split takes a
			// regex, and this separator has no special characters.
			String[] details=severOrderInfo.getChargeDetail().split("%zshl%");
		}
		orderState.setText(severOrderInfo.getStateStr());
		serviceyTypetv.setText(severOrderInfo.getServiceTypeStr());
		// Clearing first stops repeated fetches from stacking copies of the same progress rows.
		orderProgress.removeAllViews();
		// Each track string becomes one row: an icon 20dp wide and 40dp tall with a 10dp right
		// margin, then the text in orange at 15sp. Three track entries give three rows in server
		// order.
		for(String trackItem:severOrderInfo.getTrack())
		{
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout layout=new LinearLayout(this);
			ImageView img=new ImageView(this);
			LinearLayout.LayoutParams imglp=new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 40));
			imglp.setMargins(0, 0, DensityUtil.dip2px(this, 10), 0);
			img.setLayoutParams(imglp);
			TextView text=new TextView(this);
			text.setTextColor(getResources().getColor(R.color.orange));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			text.setText(trackItem);
			img.setImageResource(R.drawable.follow_order_icon);
			layout.addView(img);
			layout.addView(text,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			orderProgress.addView(layout,lp);
		}
		// Charge items go to the list when present. A null or empty list clears the adapter and
		// shows the "no fee" text, so stale items from an earlier fetch never remain.
		if(severOrderInfo.getStand()!=null&&severOrderInfo.getStand().size()>0)
		{
			chargeAdapter=new ChargeDetailAdapter(this, severOrderInfo.getStand());
			chargeDetaillv.setAdapter(chargeAdapter);
			noFeeItemDetail.setVisibility(View.GONE);
		}else
		{
			chargeDetaillv.setAdapter(null);
			noFeeItemDetail.setVisibility(View.VISIBLE);
		}
		// Every action button is hidden and every edit row unbound first, so a refresh after a
		// state change never leaves a button or an edit from the previous state.
		cancelOrder.setVisibility(View.GONE);
		goPay.setVisibility(View.GONE);
		goWriteComment.setVisibility(View.GONE);
		serviceTypeRe.setOnClickListener(null);
		updoorAddrRe.setOnClickListener(null);
		otherRequest.setOnClickListener(null);
		dutytime.setOnClickListener(null);
		// States handled: 4 canceled and 3 finished with a comment each show a fixed message. 0
		// allows cancel and edits, 1 allows cancel and pay, 2 allows writing a comment. Any other
		// value leaves every action hidden.
		if(severOrderInfo.getState()==4)
		{
			eveFinishtv.setText("订单已取消");
			eveFinishtv.setVisibility(View.VISIBLE);
		}else if(severOrderInfo.getState()==3)
		{
			eveFinishtv.setText("订单已完成,您已评价");
			eveFinishtv.setVisibility(View.VISIBLE);
		}else 
		{
			// Only in state 0 do the service type, address, remark and duty time rows get click
			// listeners.
			if(severOrderInfo.getState()==0){
				cancelOrder.setVisibility(View.VISIBLE);
				acceptBindEvent();
			}
			// In state 1 the cancel dialog warns that a master has already taken the order; see
			// the cancelOrder case in onClick.
			if(severOrderInfo.getState() ==1){
				cancelOrder.setVisibility(View.VISIBLE);
				goPay.setVisibility(View.VISIBLE);
			}
			if(severOrderInfo.getState() ==2){
				goWriteComment.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Fetches the full order detail with type 0. The progress dialog is dismissed in the success
	 * path and in both failure overloads. Both overloads are needed because the HTTP library calls
	 * one or the other depending on whether the error body parsed as JSON. Each fetch keeps its own
	 * dialog, so two overlapping reloads each close theirs.
	 */
	@SuppressLint("ShowToast")
	public void getServerData()
	{
		RequestParams params=new RequestParams();
		// The token pair identifies the logged-in user; loginUser must not be null or this throws
		// before any request is sent.
		params.put("token", loginUser.getToken());
		params.put("tokenId", loginUser.getTokenId());
		params.put("id", orderInfo.getId());
		// Type 0 is sent unchanged on every fetch; the server decides its meaning.
		params.put("type", 0);
		final MyYQProgressDialog detailDialog = MyYQProgressDialog.createDialog(this);
		detailDialog.show();
		ManGoHttpClient.post(Constants.ServerURL.getOrderDetail, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					
					detailDialog.dismiss();
					// The response is re-parsed with fastjson so that "orderDetail" can be bound
					// straight to OrderInfo. If that key is missing, severOrderInfo becomes null
					// and putData throws.
					com.alibaba.fastjson.JSONObject result=com.alibaba.fastjson.JSONObject.parseObject(response.toString());
					Log.i("json", response.toString());
					severOrderInfo=result.getObject("orderDetail", OrderInfo.class);
					// putData runs in this callback, after the dialog is dismissed, so a failed
					// fetch leaves the previous values and buttons on screen.
					putData();
				};
				@SuppressLint("ShowToast")
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					detailDialog.dismiss();
					Toast.makeText(OrderDetailActivity.this, "获取订单详情失败，请检查网络", Toast.LENGTH_SHORT).show();
					super.onFailure(statusCode, headers, responseString, throwable);
				}
		            
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) 
				{
					detailDialog.dismiss();
					Toast.makeText(OrderDetailActivity.this, "获取订单详情失败，请检查网络", Toast.LENGTH_SHORT).show();
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
				
		});
	} 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serviceTypeRe:
			// The popup's option views are created on first show; only then do their ids reach
			// this switch.
			showServiceChoose();
			break;
		case R.id.zhongdian:
		case R.id.all:
		case R.id.shuidian:
		case R.id.guandao:
		case R.id.jiufang:
			// The option's label becomes the new display text, and its view tag must hold an
			// integer service type code, or parseInt throws. For example, a tag of "2" sends
			// serviceType 2 and shows that option's label.
			String serviceTypeStr=""+((TextView)v).getText();
			updServiceType(Integer.parseInt(v.getTag().toString()),serviceTypeStr);
			// The popup is closed at once, before the server answers; a failed update leaves the
			// old label.
			serviceTypePop.dismiss();
			break;
		case R.id.call:
			// The confirm dialog shows the master's phone number; pressing "呼叫" returns RESULT_OK,
			// which places the call in onActivityResult.
			startActivityForResult(new Intent(this, DiyAlertDialog.class)
			.putExtra("titleIsCancel", true)
			.putExtra("msg", orderInfo.getMasterPhone())
			.putExtra("cancel", true)
			.putExtra("sureStr", "呼叫"), REQUEST_CODE_CALL);
			break;
		case R.id.headImg:
			startActivity(new Intent(this,MasterDetailActivity.class).putExtra("masterId", orderInfo.getMasterId()));
			break;
		case R.id.updoorAddrRe:
			// editType 13 tells the shared edit screen to edit the address; the new text comes
			// back under "address".
			startActivityForResult(new Intent(OrderDetailActivity.this,EditInfoActivity.class)
			.putExtra("orderId",orderInfo.getId())
			.putExtra("addr", updoorAddr.getText()).putExtra("editType", 13),REQUEST_CODE_EDITADDR);
			break;
		case R.id.dutytime:
			chooseTime();
			break;
		case R.id.otherRequest:
			// editType 15 selects the remark edit; the result comes back under "otherRequest".
			startActivityForResult(new Intent(OrderDetailActivity.this,EditInfoActivity.class)
			.putExtra("orderId",orderInfo.getId())
			.putExtra("otherrequest", otherRequest.getText()).putExtra("editType", 15),REQUEST_CODE_EDITOTHERRE);
			break;
		case R.id.cancelOrder:
			// severOrderInfo is read here, so this relies on a fetch having succeeded; the button
			// itself is only made visible by putData.
			if(severOrderInfo.getState() ==1)
			{
				startActivityForResult(new Intent(OrderDetailActivity.this, DiyAlertDialog.class)
				.putExtra("cancelStr", "再想想")
				.putExtra("titleIsCancel", true)
				.putExtra("msg", "该订单已有师傅接单,请和师傅联系确认后再取消订单")
				.putExtra("cancel", true), REQUEST_CODE_CANCEL);
			}else
			{
				startActivityForResult(new Intent(OrderDetailActivity.this, DiyAlertDialog.class)
				.putExtra("cancelStr", "再想想")
				.putExtra("titleIsCancel", true)
				.putExtra("msg", "是否确定取消订单？")
				.putExtra("cancel", true), REQUEST_CODE_CANCEL);
			}
			break;
		case R.id.goWriteComment:
			// The Intent copy of the order is passed on, not the server copy.
			startActivityForResult(new Intent(OrderDetailActivity.this,
					WriteCommentActivity.class).putExtra("order", orderInfo),
					1000);
			break;
		case R.id.goPay:
			startActivityForResult(new Intent(OrderDetailActivity.this,
					PayActivity.class).putExtra("order", orderInfo),
					1000);
			break;
		default:
			break;
		}
	}
	/**
	 * On success only the type label changes; the rest of the detail is not re-fetched. A success
	 * of false shows the server's "info" text and keeps the old label.
	 */
	private void updServiceType(final int serviceType, final String serviceTypeStr) {
		RequestParams params=new RequestParams();
		params.put("tokenId", loginUser.getTokenId());
		params.put("token", loginUser.getToken());
		params.put("userId", loginUser.getId());
		params.put("serviceType", serviceType);
		// Like the detail fetch, type 0 is sent as a fixed value.
		params.put("type", 0);
		params.put("id", orderInfo.getId());
		ManGoHttpClient.post(Constants.ServerURL.updservertype, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				com.alibaba.fastjson.JSONObject result=com.alibaba.fastjson.JSONObject.parseObject(response.toString());
				if (!result.getBoolean("success")) {
					Toast.makeText(OrderDetailActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				} else {
					serviceyTypetv.setText(serviceTypeStr);
					Toast.makeText(OrderDetailActivity.this, "修改服务项目成功", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(OrderDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			 @Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) 
			 {
				 Toast.makeText(OrderDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
	               super.onFailure(statusCode, headers, throwable, errorResponse);
	           }
			
			
		});
	}
	public void chooseTime(){
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		WheelView yearview=(WheelView)timepickerview.findViewById(R.id.year);
		// The year wheel is hidden, so only month, day, hour and minute can be changed; the year
		// stays at the current one set below.
		yearview.setVisibility(View.GONE);

		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so March gives 2; the value is passed to the picker as
		// it stands.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		// Presets the wheels to the current date and time. The next line therefore starts the
		// picker at "now".
		wheelMain.setHasSelectTime(true);
		wheelMain.initDateTimePicker(nowYear, month, day, hour, min);
		new AlertDialog.Builder(this)
				.setTitle("请选择到岗时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The picked time goes to the server as a string in whatever
								// format getTime produces, and the same string is shown in the
								// label on success.
								String timeStr = wheelMain.getTime();
								updateDutyTime(timeStr);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	/**
	 * Posts the new duty time. The label is updated only when the server reports success;
	 * otherwise the server's "info" text is shown.
	 */
	private void updateDutyTime(final String timeStr){
		RequestParams params=new RequestParams();
		params.put("tokenId", loginUser.getTokenId());
		params.put("token", loginUser.getToken());
		params.put("userId", loginUser.getId());
		params.put("dutyTime", timeStr);
		params.put("id", orderInfo.getId());
		ManGoHttpClient.post(Constants.ServerURL.upduptime, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				com.alibaba.fastjson.JSONObject result=com.alibaba.fastjson.JSONObject.parseObject(response.toString());
				if (!result.getBoolean("success")) {
					Toast.makeText(OrderDetailActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				} else {
					dutytime.setText(timeStr);
					Toast.makeText(OrderDetailActivity.this, "修改时间成功", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(OrderDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			 @Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) 
			 {
				 Toast.makeText(OrderDetailActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
	               super.onFailure(statusCode, headers, throwable, errorResponse);
	           }
			
			
		});
	}
	private void showServiceChoose() {
		// The popup and its option views are built once and reused on later calls, so the option
		// listeners are set only on the first call.
		if (serviceTypePop == null) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vServiceType = mInflater.inflate(R.layout.pop_maintaintype, null);
			serviceTypePop = new PopupWindow(vServiceType,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popContent = (LinearLayout) vServiceType
					.findViewById(R.id.popContent);
			zhongdian = (TextView) vServiceType.findViewById(R.id.zhongdian);
			all = (TextView) vServiceType.findViewById(R.id.all);
			shuidian = (TextView) vServiceType.findViewById(R.id.shuidian);
			jiufang = (TextView) vServiceType.findViewById(R.id.jiufang);
			guandao = (TextView) vServiceType.findViewById(R.id.guandao);
			// The "all" option is hidden and gets no listener, leaving four selectable service
			// types.
			all.setVisibility(View.GONE);
			zhongdian.setOnClickListener(this);
			shuidian.setOnClickListener(this);
			jiufang.setOnClickListener(this);
			guandao.setOnClickListener(this);
		}
		serviceTypePop.setFocusable(true);
		// A background drawable is set together with focusable, which lets touches outside the
		// popup and the back key dismiss it.
		serviceTypePop.setBackgroundDrawable(new BitmapDrawable());
		serviceTypePop.showAtLocation(action_bar,
				Gravity.BOTTOM | Gravity.FILL, 0, 0);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.activity_open);
		// The open animation is forced to 500 ms and replayed on the content each time the popup
		// is shown.
		animation.setDuration(500);
		popContent.setAnimation(animation);
		// Tapping the full-screen root outside the content closes the popup without changing
		// anything.
		vServiceType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				serviceTypePop.dismiss();
			}
		});
		serviceTypePop.setAnimationStyle(R.style.xunleiDialogAnimation);
	}
	/**
	 * Cancels the order. On success it reloads the detail, so the state and buttons update. It
	 * reports RESULT_OK with has_canceled and the order id to the screen that opened this one, and
	 * also broadcasts "broadcast_order" with has_canceled and order_id.
	 */
	private void doSend() {
		RequestParams params = new RequestParams();
		params.put("id", orderInfo.getId());
		// Unlike the detail fetch, cancel also sends userId and no type.
		params.put("userId", loginUser.getId());
		params.put("token", loginUser.getToken());
		params.put("tokenId", loginUser.getTokenId());
		mYQdialog = MyYQProgressDialog.createDialog(this);
		mYQdialog.show();
		ManGoHttpClient.post(Constants.ServerURL.cancelOrder, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				mYQdialog.dismiss();
				com.alibaba.fastjson.JSONObject result=com.alibaba.fastjson.JSONObject.parseObject(response.toString());
				if (!result.getBoolean("success")) {
					Toast.makeText(OrderDetailActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
					return;
				} else {
					Toast.makeText(OrderDetailActivity.this, "订单取消成功！", Toast.LENGTH_SHORT).show();
					// The refreshed detail should come back in state 4, which hides every action
					// button and shows the canceled message.
					getServerData();
					setResult(RESULT_OK, new Intent().putExtra("has_canceled", true).putExtra("orderId", orderInfo.getId()));
					// The broadcast uses the key "order_id", while the setResult extra above uses
					// "orderId"; receivers must read each under its own key.
					Intent intent = new Intent("broadcast_order");
					intent.putExtra("has_canceled", true);
					intent.putExtra("order_id", orderInfo.getId());
					sendBroadcast(intent);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mYQdialog.dismiss();
				Toast.makeText(OrderDetailActivity.this, "订单取消失败！请检查网络", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			 @Override
	            public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) 
			 {
				 mYQdialog.dismiss();
				Toast.makeText(OrderDetailActivity.this, "订单取消失败！请检查网络", Toast.LENGTH_SHORT).show();
	               super.onFailure(statusCode, headers, throwable, errorResponse);
	           }
			
			
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
