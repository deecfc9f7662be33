/*
 * Stand-in for the app maker's fork of okhttputils (com.zhy.http.okhttp), which no registry serves:
 * asynchronous form POST, GET with query parameters and file download on okhttp3, with the replies
 * handed to a ResultCallback on the main thread. Calls are tagged (by the given tag, else the URL)
 * so that they can be cancelled. The JVM's proxy settings apply.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BcjmHttp {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    public static <T> void postAsyn(String url, List<Param> params, ResultCallback<T> callback) {
        postAsyn(url, url, params, callback);
    }

    public static <T> void postAsyn(String url, String tag, List<Param> params, ResultCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Param param : params) {
            body.add(param.key, param.value == null ? "" : param.value);
        }
        enqueue(new Request.Builder().url(url).tag(tag).post(body.build()).build(), callback);
    }

    public static <T> void getAsyn(String url, List<Param> params, ResultCallback<T> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Param param : params) {
            builder.addQueryParameter(param.key, param.value);
        }
        enqueue(new Request.Builder().url(builder.build()).tag(url).build(), callback);
    }

    /** Saves the file under destDir with the URL's file name; onResponse gets its path. */
    public static void downloadAsyn(String url, final String destDir, final ResultCallback<String> callback) {
        final Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File file = new File(destDir, request.url().pathSegments()
                            .get(request.url().pathSize() - 1));
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    InputStream in = body.byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        current += read;
                        progress(callback, total, current);
                    }
                    out.close();
                    final String path = file.getAbsolutePath();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(path);
                            callback.onFinish();
                        }
                    });
                } catch (IOException e) {
                    fail(request, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    /** Cancels the waiting and running calls with this tag. */
    public static void cancel(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static <T> void enqueue(final Request request, final ResultCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(request, e, callback);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    final T result = callback.type == String.class
                            ? (T) body : (T) gson.fromJson(body, callback.type);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                            callback.onFinish();
                        }
                    });
                } catch (Exception e) {
                    fail(request, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void progress(final ResultCallback<String> callback, final long total, final long current) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(total, current, total > 0 ? current * 100 / total : 0);
            }
        });
    }

    private static void fail(final Request request, final Exception e, final ResultCallback<?> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onFinish();
            }
        });
    }
}
