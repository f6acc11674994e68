/*
 * Lists the logged-in user's frequently used masters in a pull-to-refresh grid, loading them page
 * by page from the server and filtering by a service type picked in a drop-down popup. Pull-down,
 * a filter change and pull-up all go through getServerData, which posts startIndex, page size,
 * user id and service type. Its success handler replaces the list when startIndex is 0 and appends
 * otherwise, then changeData pushes the list to the adapter and ends the refresh. startIndex and
 * isRequestData are the shared paging state: pull-up advances only while isRequestData says more
 * rows exist, and a failed request rolls the index back. Tapping a master opens its detail screen.
 */
package com.welleno.zhaixiu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welleno.base.BaseActivity;
import com.welleno.dialog.MyYQProgressDialog;
import com.welleno.network.ManGoHttpClient;
import com.welleno.view.pulltorefresh.PullToRefreshBase;
import com.welleno.view.pulltorefresh.PullToRefreshGridView;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.adapter.MasterAdapter;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.Master;
import com.welleno.zhaixiu.pojo.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 收藏夹的师傅
 * 
 */

public class FrequentlyUsedMasterActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	private MyYQProgressDialog mYQdialog;
	private PullToRefreshGridView masterlv;
	private MasterAdapter masterAdapter;
	private List<Master> masters = new ArrayList<Master>();
	private User loginUser;
	/**
	 * Offset of the next page; it moves in steps of 9 although 10 rows are requested, see
	 * onSuccess.
	 */
	private int startIndex = 0;
	/**
	 * True while the last page showed that more rows exist; pull-up checks it before requesting.
	 */
	private boolean isRequestData = true;
	private RelativeLayout serviceTypeRe;
	private TextView serviceTypetv;
	/**
	 * Value sent as serviceItem; it stays -1 until a popup option sets it from that option's tag.
	 */
	private int serviceType = -1;

	private PopupWindow serviceTypePop;// 服务类型列表
	private View vServiceType;
	private LinearLayout popContent;
	private TextView zhongdian, all, shuidian, jiufang, guandao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frequentlyused_master);
		initView();
		bindView();
		fillData();
	}

	private void initView() {
		masterlv = (PullToRefreshGridView) findViewById(R.id.masterlv);
		serviceTypeRe = (RelativeLayout) findViewById(R.id.serviceTypeRe);
		// Read here, before any request, because getServerData sends its id.
		loginUser = MyApp.getInstance().readLoginUser();
		masterAdapter = new MasterAdapter(this, masters);
		masterlv.setAdapter(masterAdapter);
		masterlv.setMode(PullToRefreshBase.Mode.BOTH);
		serviceTypetv = (TextView) findViewById(R.id.serviceTypetv);
	}

	private void bindView() {
		serviceTypeRe.setOnClickListener(this);
		masterlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FrequentlyUsedMasterActivity.this,
						MasterDetailActivity.class);
				intent.putExtra("master", masters.get(position));
				startActivity(intent);
			}
		});
		masterlv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Resetting to 0 makes the response replace the list instead of appending
						// to it.
						startIndex = 0;
						masterAdapter.notifyDataSetChanged();
						masterlv.setRefreshing(true);
						getServerData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (isRequestData) {
							startIndex += 9;
							masterlv.setRefreshing(true);
							getServerData();
						} else {
							// With no further rows, the pull-up only closes its refreshing
							// indicator.
							masterlv.onRefreshComplete();
						}
					}

				});
	}

	private void fillData() {
		if (masters.size() == 0) {
			// When nothing is loaded yet, the grid is put into refreshing state one second after
			// creation.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					masterlv.setRefreshing(true);
				}
			}, 1000);
		}
	}

	@SuppressLint("ShowToast")
	public void getServerData() {
		RequestParams params = new RequestParams();
		params.put("startIndex", startIndex);
		params.put("pageSize", 10);
		params.put("userId", loginUser.getId());
		params.put("serviceItem", serviceType);
		// A new dialog is created for each request and stored in the field that the callbacks
		// dismiss.
		mYQdialog = MyYQProgressDialog.createDialog(this);
		mYQdialog.show();
		ManGoHttpClient.post(Constants.ServerURL.getFrequentMasters, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						mYQdialog.dismiss();
						com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject
								.parseObject(response.toString());
						Log.i("json", response.toString());
						List<Master> oLists = com.alibaba.fastjson.JSONObject
								.parseArray(result.getString("masterList"),
										Master.class);
						if (startIndex == 0) {
							masters.clear();
						}
						// 如果没有数据
						if (null == oLists || oLists.size() == 0) {
							// An empty page also ends paging; on the first page the list was
							// already cleared above, so the grid shows empty.
							Toast.makeText(FrequentlyUsedMasterActivity.this,
									"木有数据了~", Toast.LENGTH_SHORT).show();
							isRequestData = false;
							changeData();
							return;
						}
						// Asking for 10 while stepping by 9 uses the tenth row as a look-ahead:
						// when 10 rows come back, 9 are kept and more pages exist. Example:
						// startIndex 0 returns 10, so 9 are shown; a pull-up asks from 9 and gets
						// 4, the list grows to 13 and isRequestData turns false.
						if (oLists.size() > 9) {
							masters.addAll(oLists);
							masters.remove(masters.size() - 1);
							isRequestData = true;
							changeData();
						} else {
							masters.addAll(oLists);
							changeData();
							isRequestData = false;
						}
					}

					@Override
					@SuppressLint("ShowToast")
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mYQdialog.dismiss();
						Toast.makeText(FrequentlyUsedMasterActivity.this,
								"获取列表失败，请检查网络", Toast.LENGTH_SHORT).show();
						masterlv.onRefreshComplete();
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (startIndex > 0) {
							startIndex -= 9;
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					// Same handling as the other failure overload, for a failure whose body came
					// as a JSON object.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mYQdialog.dismiss();
						Toast.makeText(FrequentlyUsedMasterActivity.this,
								"获取列表失败，请检查网络", Toast.LENGTH_SHORT).show();
						masterlv.onRefreshComplete();
						if (startIndex > 0) {
							startIndex -= 9;
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * Gives the adapter the current list and closes the refreshing indicator; every success path
	 * ends here.
	 */
	private void changeData() {
		masterAdapter.setData(masters);
		masterAdapter.notifyDataSetChanged();
		masterlv.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all:
		case R.id.zhongdian:
		case R.id.shuidian:
		case R.id.guandao:
		case R.id.jiufang:
			serviceTypetv.setText(((TextView) v).getText());
			// Each option's tag must hold an integer string, because it is parsed straight into
			// the service type.
			serviceType = Integer.parseInt(v.getTag().toString());
			serviceTypePop.dismiss();
			// 切换服务类型后从第一页重新加载
			startIndex = 0;
			getServerData();
			break;
		case R.id.serviceTypeRe:
			showServiceChoose(serviceTypeRe);
			break;
		}
	}

	/**
	 * 服务类型选择列表
	 */
	private void showServiceChoose(View parent) {
		// The popup and its five option views are built once and reused; the options share this
		// activity's onClick.
		if (serviceTypePop == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vServiceType = layoutInflater.inflate(R.layout.pop_maintaintype,
					null);
			serviceTypePop = new PopupWindow(vServiceType, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popContent = (LinearLayout) vServiceType
					.findViewById(R.id.popContent);
			zhongdian = (TextView) vServiceType.findViewById(R.id.zhongdian);
			all = (TextView) vServiceType.findViewById(R.id.all);
			shuidian = (TextView) vServiceType.findViewById(R.id.shuidian);
			jiufang = (TextView) vServiceType.findViewById(R.id.jiufang);
			guandao = (TextView) vServiceType.findViewById(R.id.guandao);
			all.setOnClickListener(this);
			zhongdian.setOnClickListener(this);
			shuidian.setOnClickListener(this);
			jiufang.setOnClickListener(this);
			guandao.setOnClickListener(this);
		}
		serviceTypePop.setFocusable(true);
		serviceTypePop.setBackgroundDrawable(new BitmapDrawable());
		// Drops below the parent, shifted left by half the parent's left offset; for example, a
		// left of 100 px moves it 50 px left.
		serviceTypePop.showAsDropDown(parent, -parent.getLeft() / 2, 0);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.activity_open);
		animation.setDuration(500);
		popContent.setAnimation(animation);

		// Tapping anywhere on the popup's root view closes it.
		vServiceType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceTypePop.dismiss();
			}
		});
		serviceTypePop.setAnimationStyle(R.style.xunleiDialogAnimation);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state is handled; other scroll states leave the adapter's flag as it is.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 当不滚动时
			masterAdapter.setFlag(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
