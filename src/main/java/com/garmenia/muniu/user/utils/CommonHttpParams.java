/*
 * Builds the identification parameters that requests send: the stored user id, device id and
 * current time in seconds. A `sign` value, the DES-encrypted and Base64-encoded text
 * "time,deviceId", is also added. Callers add their own parameters to the returned list.
 */
package com.garmenia.muniu.user.utils;

import android.content.Context;

import com.normelor.base.util.PreferenceUtils;
import com.normelor.base.util.SystemUtils;
import com.zhy.http.okhttp.Param;

import java.util.ArrayList;
import java.util.List;

public class CommonHttpParams {

    public static List<Param> getParams(Context context) {
        List<Param> params = new ArrayList<>();
        final String deviceId = SystemUtils.getDeviceId(context);
        // Time is in whole seconds, so 12345678 ms becomes "12345". The same value goes both into
        // `time` and into the signed text.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // A user who has never stored `user_id` in the `muniu.config` preferences is sent an empty
        // `uid`, not an omitted one.
        String userId = PreferenceUtils.getInstance(context, "muniu.config").getString("user_id", "");
        params.add(new Param("uid", userId));
        params.add(new Param("device", deviceId));
        params.add(new Param("time", time));
        try {
            // With time "12345" and device "abc", the text that is signed is "12345,abc".
            String arg = time + "," + deviceId;
            String sign = com.garmenia.muniu.user.utils.DES.encryptDES(arg, "CHANGEME");
            params.add(new Param("sign", sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * The same as `getParams` except that `uid` is never added.
     */
    public static List<Param> getParamsWithoutUid(Context context) {
        List<Param> params = new ArrayList<>();
        final String deviceId = SystemUtils.getDeviceId(context);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        params.add(new Param("device", deviceId));
        params.add(new Param("time", time));
        try {
            String arg = time + "," + deviceId;
            String sign = com.garmenia.muniu.user.utils.DES.encryptDES(arg, "CHANGEME");
            params.add(new Param("sign", sign));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
