/*
 * A NumberPicker subclass that has only the two-argument constructor layout inflation uses, so XML
 * can declare the wheels.
 */
package com.widget.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 时间选择的一个滚轮
 */
public class WheelView extends NumberPicker {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
