/*
 * Wraps android.util.Log so each message is tagged with the calling source file's name and
 * prefixed with that caller's file, method and line. Both values come from walking the current
 * thread's stack trace and skipping frames of Thread and Mylog, so the first frame left is the
 * code that called the logger. A static debug flag, on by default, turns all logging methods into
 * no-ops once setDebug(false) is called.
 */
package com.garmenia.muniu.user.xmpp.utils.log;

import android.util.Log;

/**
 * 日志输出的封装类
 *
 */
public class Mylog {

	
	private static final String TAG = "Mylog";
	private static boolean debug = true;
	private static Mylog instance;
	
	private static String getFileName() {
		// The instance exists only so getClass().getName() can name this class when frames are
		// filtered.
		if (null == instance) instance = new Mylog();
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (null == stackTrace) return null;
		// The getStackTrace frame is skipped by the Thread check and Mylog's own methods by the
		// class check. A caller in MainActivity.java therefore gets the tag MainActivity.
		for (StackTraceElement element : stackTrace) {
			if (element.isNativeMethod()) continue;
			if (element.getClassName().equals(Thread.class.getName())) continue;
			if (element.getClassName().equals(instance.getClass().getName())) continue;
			// getFileName() on a frame can be null, and then the caller logs under TAG.
			return element.getFileName() == null ? null : element.getFileName().replace(".java", "");
		}
		return null;
	}
	
	private static String getFunctionName() {
		if (null == instance) instance = new Mylog();
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (null == stackTrace) return null;
		for (StackTraceElement element : stackTrace) {
			if ( element.isNativeMethod() ) continue;
			if ( element.getClassName().equals(Thread.class.getName()) ) continue;
			if ( element.getClassName().equals(instance.getClass().getName()) ) continue;
			return element.getFileName() + " " + element.getMethodName() + ": line " 
			+ element.getLineNumber();
		}
		return null;
	}
	
	private static String createMessage(String msg) {

		String function = getFunctionName();

		return (function != null) ? "### " + function + " - " + msg + " ###" : msg;
	}
	
	public static void i(String msg) {
		if (debug) {
			msg = createMessage(msg);
			String fn = getFileName();
			if (fn != null) Log.i(fn, msg);
			else Log.i(TAG, msg);
		}
	}
	
	public static void v(String msg) {
		if (debug) {
			msg = createMessage(msg);
			String fn = getFileName();
			if (fn != null) Log.v(fn, msg);
			else Log.v(TAG, msg);
		}
	}
	
	public static void d(String msg) {
		if(debug) {
			msg = createMessage(msg);
			String fn = getFileName();
			if (fn != null) Log.d(fn, msg);
			else Log.d(TAG, msg);
		}
	}
	
	public static void e(String msg) {
		if(debug) {
			msg = createMessage(msg);
			String fn = getFileName();			
			if (fn != null) Log.e(fn, msg);
			else Log.e(TAG, msg);
		} 
	}
	
	public static void error(Exception exception) {
		if(debug) {
			StringBuffer stringBuffer = new StringBuffer();
			String function = getFunctionName();
			StackTraceElement[] elements =  exception.getStackTrace();
			if(function != null) {
				// Builds a header line, then one "[ File.java:line ]" line per frame of the
				// exception's trace. The whole text goes through e, which wraps it with the caller
				// prefix a second time.
				stringBuffer.append(function + " - " + exception + "\r\n");
			} else {
				stringBuffer.append(exception + "\r\n");
			}
			if((elements != null) && (elements.length > 0)) {
				for(StackTraceElement s : elements) {
					if(s != null) {
						stringBuffer.append("[ " + s.getFileName() + ":"
								+ s.getLineNumber() + " ]" + "\r\n");
					}
				}
			}
			e(stringBuffer.toString());
		}
	}
	
	public static void w(final String msg) {
		if (debug) {
			String text = createMessage(msg);
			String fn = getFileName();
			if (fn != null) Log.w(fn, text);
			else Log.w(TAG, text);
		}
	}
	
	/**
	 * The flag is static, so the change applies to all later calls from every class.
	 */
	public static void setDebug(boolean debug) {
		Mylog.debug = debug;
	}

}
