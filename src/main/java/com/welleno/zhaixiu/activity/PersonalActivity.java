/*
 * Shows the logged-in user's profile and lets them change their head picture, preview it or log
 * out. Each onResume reloads the user from MyApp and fills the views. A new picture comes from the
 * camera or the gallery through onActivityResult, which sets imageFile. doSendTread then uploads
 * it on a worker thread and hands the returned saveName to savePic, which sends it with the user's
 * id and tokens and saves the updated user on success. A "finish" broadcast receiver is registered
 * in initView and unregistered in onDestroy, so the two must stay paired.
 */
package com.welleno.zhaixiu.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welleno.base.BaseActivity;
import com.welleno.dialog.MyYQProgressDialog;
import com.welleno.network.ManGoHttpClient;
import com.welleno.photoview.sample.ViewPagerActivity;
import com.welleno.util.ImageLoaderUtils;
import com.welleno.util.ImageUploadUtil;
import com.welleno.util.StringUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 个人信息 主界面
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	/** 退出登录请求码 **/
	public static final int REQUEST_CODE_LOGOUT = 4;
	private ImageView quiteIv, headIv;
	private TextView phone, name, sex;
	/**
	 * Reread in every onResume; null when nobody is logged in, in which case the views keep their
	 * layout defaults.
	 */
	private User loginUser;
	private LinearLayout doubleBtn;
	private RelativeLayout uploadPic, previewPic;

	/**
	 * Registered in initView and unregistered in onDestroy; registering it anywhere else would
	 * unbalance that pair.
	 */
	private MyReceiver myReceviver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		initView();
		bindView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the user on every resume, not only in onCreate, lets changes saved elsewhere,
		// including by savePic, show when the screen returns.
		loginUser = MyApp.getInstance().readLoginUser();
		if (loginUser != null) {
			fillData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceviver);
	}

	private void initView() {
		quiteIv = (ImageView) this.findViewById(R.id.quiteIv);
		headIv = (ImageView) this.findViewById(R.id.headIv);
		phone = (TextView) this.findViewById(R.id.phone);
		name = (TextView) this.findViewById(R.id.name);
		sex = (TextView) this.findViewById(R.id.sex);
		doubleBtn = (LinearLayout) this.findViewById(R.id.doubleBtn);
		uploadPic = (RelativeLayout) this.findViewById(R.id.uploadPic);
		previewPic = (RelativeLayout) this.findViewById(R.id.previewPic);

		// The button row starts hidden; the head-image click in onClick slides and fades it in.
		doubleBtn.setVisibility(View.GONE);

		// 注冊广播
		myReceviver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finish");
		registerReceiver(myReceviver, intentFilter);
	}

	private void bindView() {
		quiteIv.setOnClickListener(this);
		headIv.setOnClickListener(this);
		uploadPic.setOnClickListener(this); // 拍摄或从手机中上传
		previewPic.setOnClickListener(this); // 图片预览
	}

	private void fillData() {
		phone.setText(loginUser.getPhone());
		name.setText(loginUser.getName());
		// Only 0 maps to the first label; any other value, including unexpected codes, shows the
		// second.
		sex.setText(loginUser.getSex() == 0 ? "男" : "女");
		// The same suffix is used in doSendTread, so the old and new head images load with
		// matching URLs.
		String imageUrl = Constants.ServerURL.IMG_ACCESS_URL + loginUser.getPic() + "@200w_200h_1e_1c_75Q.jpg";
		ImageLoaderUtils.initImage(this, imageUrl, headIv, R.drawable.person_tx_icon_03, R.drawable.person_tx_icon_03,
				R.drawable.person_tx_icon_03);

	}

	/**
	 * 处理 startActivityForResult 的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so backing out of the camera, the gallery or the logout
		// dialog changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 拍照
				// imageFile was created in chooseUploadImg before the camera was launched, and the
				// camera writes into that file.
				MyApp.getInstance().paizhaocreateImagefile(imageFile);
				if (imageFile == null) {
					Toast.makeText(PersonalActivity.this, "imageFile为空1", Toast.LENGTH_SHORT).show();
				} else {
					doSendTread();
				}
				break;
			case 2: // 选择图片
				// For a gallery pick the file is built from the returned Uri, scaled against the
				// screen's pixel width and height.
				imageUri = data.getData();
				DisplayMetrics metric = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metric);
				imageFile = MyApp.getInstance().createimagefile(imageUri, metric.widthPixels, metric.heightPixels);
				if (imageFile == null) {
					Toast.makeText(PersonalActivity.this, "imageFile为空2", Toast.LENGTH_SHORT).show();
				} else {
					doSendTread();
				}
				break;
			case REQUEST_CODE_LOGOUT:
				// 退出登录
				MyApp.getInstance().saveUserInfo(null);
				Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	// 向服务器上传头像
	private MyYQProgressDialog mYQdialog; // 正在提交 弹出条
	/**
	 * Set by the camera branch of chooseUploadImg or by the gallery result, and read later by
	 * doSendTread on a worker thread.
	 */
	private File imageFile; // 要上传的图片
	private Uri imageUri;
	/**
	 * Written on the upload thread and then read on the UI thread by the display code and by
	 * savePic.
	 */
	private String saveFileName = "";

	/**
	 * Uploads imageFile on a background thread, then on status 200 shows the new head image and
	 * calls savePic to store the returned name on the user record. Any other status or an error
	 * says that the change failed.
	 */
	public void doSendTread() {
		// Kept apart from mYQdialog, which savePic replaces with its own dialog.
		final MyYQProgressDialog uploadDialog = MyYQProgressDialog.createDialog(PersonalActivity.this);
		uploadDialog.show();
		new Thread(new Runnable() {

			@SuppressLint("ShowToast")
			@Override
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					HttpPost httppost = new HttpPost(Constants.ServerURL.uploadFile);
					httppost.addHeader("charset", "UTF-8");
					MultipartEntity reqEntity = new MultipartEntity();
					// If the file is missing, an empty multipart body is still posted and the
					// server's status decides the outcome.
					if (imageFile.exists()) {
						FileBody fileBody = new FileBody(imageFile);
						reqEntity.addPart("file", fileBody); // <input
																// type="file"
																// name="file" />
					}

					httppost.setEntity(reqEntity);
					HttpResponse response = httpclient.execute(httppost);
					int statusCode = response.getStatusLine().getStatusCode();

					// A 413 shows only the "too large" toast, because the else-if below skips the
					// throw for that status.
					if (statusCode == 413) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(PersonalActivity.this, "图片太大无法上传~", Toast.LENGTH_SHORT).show();
							}
						});

					}

					if (statusCode == 200) {
						StringBuilder builder = new StringBuilder();
						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(response.getEntity().getContent()));
						for (String s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
							builder.append(s);
						}

						// getString throws JSONException if "saveName" is absent, which lands in
						// the catch and shows the failure toast.
						JSONObject jsonObject = new JSONObject(builder.toString());
						saveFileName = jsonObject.getString("saveName");

						// Views and the second request must run on the UI thread, so the result is
						// posted back rather than handled here.
						runOnUiThread(new Runnable() {
							public void run() {
								// 显示新头像并保存到服务器
								String imageUrl = Constants.ServerURL.IMG_ACCESS_URL + saveFileName
										+ "@200w_200h_1e_1c_75Q.jpg";
								ImageLoaderUtils.initImage(PersonalActivity.this, imageUrl, headIv,
										R.drawable.person_tx_icon_03, R.drawable.person_tx_icon_03,
										R.drawable.person_tx_icon_03);
								savePic();
							}
						});
					} else if (statusCode != 413) {
						// Throwing sends every status other than 200 and 413 to the catch, giving
						// a single failure toast.
						throw new IOException("upload status " + statusCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(PersonalActivity.this, "更改头像失败", Toast.LENGTH_SHORT).show();
						}
					});
				} finally {
					// Runs on every path, so the upload dialog closes whether the upload
					// succeeded, was too large or failed.
					uploadDialog.dismiss();
					httpclient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * 保存图片
	 */
	private void savePic() {
		RequestParams params = new RequestParams();
		// The server needs the user id and both token values along with the saved file name to
		// link the picture to the account.
		params.put("id", loginUser.getId());
		params.put("tokenId", loginUser.getTokenId());
		params.put("token", loginUser.getToken());
		params.put("pic", saveFileName);
		mYQdialog = MyYQProgressDialog.createDialog(this);
		mYQdialog.show();
		ManGoHttpClient.post(Constants.ServerURL.editHead, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				mYQdialog.dismiss();
				// The loopj JSON response is reparsed with fastjson to read "success" as a boolean
				// and "info" as the error message.
				com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response
						.toString());
				if (!jsonObject.getBoolean("success")) {
					Toast.makeText(PersonalActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
				} else {
					// Updating the in-memory user and persisting it keeps the preview and the next
					// onResume in step with the server.
					loginUser.setPic(saveFileName);
					MyApp.getInstance().saveUserInfo(loginUser);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				mYQdialog.dismiss();
				Toast.makeText(PersonalActivity.this, "更改头像失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				mYQdialog.dismiss();
				Toast.makeText(PersonalActivity.this, "更改头像失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	private ObjectAnimator anim;
	/**
	 * True while the button row is hidden; each click on the head image flips it and plays the
	 * matching animation.
	 */
	private boolean isChangeHead = true;

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headIv:
			if (isChangeHead) {
				isChangeHead = !isChangeHead;
				// With a width of 1080, the head image slides 270 to the left and the row slides
				// 180 to the right, both over 300 ms.
				anim = ObjectAnimator.ofFloat(headIv, "translationX", -(getVmWidth() / 4)).setDuration(300);
				anim.start();
				anim = ObjectAnimator.ofFloat(doubleBtn, "translationX", getVmWidth() / 6).setDuration(300);
				anim.start();
				anim = ObjectAnimator.ofFloat(doubleBtn, "alpha", 0, 1).setDuration(300);
				anim.start();
				doubleBtn.setVisibility(View.VISIBLE);
			} else {
				isChangeHead = !isChangeHead;
				// Moving back to translation 0 returns both views to their layout positions.
				anim = ObjectAnimator.ofFloat(headIv, "translationX", 0).setDuration(300);
				anim.start();
				anim = ObjectAnimator.ofFloat(doubleBtn, "translationX", 0).setDuration(300);
				anim.start();
				anim = new ObjectAnimator();
				anim = ObjectAnimator.ofFloat(doubleBtn, "alpha", 1, 0).setDuration(300);
				anim.start();
				// The row is set to GONE only when the fade-out ends, so it stays visible while it
				// fades.
				anim.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						doubleBtn.setVisibility(View.GONE);

					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}
				});

			}
			break;
		case R.id.uploadPic:// 上传头像
			chooseUploadImg();
			break;
		case R.id.previewPic:// 图片预览
			if (loginUser.getPic() != null && StringUtils.isNotBlank(loginUser.getPic())) {
				Intent intent = new Intent(PersonalActivity.this, ViewPagerActivity.class);
				// The stored picture value is split on commas into the array the viewer pages
				// through; "a.jpg" alone gives a one-item array.
				intent.putExtra("picArray", loginUser.getPic().split(","));
				startActivity(intent);
			} else {
				Toast.makeText(PersonalActivity.this, "请先上传头像哦~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.quiteIv: // 退出登录

			Intent intent = new Intent(PersonalActivity.this, DiyAlertDialog.class);
			intent.putExtra("titleIsCancel", true);
			intent.putExtra("msg", "确定退出登录？");
			intent.putExtra("cancel", true); // 取消按钮
			// The answer comes back through onActivityResult under REQUEST_CODE_LOGOUT, and only
			// RESULT_OK logs out.
			startActivityForResult(intent, REQUEST_CODE_LOGOUT);

			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片
	 */
	public void chooseUploadImg() {
		CharSequence[] items = new String[] { "拍照上传", "选择图片", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传图片").setCancelable(true)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int postion) {
						switch (postion) {
						case 0:
							// The target file is created before the camera starts because the
							// camera writes into it and onActivityResult case 1 reads the same
							// field.
							imageFile = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR2,
									ImageUploadUtil.createImageName());
							PersonalActivity.this.startActivityForResult(
									ImageUploadUtil.intentImageCapture(imageFile), 1);
							break;
						case 1:
							PersonalActivity.this.startActivityForResult(ImageUploadUtil.intentChooseImg(), 2);
							break;
						// Position 2, the cancel item, falls through here and simply closes the
						// dialog.
						default:
							break;
						}
					}
				});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any "finish" broadcast closes this screen, whatever its sender.
			if ("finish".equals(intent.getAction())) {
				PersonalActivity.this.finish();
			}
		}

	}

}
