/*
 * Part of the backend stand-in (see Backend): news, adverts and the info pages, seeded from
 * news.json. user/news answers a column (type "home" is every item) by page; each item's url is a
 * page this stand-in serves.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class News {
    private static final String BASE = "http://203.0.113.10:15055/yiliao/news/";
    private final Backend backend;
    private final JsonObject data;

    News(Backend backend) {
        this.backend = backend;
        data = JsonParser.parseReader(new InputStreamReader(
                News.class.getResourceAsStream("news.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The HTML of a news item (news/<id>.html) or an info page (show1..show4), or null. */
    String page(String name) {
        if (data.getAsJsonObject("pages").has(name)) {
            return html(data.getAsJsonObject("pages").get(name).getAsString());
        }
        for (JsonElement item : data.getAsJsonArray("news")) {
            if ((item.getAsJsonObject().get("id").getAsString() + ".html").equals(name)) {
                return html(item.getAsJsonObject().get("abstract").getAsString());
            }
        }
        return null;
    }

    private static String html(String text) {
        return "<html><head><meta charset='utf-8'></head><body><p>" + text + "</p></body></html>";
    }

    void register() {
        backend.on("user/newsadvertise", p -> {
            JsonObject reply = new JsonObject();
            reply.add("list", data.getAsJsonArray("adverts"));
            return reply;
        });
        backend.on("user/news", p -> {
            String type = p.getOrDefault("type", "home");
            List<JsonObject> column = new ArrayList<JsonObject>();
            for (JsonElement element : data.getAsJsonArray("news")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                if (type.equals("home") || item.get("type").getAsString().equals(type)) {
                    item.addProperty("url", BASE + item.get("id").getAsString() + ".html");
                    column.add(item);
                }
            }
            return Orders.page(column, p);
        });
    }
}
