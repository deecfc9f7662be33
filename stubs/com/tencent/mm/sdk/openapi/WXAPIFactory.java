/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat sign-in is a sign-in service, so this
 * plain stand-in reaches no WeChat app: it takes the app id and no request is ever sent, so no
 * sign-in completes.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // This always returns false, while the real API returns true once WeChat takes the
                // request.
                return false;
            }
        };
    }
}
