/*
 * Part of the backend stand-in (see Backend): accounts, SMS codes, sign-in, profiles, real-name
 * checks, the settings endpoints and the update's package.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Accounts {
    /** How long an SMS code stays valid. */
    static final long CODE_MILLIS = 5 * 60 * 1000;

    /** A user of the app. */
    public static class Account {
        public final String uid;
        public final String phone;
        String password;
        String referrer;
        int vcard;
        boolean push = true;
        final long created = System.currentTimeMillis();
        final JsonObject profile = new JsonObject();

        Account(String uid, String phone) {
            this.uid = uid;
            this.phone = phone;
            profile.addProperty("uid", uid);
            profile.addProperty("phone", phone);
            profile.addProperty("isreal", 0);
            profile.addProperty("cidverify", 0);
        }

        public String get(String field) {
            JsonElement value = profile.get(field);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }
    }

    private final Backend backend;
    private final Map<String, Account> byPhone = new ConcurrentHashMap<String, Account>();
    private final Map<String, Account> byUid = new ConcurrentHashMap<String, Account>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
    /** The account last signed in from each device. */
    private final Map<String, Account> byDevice = new ConcurrentHashMap<String, Account>();
    /** Each accepted feedback: uid, content, time. */
    public final List<String[]> feedback = new CopyOnWriteArrayList<String[]>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final Random random = new Random();
    /** Version the update check answers; the app's own unless a test sets a newer one. */
    public int latestVersion = 1;
    public int forcedUpdate = 0;

    /** The offered version's package. There is no signed build of the app here, so it is a zip naming the version. */
    byte[] release() throws IOException {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("version"));
            zip.write(String.valueOf(latestVersion).getBytes(StandardCharsets.UTF_8));
        }
        return apk.toByteArray();
    }

    Accounts(Backend backend) {
        this.backend = backend;
    }

    public Account byUid(String uid) {
        return uid == null ? null : byUid.get(uid);
    }

    public java.util.Collection<Account> all() {
        return byUid.values();
    }

    public Account byPhone(String phone) {
        return byPhone.get(phone);
    }

    /** The last code sent to a phone. */
    public String sentCode(String phone) {
        String[] sent = phone == null ? null : codes.get(phone);
        return sent == null ? null : sent[0];
    }

    /** The signed-in user a request names by uid. */
    Account user(Map<String, String> p) throws Backend.Refusal {
        Account account = byUid(p.get("uid"));
        if (account == null) {
            throw new Backend.Refusal("1002", "用户不存在，请重新登录");
        }
        return account;
    }

    private Account create(String phone, String password) {
        Account account = new Account(String.valueOf(nextUid.getAndIncrement()), phone);
        account.password = password;
        byPhone.put(phone, account);
        byUid.put(account.uid, account);
        backend.wallet.welcome(account);
        return account;
    }

    private void checkCode(String phone, String code) throws Backend.Refusal {
        String[] sent = codes.get(phone);
        if (sent == null || !sent[0].equals(code)) {
            throw new Backend.Refusal("1003", "验证码错误");
        }
        if (System.currentTimeMillis() > Long.parseLong(sent[1])) {
            throw new Backend.Refusal("1004", "验证码已过期，请重新获取");
        }
        codes.remove(phone);
    }

    private JsonObject signIn(Account account, Map<String, String> p) {
        byDevice.put(p.getOrDefault("device", ""), account);
        JsonObject data = new JsonObject();
        data.addProperty("uid", account.uid);
        data.addProperty("vcard", account.vcard);
        data.addProperty("iscomplete", isComplete(account));
        if (!account.get("name").isEmpty()) {
            data.addProperty("name", account.get("name"));
        }
        return data;
    }

    /** A profile is complete once it has the home address with its house number and position. */
    static int isComplete(Account account) {
        for (String field : new String[]{"address", "housenumber", "lat", "lon"}) {
            if (account.get(field).isEmpty()) {
                return 0;
            }
        }
        return 1;
    }

    void register() {
        backend.on("user/verifycode", p -> {
            String phone = Backend.need(p, "phone");
            if (!phone.matches("1[3-9]\\d{9}")) {
                throw new Backend.Refusal("1005", "手机号码不正确");
            }
            if ("1".equals(p.get("resetpass")) && !byPhone.containsKey(phone)) {
                throw new Backend.Refusal("1006", "该手机号尚未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_MILLIS)});
            System.out.println("SMS to " + phone + ": " + code);
            return new JsonObject();
        });
        backend.on("user/loginbyverifycode", p -> {
            String phone = Backend.need(p, "phone");
            checkCode(phone, Backend.need(p, "verifycode"));
            Account account = byPhone.get(phone);
            if (account == null) {
                account = create(phone, null);
                Account referrer = byPhone.get(p.getOrDefault("recommend", ""));
                if (referrer != null && referrer != account) {
                    account.referrer = referrer.uid;
                }
            }
            return signIn(account, p);
        });
        backend.on("user/login", p -> {
            Account account = byPhone.get(Backend.need(p, "phone"));
            if (account == null || account.password == null || !account.password.equals(p.get("passwd"))) {
                throw new Backend.Refusal("1007", "手机号或密码错误");
            }
            return signIn(account, p);
        });
        backend.on("user/register", p -> {
            String phone = Backend.need(p, "phone");
            if (byPhone.containsKey(phone)) {
                throw new Backend.Refusal("1008", "该手机号已注册");
            }
            String password = Backend.need(p, "passwd");
            checkCode(phone, Backend.need(p, "verifycode"));
            return signIn(create(phone, password), p);
        });
        backend.on("user/forgetpasswd", p -> {
            String phone = Backend.need(p, "phone");
            Account account = byPhone.get(phone);
            if (account == null) {
                throw new Backend.Refusal("1006", "该手机号尚未注册");
            }
            String password = Backend.need(p, "passwd");
            checkCode(phone, Backend.need(p, "verifycode"));
            account.password = password;
            return new JsonObject();
        });
        backend.on("user/uploadsystem", p -> signIn(user(p), p));
        backend.on("user/getvcard", p -> user(p).profile);
        backend.on("user/setvcard", p -> {
            Account account = user(p);
            JsonObject data;
            try {
                data = JsonParser.parseString(Backend.need(p, "data")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Backend.Refusal("1009", "资料格式不正确");
            }
            if (data.has("cid")) {
                IdNumber.read(data.get("cid").getAsString());
            }
            for (Map.Entry<String, JsonElement> field : data.entrySet()) {
                if (!field.getKey().equals("uid") && !field.getKey().equals("phone")) {
                    account.profile.add(field.getKey(), field.getValue());
                }
            }
            if (data.has("realname") && data.has("cid")) {
                account.profile.addProperty("isreal", 1);
            }
            if (data.has("cidpicture") || data.has("cidnegativepicture")) {
                account.profile.addProperty("cidverify", 1);
            }
            account.vcard++;
            return "";
        });
        backend.on("user/iscomplete", p -> {
            JsonObject data = new JsonObject();
            data.addProperty("iscomplete", isComplete(user(p)));
            return data;
        });
        backend.on("user/memberrealnameverify", p -> {
            user(p);
            Backend.need(p, "name");
            return IdNumber.read(Backend.need(p, "cid"));
        });
        backend.on("setting/newversion", p -> {
            JsonObject data = new JsonObject();
            data.addProperty("code", latestVersion);
            data.addProperty("download", "http://203.0.113.10:15055/yiliao/download/muniu-" + latestVersion + ".apk");
            data.addProperty("desc", "版本 " + latestVersion);
            data.addProperty("forced", forcedUpdate);
            return data;
        });
        backend.on("setting/logout", p -> new JsonObject());
        backend.on("setting/setpush", p -> {
            Account account = byDevice.get(p.getOrDefault("device", ""));
            if (account == null) {
                throw new Backend.Refusal("1002", "用户不存在，请重新登录");
            }
            account.push = "1".equals(Backend.need(p, "push"));
            return new JsonObject();
        });
        backend.on("setting/suggest", p -> {
            Account account = user(p);
            feedback.add(new String[]{account.uid, Backend.need(p, "content"), String.valueOf(System.currentTimeMillis())});
            return new JsonObject();
        });
    }
}
