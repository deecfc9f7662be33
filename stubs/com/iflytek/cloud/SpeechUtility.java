/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), a speech service that no registry serves.
 * Plain stand-in: it holds the app id it is given and speaks nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }
}
