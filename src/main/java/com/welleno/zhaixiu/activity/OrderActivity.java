/*
 * Lists the signed-in user's orders in a pull-to-refresh grid, loaded from the server a page at a
 * time. Pulling down resets startIndex and reloads. Pulling up advances it by 9 while
 * isRequestData allows. Both go through getServerData, whose response fills orderlist, the list
 * the adapter shows. Order states are also changed locally, without a reload, in three cases: the
 * detail screen's result, a cancel request sent to the server, and the static paid flags that the
 * pay success screen leaves in Constants for onResume to consume.
 */
package com.welleno.zhaixiu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welleno.base.BaseActivity;
import com.welleno.dialog.MyYQProgressDialog;
import com.welleno.network.ManGoHttpClient;
import com.welleno.view.pulltorefresh.PullToRefreshBase;
import com.welleno.view.pulltorefresh.PullToRefreshBase.Mode;
import com.welleno.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.welleno.view.pulltorefresh.PullToRefreshGridView;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.adapter.OrderAdapter;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.OrderInfo;
import com.welleno.zhaixiu.pojo.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderActivity extends BaseActivity implements OnClickListener,
		OnScrollListener {

	/**
	 * Request code whose result means cancel this order on the server; a result under any other
	 * request code is treated as a state update from the detail screen.
	 */
	public static final int REQUEST_CODE_CANCEL = 1;
	private User loginUser;

	/** 下拉刷新控件 */
	private PullToRefreshGridView orderlv;

	/** 适配器 */
	private OrderAdapter orderAdapter;

	/** 数据列表 */
	private List<OrderInfo> orderlist = new ArrayList<OrderInfo>();

	private MyYQProgressDialog mYQdialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result changes nothing. With request code 1 the order id comes under "referId";
		// otherwise it comes under "orderId" with three flags, each false when absent.
		if (resultCode==RESULT_OK) {
			if (requestCode==REQUEST_CODE_CANCEL) {
				int orderId = data.getIntExtra("referId", -1);
				cancelOrder(orderId);
			} else {
				int orderId = data.getIntExtra("orderId", -1);
				boolean has_comment = data.getBooleanExtra("has_comment",
						false);
				boolean has_pay = data.getBooleanExtra("has_pay", false);
				boolean has_canceled = data.getBooleanExtra("has_canceled", false);
				changeOrderState(orderId, has_comment, has_pay, has_canceled);
			}
		}
		
	}

	/**
	 * Updates in place the first order in orderlist whose id matches, then redraws; -1 means no id
	 * came back, so nothing happens. The flags are applied in turn, so when several are true the
	 * last one sets the state: has_pay and has_canceled together leave state 4. State 3 goes with
	 * the review-done text, 2 with awaiting review and payState 2, 4 with the cancelled text.
	 */
	private void changeOrderState(int orderId, boolean has_comment,
			boolean has_pay, boolean has_canceled) {
		if (orderId != -1) {
			if (has_comment) {
				for (OrderInfo orderInfos : orderlist) {
					if (orderInfos.getId() == orderId) {
						orderInfos.setState(3);
						orderInfos.setStateStr("完成评价");
						break;
					}
				}
				// Runs even when no order matched, so the grid is redrawn either way.
				orderAdapter.setData(orderlist);
				orderAdapter.notifyDataSetChanged();
			}
			if (has_pay) {
				for (OrderInfo orderInfos : orderlist) {
					if (orderInfos.getId() == orderId) {
						orderInfos.setPayState(2);
						orderInfos.setState(2);
						orderInfos.setStateStr("待评价");
						break;
					}
				}
				orderAdapter.setData(orderlist);
				orderAdapter.notifyDataSetChanged();
			}
			if (has_canceled) {
				for (OrderInfo orderInfos : orderlist) {
					if (orderInfos.getId() == orderId) {
						orderInfos.setState(4);
						orderInfos.setStateStr("订单取消");
						break;
					}
				}
				orderAdapter.setData(orderlist);
				orderAdapter.notifyDataSetChanged();
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initView();
		bindEvent();
		fillData();
	}

	private void fillData() {
		// orderlist is always empty when onCreate calls this, so the refresh display is always
		// scheduled, starting 1000 ms later.
		if (orderlist.size() == 0) {
			Handler mHandler = new Handler();
			Runnable mRunnable = new Runnable() {
				public void run() {
					orderlv.setRefreshing(true);
				}
			};
			mHandler.postDelayed(mRunnable, 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 支付成功页返回后，更新对应订单的状态
		if (Constants.hasPayed) {
			// Constants.orderId and hasPayed are static fields set by the pay success screen;
			// resetting them after use stops a later resume from applying the same payment twice.
			changeOrderState(Constants.orderId, false, Constants.hasPayed, false);
			Constants.hasPayed = false;
			Constants.orderId = 0;
		}
	}


	private void cancelOrder(final int orderId){
		RequestParams params = new RequestParams();
		params.put("id", orderId);
		// The request sends the order id plus the user's id, token and tokenId, so loginUser must
		// already be set by initView.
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
				com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response.toString());
				if (result.getBoolean("success")) {
					Toast.makeText(OrderActivity.this, "订单取消成功！", Toast.LENGTH_SHORT).show();
					// On success only the local entry moves to state 4, and the list is not
					// fetched again.
					for (OrderInfo orderInfos : orderlist) {
						if (orderInfos.getId() == orderId) {
							orderInfos.setState(4);
							orderInfos.setStateStr("订单取消");
							break;
						}
					}
					orderAdapter.setData(orderlist);
					orderAdapter.notifyDataSetChanged();
				} else {
					// A refusal shows the server's "info" text instead.
					Toast.makeText(OrderActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
				}
			}
			// Both onFailure overloads are overridden, one for a plain-text error body and one for
			// a JSON body, so the dialog is dismissed whichever one the library calls.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mYQdialog.dismiss();
				Toast.makeText(OrderActivity.this, "订单取消失败！请检查网络", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mYQdialog.dismiss();
				Toast.makeText(OrderActivity.this, "订单取消失败！请检查网络", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}
	
	/**
	 * Offset into the server's order list; reset to 0 on pull-down, advanced on pull-up and moved
	 * back when that pull-up fails.
	 */
	private int startIndex = 0;
	/**
	 * True while the last page came back full, which lets a pull-up ask for more; each response
	 * resets it.
	 */
	private boolean isRequestData = true;

	@SuppressLint("ShowToast")
	public void getServerData() {
		RequestParams params = new RequestParams();
		params.put("id", loginUser.getId());
		params.put("startIndex", startIndex);
		// Ten are asked for but the offset moves by 9. With startIndex 0 and ten returned, nine
		// are kept and isRequestData becomes true. The next pull-up then asks from 9, which begins
		// with the dropped tenth item.
		params.put("pageSize", 10);
		params.put("tokenId", loginUser.getTokenId());
		params.put("token", loginUser.getToken());
		mYQdialog = MyYQProgressDialog.createDialog(this);
		mYQdialog.show();

		ManGoHttpClient.post(Constants.ServerURL.myorderlist, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						mYQdialog.dismiss();

						com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSONObject.parseObject(response
								.toString());
						Log.i("json",response.toString());
						List<OrderInfo> oLists = com.alibaba.fastjson.JSONObject.parseArray(
								result.getString("orderList"), OrderInfo.class);

						// A first-page response replaces the list, so a pull-down does not append
						// to old rows.
						if (startIndex == 0) {
							orderlist.clear();
						}
						// An empty page stops further pull-ups; on a first-page request the list
						// stays empty as well, since it was just cleared.
						if (oLists == null || oLists.size() == 0) {
							Toast.makeText(OrderActivity.this, "木有数据了~",
									Toast.LENGTH_SHORT).show();
							isRequestData = false;
							changeData();
						} else {
							// 多取一条用于判断是否还有下一页，多出的那条不显示
							if (oLists.size()>9) {
								orderlist.addAll(oLists);
								orderlist.remove(orderlist.size()-1);
								isRequestData = true;
								changeData();
							} else {
								orderlist.addAll(oLists);
								changeData();
								isRequestData = false;
							}
							
						}

					}

					@SuppressLint("ShowToast")
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mYQdialog.dismiss();
						Toast.makeText(OrderActivity.this, "获取列表失败，请检查网络",
								Toast.LENGTH_SHORT).show();
						orderlv.onRefreshComplete();
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (startIndex > 0) {
							startIndex -= 9;
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mYQdialog.dismiss();
						Toast.makeText(OrderActivity.this, "获取列表失败，请检查网络",
								Toast.LENGTH_SHORT).show();
						orderlv.onRefreshComplete();
						// Same rollback as in the other overload; for example, a failed pull-up
						// from 9 goes back to 0.
						if (startIndex > 0) {
							startIndex -= 9;
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	/**
	 * Every success path ends here, handing orderlist to the adapter and closing the refresh
	 * indicator.
	 */
	private void changeData() {
		orderAdapter.setData(orderlist);
		orderAdapter.notifyDataSetChanged();
		orderlv.onRefreshComplete();
	}

	private void initView() {
		// loginUser is read once here and used by every later request.
		loginUser = MyApp.getInstance().readLoginUser();
		orderlv = (PullToRefreshGridView) findViewById(R.id.orderlv);
		
		// 注册数据源adapter
		orderAdapter = new OrderAdapter(OrderActivity.this, orderlist);
		//上拉可以加载更多
		orderlv.setMode(Mode.BOTH);
		// The adapter is built over orderlist itself, and later setData calls pass that same list
		// again.
		orderlv.setAdapter(orderAdapter);
	}

	private void bindEvent() {
		orderlv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Request code 1000 is not REQUEST_CODE_CANCEL, so the detail screen's result goes
				// to changeOrderState.
				startActivityForResult(new Intent(OrderActivity.this,
						OrderDetailActivity.class).putExtra("order", orderlist.get(position)), 1000);
			}
		});

		orderlv.setOnScrollListener(this);
		orderlv.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Offset 0 makes the response clear the list before adding the first page.
				startIndex = 0;
				orderAdapter.notifyDataSetChanged();
				orderlv.setRefreshing(true);
				getServerData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// When the last response showed no next page, the pull-up only closes its
				// indicator.
				if (isRequestData) {
					startIndex += 9;
					orderlv.setRefreshing(true);
					getServerData();
				} else {
					orderlv.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
