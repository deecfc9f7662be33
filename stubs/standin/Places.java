/*
 * Part of the backend stand-in (see Backend): Gaode's web service API (/v3/place/text,
 * /v3/place/around, /v3/geocode/geo, /v3/geocode/regeo) answered from the place list in
 * places.json: by keyword (name or address), city and distance.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Places {
    private final List<JsonObject> places = new ArrayList<JsonObject>();

    Places() {
        JsonArray list = JsonParser.parseReader(new InputStreamReader(
                Places.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement place : list) {
            places.add(place.getAsJsonObject());
        }
    }

    JsonObject answer(String path, Map<String, String> p) {
        JsonObject reply = new JsonObject();
        // The reply always carries status "1" and no key parameter is read, whereas Gaode's web
        // service answers status "0" with an error info when the key is missing or invalid; the
        // reply also leaves out the count field that Gaode returns beside its results.
        reply.addProperty("status", "1");
        String keyword = p.getOrDefault("keywords", p.getOrDefault("address", ""));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject place : places) {
            if (matches(place, keyword) && inCity(place, p.getOrDefault("city", ""))) {
                found.add(place);
            }
        }
        if (p.containsKey("location")) {
            String[] center = p.get("location").split(",");
            double lon = Double.parseDouble(center[0]);
            double lat = Double.parseDouble(center[1]);
            double radius = Double.parseDouble(p.getOrDefault("radius", "3000"));
            found.removeIf(place -> distance(place, lat, lon) > radius);
            found.sort(Comparator.comparingDouble(place -> distance(place, lat, lon)));
        }
        // The formatted address here is that of the nearest listed place within the radius, or
        // empty when none lies there, whereas Gaode's reverse geocoding describes the given point
        // itself.
        if (path.equals("/v3/geocode/regeo")) {
            JsonObject regeocode = new JsonObject();
            regeocode.addProperty("formatted_address", found.isEmpty() ? "" : fullAddress(found.get(0)));
            reply.add("regeocode", regeocode);
            return reply;
        }
        JsonArray pois = new JsonArray();
        int size = Integer.parseInt(p.getOrDefault("offset", "20"));
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            JsonObject place = found.get(i);
            JsonObject poi = new JsonObject();
            poi.addProperty("name", place.get("name").getAsString());
            poi.addProperty("address", place.get("address").getAsString());
            poi.addProperty("pname", place.get("province").getAsString());
            poi.addProperty("cityname", place.get("city").getAsString());
            poi.addProperty("adname", place.get("district").getAsString());
            poi.addProperty("location", place.get("lon").getAsString() + "," + place.get("lat").getAsString());
            pois.add(poi);
        }
        reply.add(path.equals("/v3/geocode/geo") ? "geocodes" : "pois", pois);
        return reply;
    }

    private static boolean matches(JsonObject place, String keyword) {
        return keyword.isEmpty() || fullAddress(place).contains(keyword) || keyword.contains(place.get("name").getAsString());
    }

    /** An empty city, or China as a whole, takes every place. */
    private static boolean inCity(JsonObject place, String city) {
        String name = place.get("city").getAsString();
        String bare = city.replaceAll("市$", "");
        return bare.isEmpty() || bare.equals("中国") || bare.equals("全国") || name.startsWith(bare);
    }

    private static String fullAddress(JsonObject place) {
        String province = place.get("province").getAsString();
        String city = place.get("city").getAsString();
        return province + (city.equals(province) ? "" : city) + place.get("district").getAsString()
                + place.get("address").getAsString() + place.get("name").getAsString();
    }

    /** Metres between a place and a point. */
    static double distance(JsonObject place, double lat, double lon) {
        double phi1 = Math.toRadians(lat);
        double phi2 = Math.toRadians(place.get("lat").getAsDouble());
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(place.get("lon").getAsDouble() - lon);
        double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
