/*
 * Lets a ListView inside a ScrollView measure tall enough for every row instead of scrolling
 * itself.
 */
package com.welleno.viewmy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView，高度展开到全部条目
 */
public class ListView4ScrollView extends ListView {

	public ListView4ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with Integer.MAX_VALUE >> 2, which fits below the mode bits, lets the
		// list measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
