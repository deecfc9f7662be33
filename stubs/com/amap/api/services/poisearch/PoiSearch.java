/*
 * Stand-in for AMap's search SDK (com.amap.api.services): place search by keyword in a city, or
 * around a point within a radius, through Gaode's web service API (see AmapRest).
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.AmapRest;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * The type is dropped here, while the SDK's Query sends it as the category filter of the
         * search.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("keywords", query.keyword == null ? "" : query.keyword);
        params.put("city", query.city == null ? "" : query.city);
        params.put("offset", String.valueOf(query.pageSize));
        params.put("page", String.valueOf(query.pageNum + 1));
        if (bound != null) {
            params.put("location", AmapRest.location(bound.center));
            params.put("radius", String.valueOf(bound.radius));
        }
        AmapRest.ask(bound == null ? "place/text" : "place/around", params, new AmapRest.Answer() {
            @Override
            public void on(JsonObject json, int code) {
                if (listener == null) {
                    return;
                }
                if (code != AmapRest.CODE_SUCCESS) {
                    listener.onPoiSearched(null, code);
                    return;
                }
                ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                for (JsonElement element : json.getAsJsonArray("pois")) {
                    JsonObject poi = element.getAsJsonObject();
                    // Only name, address, province, city, district and point are kept, while the
                    // SDK's PoiItem also carries an id, phone, distance and more.
                    pois.add(new PoiItem(poi.get("name").getAsString(), poi.get("address").getAsString(), poi.get("pname").getAsString(),
                            poi.get("cityname").getAsString(), poi.get("adname").getAsString(),
                            AmapRest.point(poi.get("location").getAsString())));
                }
                listener.onPoiSearched(new PoiResult(pois), code);
            }
        });
    }
}
