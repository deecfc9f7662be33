/*
 * Stand-in for AMap's search SDK (com.amap.api.services): geocoding (address to point) and reverse
 * geocoding (point to address) through Gaode's web service API (see AmapRest).
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AmapRest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("location", AmapRest.location(query.point));
        params.put("radius", String.valueOf((int) query.radius));
        AmapRest.ask("geocode/regeo", params, new AmapRest.Answer() {
            @Override
            public void on(JsonObject json, int code) {
                if (listener != null) {
                    // Only the formatted address is filled in, while the SDK's RegeocodeAddress
                    // also gives province, city, district and more.
                    listener.onRegeocodeSearched(code != AmapRest.CODE_SUCCESS ? null : new RegeocodeResult(
                            new RegeocodeAddress(json.getAsJsonObject("regeocode").get("formatted_address").getAsString())), code);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("address", query.locationName);
        params.put("city", query.city == null ? "" : query.city);
        AmapRest.ask("geocode/geo", params, new AmapRest.Answer() {
            @Override
            public void on(JsonObject json, int code) {
                if (listener == null) {
                    return;
                }
                if (code != AmapRest.CODE_SUCCESS) {
                    listener.onGeocodeSearched(null, code);
                    return;
                }
                List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
                for (JsonElement element : json.getAsJsonArray("geocodes")) {
                    // Each GeocodeAddress holds just its point here, while the SDK's also carries
                    // the formatted address and administrative names.
                    addresses.add(new GeocodeAddress(AmapRest.point(element.getAsJsonObject().get("location").getAsString())));
                }
                listener.onGeocodeSearched(new GeocodeResult(addresses), code);
            }
        });
    }
}
