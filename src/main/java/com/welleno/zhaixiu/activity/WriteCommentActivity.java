/*
 * Lets the user rate a finished order. onCreate runs initView, bindView and fillData in that
 * order. initView reads the order from the intent and the logged-in user; fillData then shows the
 * master's picture, badge, rating and order details. Tapping send calls doSend, which needs a star
 * count stored as the tag of changeStarla. It posts the score, comment text, ids and login tokens
 * behind a progress dialog. On success it returns RESULT_OK with the order id to the caller and
 * closes; otherwise it shows a toast and stays open.
 */
package com.welleno.zhaixiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welleno.base.BaseActivity;
import com.welleno.custom.CircleImageView;
import com.welleno.dialog.MyYQProgressDialog;
import com.welleno.network.ManGoHttpClient;
import com.welleno.util.ImageLoaderUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.OrderInfo;
import com.welleno.zhaixiu.pojo.User;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 评价页面
 */
public class WriteCommentActivity extends BaseActivity
	implements View.OnClickListener {

	/**
	 * Its tag holds the chosen star count. doSend refuses to post while the tag is null and shows
	 * "您还未评分哦~" instead.
	 */
	private LinearLayout changeStarla;
	/**
	 * Shows the master's existing rating, lit by lightStar from getMasterEva, separate from the
	 * stars the user picks.
	 */
	private LinearLayout starLa;
	private CircleImageView headImg;
	private TextView orderMasterName;
	private TextView serviceType;
	private TextView orderTimetv;
	private TextView orderAddr;
	private TextView commentContent;
	private TextView sendComment;
	private OrderInfo orderInfo;
	private User loginUser;
	/**
	 * A new dialog is created on each send, and every response callback dismisses it.
	 */
	private MyYQProgressDialog mYQdialog;
	private ImageView officialImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_comment);
		initView();
		bindView();
		fillData();
	}

	private void initView() {
		starLa = (LinearLayout) findViewById(R.id.starLa);
		changeStarla = (LinearLayout) findViewById(R.id.changeStarla);
		headImg = (CircleImageView) findViewById(R.id.headImg);
		orderMasterName = (TextView) findViewById(R.id.orderMasterName);
		serviceType = (TextView) findViewById(R.id.serviceType);
		orderTimetv = (TextView) findViewById(R.id.orderTimetv);
		orderAddr = (TextView) findViewById(R.id.orderAddr);
		commentContent = (TextView) findViewById(R.id.commentContent);
		sendComment = (TextView) findViewById(R.id.sendComment);
		officialImg = (ImageView)findViewById(R.id.officialImg);
		// The order comes from the "order" extra and must be present, since fillData and doSend
		// read it without a check.
		orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
		// The logged-in user supplies tokenId, token and userId for the comment request.
		loginUser = MyApp.getInstance().readLoginUser();
	}

	private void bindView() {
		sendComment.setOnClickListener(this);
	}

	private void fillData() {
		// The stored picture path is appended to the image base URL and followed by a fixed sizing
		// suffix, the same one the list adapters use.
		String imageUrl = Constants.ServerURL.IMG_ACCESS_URL
				+ orderInfo.getMasterPic() + "@200w_200h_1e_1c_75Q.jpg";
		ImageLoaderUtils.initImage(this, imageUrl, headImg,
				R.drawable.master_tx_icon_03, R.drawable.master_tx_icon_03,
				R.drawable.master_tx_icon_03);
		MyApp.getInstance().setV(orderInfo.getIsOfficial(), officialImg);
		MyApp.getInstance().lightStar(orderInfo.getMasterEva(),starLa);
		serviceType.setText(orderInfo.getItemStr());
		orderTimetv.setText(orderInfo.getOrderTimeStr());
		orderAddr.setText(orderInfo.getOrderAddr());
		orderMasterName.setText(orderInfo.getMasterName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendComment:
			doSend();
			break;
		default:
			break;
		}
	}

	private void doSend() {
		if (changeStarla.getTag() != null) {
			// The tag is turned into text and then parsed, so a non-numeric tag throws
			// NumberFormatException.
			int starNum = Integer.valueOf(changeStarla.getTag().toString());// 选中的star数目
			// 给服务器上传星级数，评价内容（订单id,token...）
			String commentContentText = commentContent.getText() + "";
			RequestParams params = new RequestParams();
			params.put("id", orderInfo.getId());
			params.put("tokenId", loginUser.getTokenId());
			params.put("token", loginUser.getToken());
			params.put("userId", loginUser.getId());
			params.put("masterId", orderInfo.getMasterId());
			params.put("description", commentContentText);
			params.put("score", starNum);
			mYQdialog = MyYQProgressDialog.createDialog(this);
			mYQdialog.show();
			ManGoHttpClient.post(Constants.ServerURL.commentOrder, params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							mYQdialog.dismiss();
							com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject
									.parseObject(response.toString());
							if (result.getBoolean("success")) {
								Toast.makeText(WriteCommentActivity.this, "评价成功！",
										Toast.LENGTH_SHORT).show();
								// Tells the caller which order was rated: has_comment true plus
								// the order id, returned with RESULT_OK just before finish().
								setResult(
										RESULT_OK,
										new Intent()
												.putExtra("has_comment", true)
												.putExtra("orderId",
														orderInfo.getId()));
								finish();
							} else {
								// A false success flag keeps the page open with the server's info
								// text, so the user can send again.
								Toast.makeText(WriteCommentActivity.this,
										result.getString("info"),
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// Both failure callbacks dismiss the dialog first, then show the same
							// message and stay on the page.
							mYQdialog.dismiss();
							Toast.makeText(WriteCommentActivity.this, "评价失败！",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers,
									responseString, throwable);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							mYQdialog.dismiss();
							Toast.makeText(WriteCommentActivity.this, "评价失败！",
									Toast.LENGTH_SHORT).show();
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}
					});
		} else {
			Toast.makeText(WriteCommentActivity.this, "您还未评分哦~",
					Toast.LENGTH_SHORT).show();
		}

	}
}
