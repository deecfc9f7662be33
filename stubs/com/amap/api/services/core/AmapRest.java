/*
 * Stand-in for AMap's search SDK (com.amap.api.services): asks Gaode's web service API
 * (restapi.amap.com/v3/...) over plain http with HttpURLConnection, which follows the JVM's proxy
 * settings, and hands the answer to the main thread. Codes: 1000 success, 1804 no connection.
 */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AmapRest {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NO_CONNECTION = 1804;
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface Answer {
        void on(JsonObject json, int code);
    }

    public static void ask(String path, Map<String, String> params, final Answer answer) {
        final StringBuilder url = new StringBuilder("http://restapi.amap.com/v3/").append(path).append('?');
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(param.getKey()).append('=')
                    .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject json = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                    connection.setConnectTimeout(10000);
                    InputStream in = connection.getInputStream();
                    json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    in.close();
                } catch (Exception e) {
                    json = null;
                }
                final JsonObject reply = json;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every failure, including a reply whose status is not "1", ends as
                        // CODE_NO_CONNECTION here, whereas AMap's SDK reports distinct error
                        // codes, such as one for a bad key.
                        answer.on(reply, reply != null && "1".equals(reply.get("status").getAsString())
                                ? CODE_SUCCESS : CODE_NO_CONNECTION);
                    }
                });
            }
        });
    }

    /** "lon,lat" as Gaode writes a location. */
    public static LatLonPoint point(String location) {
        String[] parts = location.split(",");
        return new LatLonPoint(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
    }

    public static String location(LatLonPoint point) {
        return point.getLongitude() + "," + point.getLatitude();
    }
}
