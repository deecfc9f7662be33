/*
 * Stand-in for the app maker's fork of okhttputils (com.zhy.http.okhttp): the callback of a call.
 * The reply is read as the callback's type argument: String is the raw body, any other type is read
 * by Gson (JsonObject, ResultBean<...>, a bean). Every method runs on the main thread; onFinish
 * follows onResponse or onError.
 */
package com.zhy.http.okhttp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

public abstract class ResultCallback<T> {
    final Type type;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0]
                : String.class;
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);

    public void onFinish() {
    }

    /** Download progress: bytes in all, bytes so far, percent. */
    public void onProgress(long total, long current, long percent) {
    }
}
