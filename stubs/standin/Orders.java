/*
 * Part of the backend stand-in (see Backend): doctors (seeded from doctors.json), orders with their
 * states (未支付, 已支付, 已接单, 已完成, 已取消), tips and feedback, and the family doctor's messages.
 * The doctor's side is another program; accept(), complete() and doctorMessage() let a run act for
 * it, and markPaid() is for a test's own call only: payment itself is billing and never succeeds here.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Orders {
    static final int PAGE_SIZE = 10;
    /** Price of a call; a user's first call is free. */
    static final String PRICE = "50.00";
    static final String DEFAULT_TIP = "5.00";

    /** An order; the fields are what the app reads. */
    public static class Order {
        public String orderno;
        String uid;
        public String status2 = "未支付";
        int ispaied;
        int arrive;
        String datetime;
        /** When it was paid (yyyy-MM-dd HH:mm). */
        String paidtime;
        String amount;
        String askvoice = "";
        String askvoicelen = "0";
        String suggestvoice = "";
        String suggestvoicelen = "0";
        String suggest = "";
        String question = "";
        public String dashang = "0";
        String yingxiang = "";
        public String reason;
        public String desc;
        String lat;
        String lon;
        JsonObject user;
        JsonObject doctor;
    }

    private final Backend backend;
    private final Map<String, JsonObject> doctors = new LinkedHashMap<String, JsonObject>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final Map<String, String> familyDoctor = new LinkedHashMap<String, String>();
    private final AtomicInteger next = new AtomicInteger(1);

    Orders(Backend backend) {
        this.backend = backend;
        for (JsonElement doctor : JsonParser.parseReader(new InputStreamReader(
                Orders.class.getResourceAsStream("doctors.json"), StandardCharsets.UTF_8)).getAsJsonArray()) {
            doctors.put(doctor.getAsJsonObject().get("uid").getAsString(), doctor.getAsJsonObject());
        }
    }

    public synchronized Order order(String orderno) {
        return orders.get(orderno);
    }

    /** The user's orders, newest first. */
    public synchronized List<Order> ordersOf(String uid) {
        List<Order> list = new ArrayList<Order>();
        for (Order order : orders.values()) {
            if (order.uid.equals(uid)) {
                list.add(0, order);
            }
        }
        return list;
    }

    private Order mine(Map<String, String> p) throws Backend.Refusal {
        Accounts.Account account = backend.accounts.user(p);
        Order order = order(Backend.need(p, "orderno"));
        if (order == null || !order.uid.equals(account.uid)) {
            throw new Backend.Refusal("2001", "订单不存在");
        }
        return order;
    }

    private static void expect(Order order, String... states) throws Backend.Refusal {
        if (!Arrays.asList(states).contains(order.status2)) {
            throw new Backend.Refusal("2002", "订单" + order.status2 + "，不能进行此操作");
        }
    }

    private synchronized boolean isFree(String uid) {
        for (Order order : orders.values()) {
            if (order.uid.equals(uid) && !order.status2.equals("已取消")) {
                return false;
            }
        }
        return true;
    }

    private synchronized Order place(Accounts.Account account, Map<String, String> p, JsonObject patient, String datetime) {
        Order order = new Order();
        order.orderno = String.format("MN%08d", next.getAndIncrement());
        order.uid = account.uid;
        order.amount = isFree(account.uid) ? "0.00" : PRICE;
        if (order.amount.equals("0.00")) {
            order.status2 = "已支付";
            order.ispaied = 1;
            order.paidtime = now();
        }
        order.datetime = datetime;
        order.lat = p.get("lat");
        order.lon = p.get("lon");
        order.desc = p.getOrDefault("desc", "");
        if (p.get("voice") != null) {
            order.askvoice = p.get("voice");
            order.askvoicelen = p.getOrDefault("voicelen", "0");
        }
        order.user = new JsonObject();
        order.user.addProperty("uid", account.uid);
        for (String field : new String[]{"name", "sex", "birthday"}) {
            order.user.addProperty(field, patient.has(field) ? patient.get(field).getAsString() : "");
        }
        order.user.addProperty("datetime", datetime);
        order.user.addProperty("address", p.getOrDefault("address", ""));
        if (patient != account.profile) {
            order.user.addProperty("familyname", patient.get("name").getAsString());
            order.user.addProperty("familyphone", patient.has("phone") ? patient.get("phone").getAsString() : "");
        }
        orders.put(order.orderno, order);
        return order;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    private static JsonObject orderno(Order order) {
        JsonObject data = new JsonObject();
        data.addProperty("orderno", order.orderno);
        return data;
    }

    /** A test's own call: the order is paid. */
    public synchronized void markPaid(String orderno) {
        Order order = orders.get(orderno);
        order.ispaied = 1;
        order.status2 = "已支付";
        order.paidtime = now();
    }

    /** The doctor takes a paid order. */
    public synchronized void accept(String orderno, String doctorUid) {
        Order order = orders.get(orderno);
        order.doctor = doctors.get(doctorUid);
        order.status2 = "已接单";
        backend.push(order.uid, "notify", "orderno", orderno, "body", order.doctor.get("name").getAsString() + "医生已接单",
                "status", order.status2, "doctoruid", doctorUid);
    }

    /** The doctor finishes the visit with a diagnosis, its voice and the pictures or videos taken. */
    public synchronized void complete(String orderno, String suggest, String voice, int voiceLen, JsonArray media) {
        Order order = orders.get(orderno);
        order.suggest = suggest;
        order.suggestvoice = voice;
        order.suggestvoicelen = String.valueOf(voiceLen);
        order.yingxiang = media.toString();
        order.status2 = "已完成";
        backend.push(order.uid, "notify", "orderno", orderno, "body", "问诊已完成", "status", order.status2,
                "doctoruid", order.doctor.get("uid").getAsString());
    }

    /** The family doctor sends the user a voice message. */
    public synchronized void doctorMessage(String userUid, String voice, int voiceLen) {
        message(userUid, familyDoctor.get(userUid), voice, String.valueOf(voiceLen));
    }

    private synchronized JsonObject message(String userUid, String fromUid, String voice, String voiceLen) {
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(messages.size() + 1));
        message.addProperty("owner", userUid);
        message.addProperty("uid", fromUid);
        message.addProperty("avatar", "");
        message.addProperty("voice", voice);
        message.addProperty("voicelen", Integer.parseInt(voiceLen));
        message.addProperty("datetime", String.valueOf(System.currentTimeMillis() / 1000));
        message.addProperty("readed", fromUid.equals(userUid) ? 1 : 0);
        messages.add(message);
        return message;
    }

    /** A coupon lowers the price of an order. */
    synchronized void discount(String orderno, java.math.BigDecimal money) {
        Order order = orders.get(orderno);
        order.amount = new java.math.BigDecimal(order.amount).subtract(money).max(java.math.BigDecimal.ZERO)
                .setScale(2).toPlainString();
    }

    static <T> JsonObject page(List<T> all, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(Backend.GSON.toJsonTree(all.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    void register() {
        backend.on("user/voicereserve", p -> {
            Accounts.Account account = backend.accounts.user(p);
            Backend.need(p, "voice");
            Backend.need(p, "address");
            return orderno(place(account, p, account.profile, now()));
        });
        backend.on("user/advancedreserve", p -> {
            Accounts.Account account = backend.accounts.user(p);
            JsonObject patient = backend.family.member(account, Backend.need(p, "memberid"));
            if (p.get("voice") == null && Backend.need(p, "desc").isEmpty()) {
                throw new Backend.Refusal("1001", "请描述症状");
            }
            Backend.need(p, "address");
            String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .format(new java.util.Date(Long.parseLong(Backend.need(p, "datetime")) * 1000));
            return orderno(place(account, p, patient, time));
        });
        backend.on("user/unfinishorder", p -> {
            JsonObject data = new JsonObject();
            data.addProperty("orderno", "");
            for (Order order : ordersOf(backend.accounts.user(p).uid)) {
                if (order.status2.equals("未支付") || order.status2.equals("已支付") || order.status2.equals("已接单")) {
                    data.addProperty("orderno", order.orderno);
                    break;
                }
            }
            return data;
        });
        backend.on("user/freeorder", p -> {
            JsonObject data = new JsonObject();
            data.addProperty("free", isFree(backend.accounts.user(p).uid) ? 1 : 0);
            return data;
        });
        backend.on("user/doctors", p -> {
            backend.accounts.user(p);
            double lat = Double.parseDouble(Backend.need(p, "lat"));
            double lon = Double.parseDouble(Backend.need(p, "lon"));
            JsonArray list = new JsonArray();
            for (JsonObject doctor : doctors.values()) {
                if (Places.distance(doctor, lat, lon) <= 5000) {
                    list.add(doctor);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("opened", list.size() > 0 ? 1 : 0);
            return data;
        });
        backend.on("user/servicelist", p -> page(ordersOf(backend.accounts.user(p).uid), p));
        backend.on("user/servicedetail", p -> mine(p));
        backend.on("user/dashangjine", p -> {
            mine(p);
            JsonObject data = new JsonObject();
            data.addProperty("money", DEFAULT_TIP);
            return data;
        });
        backend.on("user/dashang", p -> {
            Order order = mine(p);
            expect(order, "已完成");
            if (Double.parseDouble(order.dashang) > 0) {
                throw new Backend.Refusal("2003", "已经打赏过了");
            }
            double money;
            try {
                money = Double.parseDouble(Backend.need(p, "money"));
            } catch (NumberFormatException e) {
                throw new Backend.Refusal("1001", "金额不正确");
            }
            if (money <= 0) {
                throw new Backend.Refusal("1001", "金额不正确");
            }
            order.dashang = String.format("%.2f", money);
            return new JsonObject();
        });
        backend.on("user/doctorarrive", p -> {
            Order order = mine(p);
            expect(order, "已接单");
            order.arrive = 1;
            return new JsonObject();
        });
        backend.on("user/cancelreserve", p -> {
            Order order = mine(p);
            expect(order, "未支付", "已支付", "已接单");
            order.reason = Backend.need(p, "reason");
            order.status2 = "已取消";
            return new JsonObject();
        });
        backend.on("user/servicesuggest", p -> {
            Order order = mine(p);
            expect(order, "已完成");
            order.question = Backend.need(p, "suggest");
            return new JsonObject();
        });
        backend.on("doctor/getvcard", p -> {
            JsonObject doctor = doctors.get(p.getOrDefault("uid", ""));
            if (doctor == null) {
                throw new Backend.Refusal("2004", "医生不存在");
            }
            JsonObject vcard = doctor.deepCopy();
            vcard.addProperty("largeavatar", "");
            return vcard;
        });
        backend.on("user/setdoctor", p -> {
            Accounts.Account account = backend.accounts.user(p);
            String number = Backend.need(p, "doctoruid");
            for (JsonObject doctor : doctors.values()) {
                if (doctor.get("uid").getAsString().equals(number) || doctor.get("phone").getAsString().equals(number)) {
                    familyDoctor.put(account.uid, doctor.get("uid").getAsString());
                    return new JsonObject();
                }
            }
            throw new Backend.Refusal("2004", "医生不存在");
        });
        backend.on("user/leavemessage", p -> {
            Accounts.Account account = backend.accounts.user(p);
            if (!familyDoctor.containsKey(account.uid)) {
                throw new Backend.Refusal("2005", "请先设置家庭医生");
            }
            message(account.uid, account.uid, Backend.need(p, "voice"), p.getOrDefault("voicelen", "0"));
            return new JsonObject();
        });
        backend.on("user/messagelist", p -> {
            String uid = backend.accounts.user(p).uid;
            List<JsonObject> mine = new ArrayList<JsonObject>();
            synchronized (this) {
                for (JsonObject message : messages) {
                    if (message.get("owner").getAsString().equals(uid)) {
                        mine.add(0, message);
                    }
                }
            }
            return page(mine, p);
        });
        backend.on("user/readed", p -> {
            String uid = backend.accounts.user(p).uid;
            synchronized (this) {
                for (JsonObject message : messages) {
                    if (message.get("id").getAsString().equals(p.get("id")) && message.get("owner").getAsString().equals(uid)) {
                        message.addProperty("readed", 1);
                        return new JsonObject();
                    }
                }
            }
            throw new Backend.Refusal("2006", "留言不存在");
        });
    }
}
