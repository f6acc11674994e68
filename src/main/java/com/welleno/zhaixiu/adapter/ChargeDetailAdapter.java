/*
 * Binds each charge detail to an item_charge_detail row, showing its name and spec.
 */
package com.welleno.zhaixiu.adapter;

import android.app.Activity;
import android.content.Context;

import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.pojo.ChargeDetail;

import java.util.ArrayList;
import java.util.List;

public class ChargeDetailAdapter extends CommonAdapter<ChargeDetail> {
	private List<ChargeDetail> list = new ArrayList<ChargeDetail>();

	private Context context;

	private Activity activity;

	public ChargeDetailAdapter(Context context, List<ChargeDetail> datas) {
		super(context, datas, R.layout.item_charge_detail);
		this.context = context;
		// The cast requires the adapter to be built with an Activity as its context; any other
		// Context throws ClassCastException.
		activity = (Activity) context;
		list = datas;
	}

	@Override
	public void convert(ViewHolder holder,final ChargeDetail detail) {
		holder.setText(R.id.feeItemName,detail.getName());
		holder.setText(R.id.specAndNum,detail.getSpec());
		holder.getView(R.id.specAndNum).setFocusable(false);

	}

}
