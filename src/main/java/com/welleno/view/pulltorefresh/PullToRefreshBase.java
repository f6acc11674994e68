/*
 * Wraps one scrollable child and turns a vertical swipe into a refresh request: dispatchTouchEvent
 * compares the up and down Y positions and, if the child reports it is at its top or bottom, calls
 * the listener's pull-down or pull-up method. mRefreshing is set when a refresh starts and cleared
 * only by onRefreshComplete; while it is set, new gestures are ignored, so callers must call
 * onRefreshComplete after every load, success or failure.
 */
package com.welleno.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：内容在顶部时下拉、在底部时上拉，松手后通知监听器
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 上下都可拉 */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;
	private final int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Minimum finger travel, in pixels, before a gesture counts as a pull.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// createRefreshableView runs during this constructor, before a subclass's own fields are
		// initialised, so implementations must not rely on them.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已滚到顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 内容是否已滚到底部 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	/** 只有上下都可拉一种模式 */
	public void setMode(Mode mode) {
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * 未在刷新时进入刷新状态并按下拉通知监听器；正在刷新时不做任何事
	 */
	public void setRefreshing(boolean doScroll) {
		if (!mRefreshing) {
			// Reports a pull-down through the same path a touch gesture uses.
			startRefresh(true);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
	}

	private void startRefresh(boolean fromStart) {
		// Set before the listener runs, so a listener that finishes synchronously can still clear
		// it with onRefreshComplete.
		mRefreshing = true;
		if (mOnRefreshListener != null) {
			if (fromStart) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Positive dy means the finger moved down. With a slop of 16px, down at 300 and up at
			// 340 gives 40, a pull-down if the child is at its top; up at 260 gives -40, a pull-up
			// if it is at its bottom.
			float dy = ev.getY() - mDownY;
			if (!mRefreshing) {
				if (dy > mTouchSlop && isReadyForPullStart()) {
					startRefresh(true);
				} else if (-dy > mTouchSlop && isReadyForPullEnd()) {
					startRefresh(false);
				}
			}
			break;
		}
		// Events always continue to super, so the child still scrolls and receives clicks as
		// usual.
		return super.dispatchTouchEvent(ev);
	}
}
