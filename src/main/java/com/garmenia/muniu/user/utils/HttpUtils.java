/*
 * Collects request metadata about the device and the app. One method builds the common request
 * parameters: a device id, a timestamp in seconds and a DES signature over both. Another builds a
 * map of phone and build details, including a UUID derived from device identifiers. Both read the
 * device id through SystemUtils.
 */
package com.garmenia.muniu.user.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garmenia.muniu.user.utils.DES;
import com.normelor.base.util.SystemUtils;
import com.zhy.http.okhttp.Param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

    /*
     * 得到公共参数
     */
    public static List<Param> getBasicParam(Context context) {

        List<Param> param = new ArrayList<>();
        String device = SystemUtils.getDeviceId(context);
        // Integer division drops the milliseconds, so 1999 ms becomes "1".
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = "";
        try {
            // The signed text is the time and the device id joined by a comma, for example
            // "12,abc". If encryption throws, sign keeps its empty initial value and the
            // parameters are still returned.
            sign = DES.encryptDES(time + "," + device, "CHANGEME");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parameters are always added in the order device, time, sign.
        param.add(new Param("device", device));
        param.add(new Param("time", time));
        param.add(new Param("sign", sign));

        return param;
    }

    public static Map<String, String> getPhoneInfo(Context context) {
        // A null context returns null instead of throwing, so callers must check the result.
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Map<String, String> infoMap = new HashMap<String, String>();
        // Concatenating with "" turns a null id into the text "null", so the hashCode calls below
        // never meet a null.
        String tmDevice = "" + SystemUtils.getDeviceId(context);
        infoMap.put("Device", tmDevice);
        String tmSerial = "" + tm.getSimSerialNumber();
        infoMap.put("Serial", tmSerial);
        String androidId = ""
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The UUID's high 64 bits come from the Android id hash. Its low 64 bits come from the
        // device hash shifted into the upper half, OR-ed with the serial hash. The same three
        // inputs always give the same UUID.
        infoMap.put("UUID",
                new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode()).toString());
        infoMap.put("model", Build.MODEL);
        infoMap.put("sdkVersion", Build.VERSION.SDK);
        infoMap.put("releaseVersion", Build.VERSION.RELEASE);
        infoMap.put("versionCode", "" + SystemUtils.getVersionCode(context));
        infoMap.put("versionName", "" + SystemUtils.getVersionName(context));
        return infoMap;
    }

    /**
     * Looks up the fixed package name and returns its version code as text, or "0" if the package
     * is not found.
     */
    private static String getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    "com.garmenia.muniu.user", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "" + versionCode;
    }

    /**
     * Returns the fixed package's version name, or an empty string if the package is not found.
     */
    private static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(
                    "com.garmenia.muniu.user", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
