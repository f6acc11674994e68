/*
 * Fills each order row with the master's name, service items, time, address, state text and
 * avatar. It then shows only the action buttons that the order's state allows and wires each one
 * to start a screen for a result. The clicks go through the hosting Activity, because
 * startActivityForResult delivers its results to that Activity, not to the adapter.
 */
package com.welleno.zhaixiu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welleno.custom.CircleImageView;
import com.welleno.util.ImageLoaderUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.activity.DiyAlertDialog;
import com.welleno.zhaixiu.activity.OrderActivity;
import com.welleno.zhaixiu.activity.PayActivity;
import com.welleno.zhaixiu.activity.WriteCommentActivity;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.pojo.OrderInfo;

import java.util.List;

/**
 * 订单列表。每行按订单状态显示可做的操作：0 取消，1 取消、支付，2 评价。
 * 取消经确认框以OrderActivity.REQUEST_CODE_CANCEL返回，评价、支付以1000返回，结果都由OrderActivity处理。
 */
public class OrderAdapter extends CommonAdapter<OrderInfo> {

	/**
	 * This is the constructor's context cast to Activity, so building the adapter with a Context
	 * that is not an Activity throws ClassCastException.
	 */
	private Activity activity;

	public OrderAdapter(Context context, List<OrderInfo> datas) {
		super(context, datas, R.layout.item_order);
		activity = (Activity) context;
	}

	@Override
	public void convert(ViewHolder holder, final OrderInfo order) {
		holder.setText(R.id.orderMasterName, order.getMasterName());
		holder.setText(R.id.serviceType, order.getItemStr());
		holder.setText(R.id.orderTime, order.getOrderTimeStr());
		holder.setText(R.id.orderAddr, order.getOrderAddr());
		holder.setText(R.id.orderState, order.getStateStr());
		// The avatar URL joins the image base, the order's picture name and a fixed suffix, and
		// the same placeholder drawable is passed for all three fallback images.
		ImageLoaderUtils.initImage(mContext, Constants.ServerURL.IMG_ACCESS_URL + order.getMasterPic() + "@200w_200h_1e_1c_75Q.jpg",
				(CircleImageView) holder.getView(R.id.headImg), R.drawable.master_tx_icon_03,
				R.drawable.master_tx_icon_03, R.drawable.master_tx_icon_03);
		// All three buttons get their visibility on every bind because row views are recycled. For
		// example, a view last bound to a state 1 order would otherwise keep its pay button when
		// reused for a state 2 order. Any other state, such as 3, shows no buttons.
		int state = order.getState();
		holder.getView(R.id.goCancelOrderRe).setVisibility(state == 0 || state == 1 ? View.VISIBLE : View.GONE);
		holder.getView(R.id.goPayRe).setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		holder.getView(R.id.goCommentRe).setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		// The listeners are created again on every bind, so each one captures this row's order and
		// not one from an earlier use of the recycled view.
		holder.getView(R.id.goCancelOrderRe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, DiyAlertDialog.class)
						.putExtra("titleIsCancel", true)
						.putExtra("msg", "是否确定取消订单？")
						.putExtra("cancel", true)
						.putExtra("cancelStr", "再想想")
						.putExtra("referId", order.getId()), OrderActivity.REQUEST_CODE_CANCEL);
			}
		});
		holder.getView(R.id.goPayRe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("order", order), 1000);
			}
		});
		holder.getView(R.id.goCommentRe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, WriteCommentActivity.class).putExtra("order", order), 1000);
			}
		});
	}
}
