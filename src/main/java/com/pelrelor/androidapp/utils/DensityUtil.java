/*
 * Converts dp values to pixels and reads the screen's pixel size, all from the context's display
 * metrics.
 */
package com.pelrelor.androidapp.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.5 is 15.0
		// + 0.5, giving 15, and 0.3dp is 0.45 + 0.5, giving 0.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Width of the screen in its current orientation.
	 */
	public static float getWidthInPx(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getHeightInPx(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
