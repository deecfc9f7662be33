/*
 * Keeps the current network kind in one static field. Each call to updateConnectionInfo overwrites
 * it with the kind from the latest NetworkInfo.
 */
package com.garmenia.muniu.user.xmpp.utils.android.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前的网络连接类型
 */
public class ALConnectionManager {

    public enum ALConnectionType {
        TYPE_NONE, TYPE_MOBILE, TYPE_WIFI
    }

    /**
     * Shared by all callers; it stays TYPE_NONE until the first update.
     */
    private static ALConnectionType connectionType = ALConnectionType.TYPE_NONE;

    /** 网络变化时更新；info 为 null 表示没有网络 */
    public static void updateConnectionInfo(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            connectionType = ALConnectionType.TYPE_NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            connectionType = ALConnectionType.TYPE_WIFI;
        } else {
            connectionType = ALConnectionType.TYPE_MOBILE;
        }
    }
}
