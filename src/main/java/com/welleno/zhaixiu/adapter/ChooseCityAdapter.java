/*
 * Lists cities by name in item_choose rows and draws the selected icon only on the row whose
 * position equals clickTemp.
 */
package com.welleno.zhaixiu.adapter;

import android.content.Context;

import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.pojo.City;

import java.util.List;

/**
 * 城市选择列表
 */
public class ChooseCityAdapter extends CommonAdapter<City>{
	/**
	 * A value of -1 matches no position, so every row shows the unselected icon until
	 * setSeclection is called.
	 */
	private int clickTemp = -1;
	
	public ChooseCityAdapter(Context context, List<City> datas) {
		super(context, datas, R.layout.item_choose);
	}
	
	public void setSeclection(int pos) {
		this.clickTemp = pos;
	}
	
	@Override
	public void convert(ViewHolder holder,City city) {
		if (clickTemp == holder.getPosition()) {
			holder.setImageResource(R.id.chooseIcon, R.drawable.city_icon1_03);
		}
		else {
			holder.setImageResource(R.id.chooseIcon, R.drawable.city_icon2_06);
		}
		holder.setText(R.id.itemName, city.getName());
	}
	
}
