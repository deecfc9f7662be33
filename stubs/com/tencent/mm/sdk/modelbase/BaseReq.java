/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk; the served SDK lives in another package):
 * a request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
