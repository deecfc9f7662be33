/*
 * Looks up the telephony service from the given context and casts whatever getSystemService
 * returns.
 */
package com.garmenia.muniu.user.xmpp.utils.android;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 系统服务
 */
public class AndroidUtils {

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
