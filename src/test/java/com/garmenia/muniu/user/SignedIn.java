package com.garmenia.muniu.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garmenia.muniu.user.utils.HttpUtils;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.google.gson.JsonObject;
import com.normelor.base.util.PreferenceUtils;
import com.zhy.http.okhttp.BcjmHttp;
import com.zhy.http.okhttp.Param;
import com.zhy.http.okhttp.ResultCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import standin.Backend;
import standin.ImServer;

/** A user signed in through the backend stand-in, as the sign-in screen leaves it. */
public final class SignedIn {
    public static final String BASE = "http://203.0.113.10:15055/yiliao/";
    public final Backend backend;
    public final String uid;
    public final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the uid and phone into the preferences the app reads, so screens opened later start
     * as this user.
     */
    public SignedIn(String phone) throws Exception {
        backend = Backend.start();
        uid = signIn(phone);
        PreferenceUtils.getInstance(context, "muniu.config").saveStringValue("user_id", uid);
        PreferenceUtils.getInstance(context, "muniu.config").saveStringValue("user_phone", phone);
    }

    /** Signs a phone in with the SMS code the stand-in sent, with the given extra pairs; answers its uid. */
    public String signIn(String phone, String... pairs) {
        // Requesting a code first makes the backend record one for this phone. The extra pairs are
        // appended after the code.
        call("user/verifycode", "phone", phone, "resetpass", "0");
        List<String> login = new ArrayList<String>(Arrays.asList("phone", phone, "verifycode", backend.accounts.sentCode(phone)));
        login.addAll(Arrays.asList(pairs));
        return call("user/loginbyverifycode", login.toArray(new String[0])).getAsJsonObject("data").get("uid").getAsString();
    }

    /** Calls the API with the basic parameters, the uid and the given pairs; answers the envelope. */
    public JsonObject call(String path, String... pairs) {
        List<Param> params = HttpUtils.getBasicParam(context);
        // The uid is still null while the constructor's own sign-in runs, so those calls carry no
        // uid.
        if (uid != null) {
            params.add(new Param("uid", uid));
        }
        // Pairs go name, value, name, value. An odd count throws on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new Param(pairs[i], pairs[i + 1]));
        }
        // This is a one-slot array because the callback can only write through an effectively
        // final holder. The reply is delivered on the main looper, which Wait.until runs.
        final JsonObject[] reply = new JsonObject[1];
        BcjmHttp.postAsyn(BASE + path + ".action", params, new ResultCallback<JsonObject>() {
            @Override
            public void onError(Request request, Exception e) {
                // This is thrown on the main looper, so it surfaces from inside Wait.until.
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(JsonObject response) {
                reply[0] = response;
            }
        });
        Wait.until(() -> reply[0] != null);
        return reply[0];
    }

    /** The data of a call that must succeed. */
    public JsonObject data(String path, String... pairs) {
        JsonObject reply = call(path, pairs);
        // result 1 marks success, and on failure the whole envelope is the message. Data that is
        // not an object comes back as an empty object.
        assertEquals(reply.toString(), 1, reply.get("result").getAsInt());
        return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
    }

    /** Starts a screen with the given extras, as the app would. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, resume and visible before returning.
        return Robolectric.buildActivity(screen, intent.setClass(context, screen)).setup().get();
    }

    /** Takes a step with the servers out of reach, as a phone without network, and lets a second pass for its replies. */
    public void offline(Runnable step) {
        String port = System.getProperty("http.proxyPort");
        // Requests through the proxy go to port 1 and fail. The one-second wait lets those
        // failures be handled before the port is put back.
        System.setProperty("http.proxyPort", "1");
        step.run();
        Wait.forMillis(1000);
        System.setProperty("http.proxyPort", port);
    }

    /** Signs the app out of IM and stops the IM stand-in, waiting until the client has seen it go. */
    public static void signOutOfIm(ImServer im) throws IOException {
        // Logs off before stopping the server, then waits until the client reports it is offline,
        // so the next test starts without a session.
        XmppMSGManager.getInstence().xmppLogOff();
        im.stop();
        Wait.until(() -> !XmppMSGManager.getInstence().isLogined());
    }

    public void stop() {
        backend.stop();
    }
}
