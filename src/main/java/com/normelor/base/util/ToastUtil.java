/*
 * Shows a short or long toast for a text; calls need a thread with a Looper, normally the main
 * thread.
 */
package com.normelor.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

	public static void toasts(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toastL(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
