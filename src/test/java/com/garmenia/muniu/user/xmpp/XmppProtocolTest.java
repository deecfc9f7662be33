/*
 * End-to-end check of XmppProtocol against an ImServer started on the signed-in user's backend.
 * Setup points HttpConstants at the host and port given by the muniu.im.host and muniu.im.port
 * system properties. It also registers receivers on two broadcast actions, which collect each
 * intent's "data" extra in arrival order. connect builds XmppData and a proxy listener that logs
 * each callback name to events, then starts the protocol. The tests poll these lists and the
 * server with Wait.until.
 */
package com.garmenia.muniu.user.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garmenia.muniu.user.SignedIn;
import com.garmenia.muniu.user.Wait;
import com.garmenia.muniu.user.constants.HttpConstants;
import com.garmenia.muniu.user.xmpp.bean.NotifyBean;
import com.garmenia.muniu.user.xmpp.bean.PlazanotifyBean;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppListener;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.XmppProtocol;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.DeviceInfo;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data.XmppData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.ImServer;

@RunWith(RobolectricTestRunner.class)
public class XmppProtocolTest {
    private SignedIn user;
    private ImServer im;
    /**
     * The listener appends here while Wait.until reads, so the list is synchronized.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final List<Object> broadcasts = new ArrayList<Object>();
    private XmppProtocol protocol;

    @Before
    public void start() throws Exception {
        user = new SignedIn("13800138000");
        im = ImServer.start(user.backend);
        // connect reads these two fields, so they must be set before any test calls it.
        HttpConstants.BaseImUrl = System.getProperty("muniu.im.host");
        HttpConstants.IMPort = Integer.getInteger("muniu.im.port");
        user.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getSerializableExtra("data"));
            }
        }, new IntentFilter("action.grab.notify"));
        user.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getSerializableExtra("data"));
            }
        }, new IntentFilter("action.notify.msg"));
    }

    @After
    public void stop() throws Exception {
        im.stop();
        user.stop();
    }

    /** Signs in as uid with a listener that records each event and answers pings as the app does. */
    private XmppProtocol connect(String uid) {
        XmppData data = new XmppData(HttpConstants.BaseImUrl, HttpConstants.IMPort, "ai", 50);
        data.setUsername(uid);
        data.setDevInfo(new DeviceInfo());
        // A dynamic proxy answers every XmppListener method by recording its name and returning
        // null. A ping event whose first argument is 0 is answered through sendPingResponse with
        // the other three arguments.
        XmppListener listener = (XmppListener) Proxy.newProxyInstance(XmppListener.class.getClassLoader(),
                new Class<?>[]{XmppListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    // protocol is read when the callback runs; it is assigned below, before
                    // start(), so it is set by the time a ping arrives.
                    if (method.getName().equals("onJxaGetPingEvent") && (int) args[0] == 0) {
                        protocol.sendPingResponse((String) args[1], (String) args[2], (String) args[3]);
                    }
                    return null;
                });
        protocol = new XmppProtocol(user.context, data, listener);
        protocol.start();
        return protocol;
    }

    @Test
    public void signsInAnswersPingsAndHandsPushesOn() {
        String uid = user.signIn("13900139000");
        connect(uid);
        // Auth success must also mark the uid online on the server. Two broadcasts then arrive,
        // and the second must be a NotifyBean with money 20.
        Wait.until(() -> events.contains("onJxaAuth"));
        assertTrue(im.isOnline(uid));
        Wait.until(() -> broadcasts.size() == 2);
        assertEquals("20", ((NotifyBean) broadcasts.get(1)).getMoney());

        im.ping(uid);
        // The server pings the client; the listener's reply must reach the server as an iq of type
        // result in the urn:xmpp:ping namespace.
        Wait.until(() -> im.received(uid).stream().anyMatch(s -> s.startsWith("<iq type='result'") && s.contains("urn:xmpp:ping")));

        // Booking a voice order, then accepting it on the backend with 2001, must bring a third
        // broadcast: a PlazanotifyBean with that order number and the accepted status.
        String orderno = user.data("user/voicereserve", "uid", uid, "lon", "116.4", "lat", "39.9", "address", "国贸", "voice", "v.amr")
                .get("orderno").getAsString();
        user.backend.orders.accept(orderno, "2001");
        Wait.until(() -> broadcasts.size() == 3);
        PlazanotifyBean notify = (PlazanotifyBean) broadcasts.get(2);
        assertEquals(orderno, notify.getOrderNo());
        assertEquals("已接单", notify.getStatus());
        // The server must record three stanzas containing <delivered/>, matching the three pushes
        // received.
        Wait.until(() -> im.received(uid).stream().filter(s -> s.contains("<delivered/>")).count() == 3);
    }

    @Test
    public void anUnknownUserIsRefused() {
        // 99999 was never signed in on the backend, so authentication must fail and the server
        // must not list it as online.
        connect("99999");
        Wait.until(() -> events.contains("onJxaAuthFailed"));
        assertFalse(im.isOnline("99999"));
    }
}
