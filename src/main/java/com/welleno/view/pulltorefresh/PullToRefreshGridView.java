/*
 * Plugs a GridView into the pull container, judging top and bottom from the grid's visible
 * children, and forwards the adapter, item click and scroll listeners to that grid.
 */
package com.welleno.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的GridView
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The grid is built from the container's own XML attributes.
		GridView grid = new GridView(context, attrs);
		// 外层容器已持有布局中的id
		grid.setId(View.NO_ID);
		return grid;
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridView grid = mRefreshableView;
		if (grid.getCount() == 0) {
			// An empty grid counts as both at the top and at the bottom, so either pull direction
			// fires.
			return true;
		}
		View first = grid.getChildAt(0);
		// At the top when item 0 is visible and its top edge is not above the top padding.
		return grid.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= grid.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		GridView grid = mRefreshableView;
		if (grid.getCount() == 0) {
			return true;
		}
		View last = grid.getChildAt(grid.getChildCount() - 1);
		// At the bottom when the last item is visible and its bottom edge fits within the height
		// minus the bottom padding.
		return grid.getLastVisiblePosition() == grid.getCount() - 1
				&& (last == null || last.getBottom() <= grid.getHeight() - grid.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}
}
