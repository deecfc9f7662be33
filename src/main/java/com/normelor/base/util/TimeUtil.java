/*
 * Formats epoch milliseconds as a calendar date.
 */
package com.normelor.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class TimeUtil {

	/** 毫秒时间转为 yyyy-MM-dd */
	public static String getData(long millis) {
		// Uses the device's default time zone; a new formatter on each call means no
		// SimpleDateFormat is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}
}
