/*
 * Reports whether the Wi-Fi radio is switched on, which is not the same as being connected.
 */
package com.garmenia.muniu.user.xmpp.utils.android;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi 状态
 */
public class ALWifiManager {

    public static boolean isWifiEnable(Context context) {
        // The lookup goes through the application context; a missing service gives false.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }
}
