/*
 * Shows choices in item_choose rows, each labelled by its toString(), with the selected icon drawn
 * on the row at clickTemp and the plain icon on the others. The selection is set from outside
 * through setSeclection. Until then, the user-sex mode (editType 2) instead marks the row matching
 * the logged-in user's sex.
 */
package com.welleno.zhaixiu.adapter;

import android.content.Context;
import android.view.View;

import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.main.MyApp;

import java.util.List;

/**
 * 选择列表
 */
public class ChooseAdapter extends CommonAdapter<Object>
implements View.OnClickListener{

	/**2：用户性别*/
	private int editType;
	/**
	 * A value of -1 means no row has been chosen yet; any other value is the list position drawn
	 * as selected.
	 */
	private int clickTemp = -1;
	
	
	public ChooseAdapter(Context context, List<Object> datas) {
		super(context, datas, R.layout.item_choose);
	}
	
	public void setChooseType(int type) {
		this.editType = type;
	}
	public void setSeclection(int pos) {
		this.clickTemp = pos;
		}
	@Override
	public void convert(ViewHolder holder, Object item) {
		if (clickTemp == holder.getPosition()) {
			holder.setImageResource(R.id.chooseIcon, R.drawable.city_icon1_03);
		}
		else {
			holder.setImageResource(R.id.chooseIcon, R.drawable.city_icon2_06);
		}
		holder.setText(R.id.itemName, item.toString());
		//如果初始化的，需要默认选中（男女）
		if (clickTemp == -1 && editType == 2) {
			if ((MyApp.getInstance().readLoginUser().getSex() == 0) && item.toString().equals("男"))
				holder.setImageResource(R.id.chooseIcon, R.drawable.city_icon1_03);
			if ((MyApp.getInstance().readLoginUser().getSex() == 1) && item.toString().equals("女"))
				holder.setImageResource(R.id.chooseIcon, R.drawable.city_icon1_03);
		}
	}
	@Override
	public void onClick(View v) {
		
		
	}
	
}
