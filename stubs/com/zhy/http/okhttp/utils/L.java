/*
 * Stand-in for the app maker's fork of okhttputils (com.zhy.http.okhttp): its log helper.
 */
package com.zhy.http.okhttp.utils;

import android.util.Log;

public class L {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
