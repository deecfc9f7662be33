/*
 * Converts dp and sp to pixels and reports the screen size from the display metrics of the given
 * context.
 */
package com.normelor.base.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 尺寸换算与屏幕尺寸
 */
public class DensityUtil {
	/**
	 * Read once per instance; getInstance builds a new instance on each call.
	 */
	private final DisplayMetrics metrics;

	private DensityUtil(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static DensityUtil getInstance(Context context) {
		return new DensityUtil(context);
	}

	public int getWindowWidth() {
		return metrics.widthPixels;
	}

	public int getWindowHeight() {
		return metrics.heightPixels;
	}

	public int dip2px(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dp * metrics.density + 0.5f);
	}

	public static int dipToPixels(Context context, float dp) {
		return getInstance(context).dip2px(dp);
	}

	public static int sp2px(Context context, float sp) {
		// Uses the scaled density, so the user's font size setting changes the result.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
