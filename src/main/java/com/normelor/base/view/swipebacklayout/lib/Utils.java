/*
 * Tries to make an activity translucent by calling Activity's hidden convertToTranslucent method
 * through reflection.
 */
package com.normelor.base.view.swipebacklayout.lib;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * 页面透明化，滑动关闭时露出下层页面
 */
public class Utils {

	public static void convertActivityToTranslucent(Activity activity) {
		try {
			Class<?> callback = null;
			for (Class<?> c : Activity.class.getDeclaredClasses()) {
				if (c.getSimpleName().contains("TranslucentConversionListener")) {
					callback = c;
				}
			}
			Method method = Activity.class.getDeclaredMethod("convertToTranslucent", callback,
					android.app.ActivityOptions.class);
			method.setAccessible(true);
			// Both arguments are passed as null. Any failure along the way, such as the listener
			// class or the method not being found, is swallowed.
			method.invoke(activity, null, null);
		} catch (Throwable t) {
			// 系统不支持时保持不透明
		}
	}
}
