/*
 * Part of the backend stand-in (see Backend): the balance and its history, withdrawals (a WeChat
 * account must be bound first), coupons (seeded from coupons.json for each user, with expiry) and
 * referrals: a user who signed in with another's phone as recommend code counts for that user, and
 * becomes effective once one of their orders is paid, which credits the referrer REWARD.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wallet {
    static final BigDecimal REWARD = new BigDecimal("10.00");

    private final Backend backend;
    private final JsonArray couponTemplates;
    private final Map<String, List<JsonObject>> withdrawals = new HashMap<String, List<JsonObject>>();
    private final Map<String, String> weixin = new HashMap<String, String>();
    private final Map<String, List<JsonObject>> usedCoupons = new HashMap<String, List<JsonObject>>();

    Wallet(Backend backend) {
        this.backend = backend;
        couponTemplates = JsonParser.parseReader(new InputStreamReader(
                Wallet.class.getResourceAsStream("coupons.json"), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** A new user's coupons are announced over IM. */
    void welcome(Accounts.Account account) {
        for (JsonElement coupon : couponTemplates) {
            backend.push(account.uid, "couponnotify", "name", coupon.getAsJsonObject().get("desc").getAsString(),
                    "money", coupon.getAsJsonObject().get("money").getAsString());
        }
    }

    /** The users who signed in with this user's code; effective ones have a paid order. */
    private List<Accounts.Account> referred(Accounts.Account account, String type) {
        List<Accounts.Account> list = new ArrayList<Accounts.Account>();
        for (Accounts.Account other : backend.accounts.all()) {
            if (account.uid.equals(other.referrer)) {
                boolean effective = isEffective(other);
                if (type.equals("all") || type.equals("effective") == effective) {
                    list.add(other);
                }
            }
        }
        return list;
    }

    private boolean isEffective(Accounts.Account account) {
        return paidTime(account) != null;
    }

    /** When the user's first order that stays paid was paid; null if none. */
    private String paidTime(Accounts.Account account) {
        String first = null;
        for (Orders.Order order : backend.orders.ordersOf(account.uid)) {
            if (!order.status2.equals("未支付") && !order.status2.equals("已取消")) {
                first = order.paidtime;
            }
        }
        return first;
    }

    /** Rewards in, withdrawals out; newest first. */
    private synchronized List<JsonObject> history(Accounts.Account account) {
        List<JsonObject> history = new ArrayList<JsonObject>();
        for (JsonObject withdrawal : withdrawals.getOrDefault(account.uid, new ArrayList<JsonObject>())) {
            if (withdrawal.get("status").getAsInt() != 2) {
                history.add(entry("提现", withdrawal.get("datetime").getAsString(),
                        new BigDecimal(withdrawal.get("money").getAsString()).negate()));
            }
        }
        for (Accounts.Account other : referred(account, "effective")) {
            history.add(entry("推荐奖励 " + other.phone, paidTime(other), REWARD));
        }
        history.sort(Comparator.comparing((JsonObject entry) -> entry.get("datetime").getAsString()).reversed());
        return history;
    }

    private static JsonObject entry(String desc, String datetime, BigDecimal amount) {
        JsonObject entry = new JsonObject();
        entry.addProperty("desc", desc);
        entry.addProperty("datetime", datetime);
        entry.addProperty("amount", amount.setScale(2).toPlainString());
        return entry;
    }

    /** The balance: the sum of the history. */
    public BigDecimal balance(Accounts.Account account) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (JsonObject entry : history(account)) {
            sum = sum.add(new BigDecimal(entry.get("amount").getAsString()));
        }
        return sum;
    }

    private synchronized JsonArray coupons(Accounts.Account account) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement element : couponTemplates) {
            JsonObject template = element.getAsJsonObject();
            long expire = account.created / 1000 + template.get("days").getAsLong() * 24 * 3600;
            if (expire > now && !usedCoupons.getOrDefault(account.uid, new ArrayList<JsonObject>()).contains(template)) {
                JsonObject coupon = template.deepCopy();
                coupon.remove("days");
                coupon.addProperty("expiretime", String.valueOf(expire));
                list.add(coupon);
            }
        }
        return list;
    }

    private static JsonObject list(List<?> items) {
        JsonObject data = new JsonObject();
        data.add("list", Backend.GSON.toJsonTree(items));
        return data;
    }

    void register() {
        backend.on("user/amount", p -> {
            JsonObject data = new JsonObject();
            data.addProperty("amount", balance(backend.accounts.user(p)).toPlainString());
            return data;
        });
        backend.on("user/amounthistory", p -> {
            JsonObject data = new JsonObject();
            data.add("list", Orders.page(history(backend.accounts.user(p)), p).get("list"));
            return data;
        });
        backend.on("user/withdraw", p -> {
            Accounts.Account account = backend.accounts.user(p);
            BigDecimal money;
            try {
                money = new BigDecimal(Backend.need(p, "money"));
            } catch (NumberFormatException e) {
                throw new Backend.Refusal("1001", "金额不正确");
            }
            if (money.signum() <= 0 || money.compareTo(balance(account)) > 0) {
                throw new Backend.Refusal("4001", "可提现余额不足");
            }
            if (!weixin.containsKey(account.uid)) {
                throw new Backend.Refusal("1017", "请先绑定微信");
            }
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("status", 0);
            withdrawal.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            withdrawal.addProperty("money", money.setScale(2).toPlainString());
            synchronized (this) {
                withdrawals.computeIfAbsent(account.uid, k -> new ArrayList<JsonObject>()).add(0, withdrawal);
            }
            return new JsonObject();
        });
        backend.on("user/withdrawhistory", p -> Orders.page(
                withdrawals.getOrDefault(backend.accounts.user(p).uid, new ArrayList<JsonObject>()), p));
        backend.on("user/bindweixin", p -> {
            weixin.put(backend.accounts.user(p).uid, Backend.need(p, "wxopenid"));
            return new JsonObject();
        });
        backend.on("user/couponlist", p -> {
            JsonObject data = new JsonObject();
            data.add("list", coupons(backend.accounts.user(p)));
            return data;
        });
        backend.on("user/usecouponhongbao", p -> {
            Accounts.Account account = backend.accounts.user(p);
            String couponId = Backend.need(p, "couponid");
            Orders.Order order = backend.orders.order(Backend.need(p, "orderno"));
            for (JsonElement coupon : coupons(account)) {
                if (coupon.getAsJsonObject().get("couponid").getAsString().equals(couponId) && order != null) {
                    synchronized (this) {
                        for (JsonElement template : couponTemplates) {
                            if (template.getAsJsonObject().get("couponid").getAsString().equals(couponId)) {
                                usedCoupons.computeIfAbsent(account.uid, k -> new ArrayList<JsonObject>()).add(template.getAsJsonObject());
                            }
                        }
                    }
                    backend.orders.discount(order.orderno, new BigDecimal(coupon.getAsJsonObject().get("money").getAsString()));
                    return new JsonObject();
                }
            }
            throw new Backend.Refusal("4002", "优惠券不可用");
        });
        backend.on("setting/recommend", p -> {
            Accounts.Account account = backend.accounts.user(p);
            JsonObject data = new JsonObject();
            data.addProperty("money", balance(account).toPlainString());
            data.addProperty("code", account.phone);
            data.addProperty("allcount", referred(account, "all").size());
            data.addProperty("effectivecount", referred(account, "effective").size());
            data.addProperty("uneffectivecount", referred(account, "uneffective").size());
            data.addProperty("qrcode", "muniu:recommend:" + account.phone);
            return data;
        });
        backend.on("setting/recommendlist", p -> {
            List<JsonObject> users = new ArrayList<JsonObject>();
            for (Accounts.Account other : referred(backend.accounts.user(p), p.getOrDefault("type", "all"))) {
                JsonObject user = new JsonObject();
                user.addProperty("name", other.get("name"));
                user.addProperty("phone", other.phone);
                user.addProperty("avatar", other.get("avatar"));
                users.add(user);
            }
            return Orders.page(users, p);
        });
        backend.on("setting/recommendscanning", p -> {
            Accounts.Account account = backend.accounts.user(p);
            String code = Backend.need(p, "qrcode").replace("muniu:recommend:", "");
            Accounts.Account referrer = backend.accounts.byPhone(code);
            if (referrer == null || referrer == account) {
                throw new Backend.Refusal("4003", "无效的推荐码");
            }
            if (account.referrer == null) {
                account.referrer = referrer.uid;
            }
            return new JsonObject();
        });
    }
}
