/*
 * A dispatch table from stanza kinds to parser classes. Each method builds a fresh parser from the
 * stanza object (where there is one), its raw XML and the listener, then starts it, so parsers
 * keep nothing between stanzas. Only the ping path catches exceptions; every other method lets a
 * parser failure reach its caller. The caller decides which method fits a given stanza.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp;

import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact.Presence;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.iq.IQParse;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.iq.XmppPingPackactParser;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message.GroupChatNotifyParser;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message.GroupMessageParser;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message.GroupNotifyMessageParser;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message.MessageParser;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message.NotifyParse;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.message.PlazaParser;
import com.garmenia.muniu.user.xmpp.net.protocol.xmpp.parser.presence.PresenceParser;
import com.garmenia.muniu.user.xmpp.utils.log.Mylog;

/**
 * 按收到的包选择解析器
 */
public class XmppParseConfigue {

    /** 服务器的 ping */
    public void getIQParser(IQ iq, String xml, XmppListener listener) {
        try {
            // A failed ping parse is logged and swallowed, so it never propagates to the caller.
            new XmppPingPackactParser().parseIQPackage(iq, xml, listener);
        } catch (Exception e) {
            Mylog.e("ping parse failed: " + e);
        }
    }

    public void getIQMSGParser(IQ iq, String xml, XmppListener listener) {
        // Unlike the ping path, exceptions from this parser are not caught here.
        new IQParse(iq, xml, listener).startParseMessage();
    }

    public void getPresenceParser(Presence presence, String xml, XmppListener listener) {
        new PresenceParser(presence, xml, listener).startParsePresence();
    }

    public void getMessageParser(Message message, String xml, XmppListener listener) {
        new MessageParser(message, xml, listener).startParseMessage();
    }

    public void getGroupMessageParser(GroupMessage message, String xml, XmppListener listener) {
        new GroupMessageParser(message, xml, listener).startParseMessage();
    }

    public void getPlazaParser(Presence presence, String xml, XmppListener listener) {
        // The plaza parser receives a Presence, not a Message, and is started through
        // startParsePresence.
        new PlazaParser(presence, xml, listener).startParsePresence();
    }

    public void getNotifyParser(String xml, String type, XmppListener listener) {
        // No packet object is involved; the type string is passed through unchanged.
        new NotifyParse(xml, type, listener).startParsePresence();
    }

    public void getGroupNotifyMessageParser(String xml, XmppListener listener) {
        // Works from the raw XML and listener alone.
        new GroupNotifyMessageParser(xml, listener).startParseMessage();
    }

    public void getGroupChatNotifyParser(GroupMessage message, String xml, XmppListener listener) {
        // Takes a GroupMessage like getGroupMessageParser, but routes it to a different parser.
        new GroupChatNotifyParser(message, xml, listener).startParseMessage();
    }
}
