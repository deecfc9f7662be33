/*
 * Loads the region hierarchy from the asset "region.txt" into a Region with Gson once and caches
 * it in a process-wide instance. clear() drops both the cache and the instance, so the next
 * getInstance and getRegion read the asset again.
 */
package com.garmenia.muniu.user.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garmenia.muniu.user.bean.region.Region;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RegionUtil {
    private static RegionUtil instance;
    private Context context;
    private Region region;

    private RegionUtil(Context context) {
        this.context=context;
    }

    /**
     * Only the first caller's context is kept; later arguments are ignored until clear() runs.
     */
    public static RegionUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RegionUtil(context);
        }
        return instance;
    }

    public Region getRegion() {
        if (region==null) {
            try {
                InputStream open = context.getResources().getAssets().open("region.txt");
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int b;
                // Copies the asset byte by byte, and toString decodes it with the platform default
                // charset.
                while ((b = open.read()) != -1) {
                    output.write(b);
                }
                String content = output.toString();
                // An empty asset returns null and leaves region unset, so every call reads the
                // file again.
                if (TextUtils.isEmpty(content))
                    return null;
                else region = new Gson().fromJson(content, Region.class);
            } catch (IOException e) {
                // On a read failure the error is only logged and null is returned, leaving the
                // next call to retry.
                e.printStackTrace();
            }
        }
        return region;
    }
    public void clear(){
        region=null;
        instance=null;
    }
}
