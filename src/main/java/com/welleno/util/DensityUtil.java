/*
 * Converts density-independent pixels to pixels for the current screen.
 */
package com.welleno.util;

import android.content.Context;

/**
 * 单位换算
 */
public class DensityUtil {

	/**
	 * dp转为px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 10dp at density 1.5 gives 15.5, which
		// truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
