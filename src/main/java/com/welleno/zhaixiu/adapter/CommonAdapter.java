/*
 * Adapts a list of items to ListView rows. getCount and getItem read the held list, and getView
 * gets a recycled or new ViewHolder for the item layout, then hands it with the item to the
 * subclass's convert, which fills the row.
 */
package com.welleno.zhaixiu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器，子类在convert中把一条数据填入layoutId的视图
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/** 列表滚动中为true */
	protected boolean flag;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	/**
	 * Only swaps the list reference and does not notify observers, so callers must call
	 * notifyDataSetChanged before the rows redraw.
	 */
	public void setData(List<T> datas) {
		this.mDatas = datas;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter built before data arrives shows no rows
		// instead of throwing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item);
}
