/*
 * Reads device and app details from the application context for reporting at IM login. These are
 * the IMEI, a device id and version name from SystemUtils, the current network kind, the model,
 * the SDK level and a fixed download source. Each call queries the system afresh, and nothing is
 * cached.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.garmenia.muniu.user.MyApplication;
import com.normelor.base.util.SystemUtils;

/**
 * 本机信息，登录 IM 时上报
 */
public class DeviceInfo {
    /**
     * The application object is fetched once, when the instance is built.
     */
    private final Context context = MyApplication.getApplication();

    /** 取不到（无权限或无电话功能）时为空串 */
    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getUuid() {
        return SystemUtils.getDeviceId(context);
    }

    public String getClientVersion() {
        return SystemUtils.getVersionName(context);
    }

    /** wifi、mobile 或 none */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Both a missing and a disconnected active network report "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDownloadSource() {
        // A constant value, whatever the install source.
        return "default";
    }

    public String getSdkVersion() {
        // The API level as text, for example "19".
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
