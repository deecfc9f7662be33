/*
 * Calls the app's HTTP layer against a local Backend started for each test. It checks sign-in by
 * code, registration and password login, profile merging and real-name checks, file upload,
 * feedback, and how the callback handles JSON, failed requests and bodies that are not JSON.
 * Requests go through BcjmHttp's asynchronous methods with a Reply that records the outcome; post
 * and get block with Wait.until until onFinish and then require no error. basic builds the common
 * parameters and appends name-value pairs. signIn requests a code, then logs in with the code the
 * backend reports as sent.
 */
package com.garmenia.muniu.user.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garmenia.muniu.user.Wait;
import com.garmenia.muniu.user.bean.ResultBean;
import com.garmenia.muniu.user.bean.UserBean;
import com.google.gson.JsonObject;
import com.normelor.base.util.PreferenceUtils;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Each post path is appended to this base, so the paths have no leading slash.
     */
    private static final String BASE = "http://203.0.113.10:15055/yiliao/";
    private Backend backend;
    private final Context context = RuntimeEnvironment.getApplication();

    /** Collects what a call hands back. */
    static class Reply<T> extends ResultCallback<T> {
        T response;
        Exception error;
        /**
         * Set in onFinish; it is the only completion signal the helpers wait on before they read
         * response or error.
         */
        boolean finished;

        @Override
        public void onError(Request request, Exception e) {
            error = e;
        }

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Blocks until onFinish and fails the test if onError ran; otherwise it returns whatever
     * onResponse stored.
     */
    private <T> T post(String path, List<Param> params, Reply<T> reply) {
        BcjmHttp.postAsyn(BASE + path, params, reply);
        Wait.until(() -> reply.finished);
        assertNull(reply.error);
        return reply.response;
    }

    /**
     * Pairs must come as name, value, so their count must be even: basic("phone", p, "resetpass",
     * "0") adds two params after the basic ones.
     */
    private List<Param> basic(String... pairs) {
        List<Param> params = HttpUtils.getBasicParam(context);
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new Param(pairs[i], pairs[i + 1]));
        }
        return params;
    }

    private String signIn(String phone) {
        // The code request's answer is ignored; login uses backend.accounts.sentCode, the code the
        // backend recorded for this phone.
        post("user/verifycode.action", basic("phone", phone, "resetpass", "0"), new Reply<String>() {});
        ResultBean<JsonObject> login = post("user/loginbyverifycode.action",
                basic("phone", phone, "verifycode", backend.accounts.sentCode(phone)),
                new Reply<ResultBean<JsonObject>>() {});
        assertEquals(1, login.getResult());
        return login.getData().get("uid").getAsString();
    }

    @Test
    public void signInWithTheSentCodeReturnsTheUid() {
        String uid = signIn("13800138000");
        // Signing in again with the same phone must give the same uid.
        assertEquals(uid, signIn("13800138000"));
        // user_id is saved before CommonHttpParams builds the parameters, so the vcard request is
        // made for this user.
        PreferenceUtils.getInstance(context, "muniu.config").saveStringValue("user_id", uid);
        ResultBean<UserBean> vcard = post("user/getvcard.action", CommonHttpParams.getParams(context),
                new Reply<ResultBean<UserBean>>() {});
        assertEquals("13800138000", vcard.getData().getPhone());
    }

    @Test
    public void wrongCodeIsRefusedWithItsMessage() {
        post("user/verifycode.action", basic("phone", "13900139000", "resetpass", "0"), new Reply<String>() {});
        // Picks a code that must differ from the one sent: 111111 when the sent code is 000000,
        // otherwise 000000.
        String wrong = backend.accounts.sentCode("13900139000").equals("000000") ? "111111" : "000000";
        // Read as a raw String, so the test can check the result field and the message text
        // directly in the JSON.
        String raw = post("user/loginbyverifycode.action", basic("phone", "13900139000", "verifycode", wrong),
                new Reply<String>() {});
        assertTrue(raw, raw.contains("\"result\":0") && raw.contains("验证码错误"));
    }

    @Test
    public void callbackReadsItsTypeAndReportsFailures() {
        // The media service must answer JSON carrying code 3.
        JsonObject enable = get("http://media.example:8080/MediaServer/service/AppService", new Reply<JsonObject>() {});
        assertEquals(3, enable.get("code").getAsInt());

        Reply<String> missing = new Reply<String>() {};
        // An unknown path must end in onError with no response, and onFinish still runs, which the
        // wait relies on.
        BcjmHttp.getAsyn("http://203.0.113.10:15055/nothing", new ArrayList<Param>(), missing);
        Wait.until(() -> missing.finished);
        assertNotNull(missing.error);
        assertNull(missing.response);

        Reply<UserBean> notJson = new Reply<UserBean>() {};
        // This service's body is not JSON, so parsing it into UserBean must report an error.
        BcjmHttp.getAsyn("http://203.0.113.10:8080/MediaServer/service/FileService", new ArrayList<Param>(), notJson);
        Wait.until(() -> notJson.finished);
        assertNotNull(notJson.error);
    }

    private <T> T get(String url, Reply<T> reply) {
        BcjmHttp.getAsyn(url, new ArrayList<Param>(), reply);
        Wait.until(() -> reply.finished);
        assertNull(reply.error);
        return reply.response;
    }

    @Test
    public void passwordSetAtRegistrationMatchesAtLogin() throws Exception {
        String phone = "13700137000";
        post("user/verifycode.action", basic("phone", phone, "resetpass", "0"), new Reply<String>() {});
        // Register and login encrypt the password with the same call; a different plaintext must
        // fail with the phone-or-password message.
        String password = DES.encryptDES("secret1", "CHANGEME");
        ResultBean<JsonObject> registered = post("user/register.action", basic("phone", phone,
                "verifycode", backend.accounts.sentCode(phone), "passwd", password), new Reply<ResultBean<JsonObject>>() {});
        assertEquals(1, registered.getResult());

        ResultBean<JsonObject> login = post("user/login.action", basic("phone", phone,
                "passwd", DES.encryptDES("secret1", "CHANGEME")), new Reply<ResultBean<JsonObject>>() {});
        assertEquals(registered.getData().get("uid"), login.getData().get("uid"));
        ResultBean<JsonObject> wrong = post("user/login.action", basic("phone", phone,
                "passwd", DES.encryptDES("secret2", "CHANGEME")), new Reply<ResultBean<JsonObject>>() {});
        assertEquals("手机号或密码错误", wrong.getError().getMsg());

        // resetpass 1 on a phone that never registered is refused with a not-registered message.
        ResultBean<JsonObject> unknown = post("user/verifycode.action", basic("phone", "13600136000", "resetpass", "1"),
                new Reply<ResultBean<JsonObject>>() {});
        assertEquals("该手机号尚未注册", unknown.getError().getMsg());
    }

    @Test
    public void profileMergesAndTheIdNumberGivesBirthdayAndSex() {
        String uid = signIn("13500135000");
        // iscomplete starts at 0. Each setvcard sends only some fields, and the second must not
        // clear the first, so the house number and history both read back and iscomplete turns 1.
        ResultBean<JsonObject> complete = post("user/iscomplete.action", basic("uid", uid), new Reply<ResultBean<JsonObject>>() {});
        assertEquals(0, complete.getData().get("iscomplete").getAsInt());
        post("user/setvcard.action", basic("uid", uid, "data",
                "{\"address\":\"朝阳路1号\",\"housenumber\":\"3-201\",\"lat\":\"39.9\",\"lon\":\"116.4\"}"),
                new Reply<String>() {});
        post("user/setvcard.action", basic("uid", uid, "data", "{\"history\":\"无\"}"), new Reply<String>() {});
        ResultBean<UserBean> vcard = post("user/getvcard.action", basic("uid", uid), new Reply<ResultBean<UserBean>>() {});
        assertEquals("3-201", vcard.getData().getHousenumber());
        assertEquals("无", vcard.getData().getHistory());
        complete = post("user/iscomplete.action", basic("uid", uid), new Reply<ResultBean<JsonObject>>() {});
        assertEquals(1, complete.getData().get("iscomplete").getAsInt());

        // Verification returns the birthday and sex derived from the cid; the second cid differs
        // from the first only in its last character and is refused as invalid.
        ResultBean<UserBean> verified = post("user/memberrealnameverify.action",
                basic("uid", uid, "name", "张三", "cid", "11010519491231002X"), new Reply<ResultBean<UserBean>>() {});
        assertEquals("1949-12-31", verified.getData().getBirthday());
        assertEquals("女", verified.getData().getSex());
        ResultBean<UserBean> bad = post("user/memberrealnameverify.action",
                basic("uid", uid, "name", "张三", "cid", "110105194912310021"), new Reply<ResultBean<UserBean>>() {});
        assertEquals("身份证号码不正确", bad.getError().getMsg());
    }

    @Test
    public void uploadStoresTheFileAndAnswersItsUrl() throws Exception {
        File photo = new File(context.getCacheDir(), "front.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // One-element arrays let the anonymous listener hand back results, since captured locals
        // must be effectively final.
        final String[] url = new String[1];
        final boolean[] done = new boolean[1];
        FileUploadUtils.getInstance().uploadFile(photo.getPath(), "image", new FileUploadUtils.UpLoadListener() {
            @Override
            public void onSuccess(String path) {
                url[0] = path;
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        // The upload counts as done at onFinish; the URL must end with the file name, and the
        // backend must hold the same four bytes.
        Wait.until(() -> done[0]);
        assertTrue(url[0], url[0].endsWith("front.jpg"));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, backend.file(url[0]));
    }

    @Test
    public void feedbackNeedsContent() {
        String uid = signIn("13400134000");
        // Content that is only a space is refused with result 0, while real text is accepted with
        // 1.
        ResultBean<JsonObject> empty = post("setting/suggest.action", basic("uid", uid, "content", " "), new Reply<ResultBean<JsonObject>>() {});
        assertEquals(0, empty.getResult());
        ResultBean<JsonObject> sent = post("setting/suggest.action", basic("uid", uid, "content", "很好"), new Reply<ResultBean<JsonObject>>() {});
        assertEquals(1, sent.getResult());
    }
}
